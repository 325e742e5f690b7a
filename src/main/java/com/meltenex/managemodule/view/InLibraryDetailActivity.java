/*
 * Shows in-stock records for the id from the launching intent, one page at a time, with previous,
 * next and page-pick controls in place of scrolling. onResume loads the current page, and each
 * control asks the presenter for another page. The presenter answers through refreshUI, which
 * records the page and total pages, enables or dims the controls, and replaces the displayed rows.
 * page and pages are the shared state that the click handlers and the page popup read.
 */
package com.meltenex.managemodule.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.dialog.PagePopupWindow;
import com.meltenex.managemodule.R;
import com.meltenex.managemodule.contract.InLibraryDetailContract;
import com.meltenex.managemodule.model.InLibraryDetaiModel;
import com.meltenex.managemodule.presenter.InLibraryDetailPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class InLibraryDetailActivity extends BaseActivity<InLibraryDetailPresenter> implements InLibraryDetailContract.View{
    private List<InLibraryDetaiModel> datas = new ArrayList<>();
    private CommonAdapter<InLibraryDetaiModel> adapter;
    /**
     * Last page shown, starting at 1; onResume reloads this page each time the screen comes back.
     */
    private  int  page = 1;
    /**
     * Total page count from the last response, zero until the first one arrives, and used to build
     * the page popup.
     */
    private int pages = 0;
    private  String id_2;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv_list;
    private TextView tv_pre_page, tv_next_page, tv_cur_page;
    //是否有后续数据
    private boolean hasNextPage;
    @Override
    public void configToolbar(CustomToolbar config) {
        config.setToolbarVisible(true)
                .setTitleColor(Color.parseColor("#FF142048"))
                .setBackground(R.drawable.color_title)
                .setElevation(0)
                .setToolbarVisible(true)
                .setLeftIcon(R.drawable.back_arrow_blue)
                .setTitle("在库详情");
    }

    @Override
    public int getContentView() {
        return R.layout.activity_inlibrary_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        id_2 = getIntent().getStringExtra("id");
        mPresenter = new InLibraryDetailPresenter(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Going back from page 1 depends on refreshUI having made this view unclickable when page
        // is 1.
        addDisposable(RxView.clicks(tv_pre_page)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> mPresenter.getInLibraryList(id_2, page - 1)));
        addDisposable(RxView.clicks(tv_next_page)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> mPresenter.getInLibraryList(id_2, page + 1)));
        addDisposable(RxView.clicks(tv_cur_page)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    List<Integer> pageDatas = new ArrayList<>();
                    // Example: pages 3 gives the choices [1, 2, 3]; with pages 0 the list is
                    // empty.
                    for (int i=1; i<=pages; i++){
                        pageDatas.add(i);
                    }
                    showPagePopupWindow(pageDatas);
                }));

    }

    private void showPagePopupWindow(List<Integer> datas){
        // The current page is handed to the popup together with the choices, and the chosen page
        // is requested directly.
        PagePopupWindow.create(mContext, datas, page, new PagePopupWindow.OnSelectListener() {
            @Override
            public void onSelect(int selectedPage) {
                mPresenter.getInLibraryList(id_2, selectedPage);
            }
        }).setDimView(mContext.rootView)
                .setNeedReMeasureWH(true)
                .setFocusAndOutsideEnable(false)
                .setAnimationStyle(R.style.anim_popup_dir)
                .setDimValue(0.5f)
                .apply()
                .showAtLocation(mContext.rootView, Gravity.BOTTOM,0,0);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        refreshLayout = findViewById(R.id.srl);
        // Load-more is off because paging goes through the buttons, and pull-to-refresh reloads
        // the same page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mPresenter.getInLibraryList(id_2, page);
            refreshLayout.finishRefresh();
        });

        tv_pre_page = findViewById(R.id.tv_pre_page);
        tv_next_page = findViewById(R.id.tv_next_page);
        tv_cur_page = findViewById(R.id.tv_cur_page);

        rv_list = findViewById(R.id.rv_list);
        adapter = new CommonAdapter<InLibraryDetaiModel>(
                mContext,
                R.layout.activity_inlibrary_detail_item,
                datas) {
            @Override
            public void convert(CustomViewHolder holder,
                                   InLibraryDetaiModel item, int position) {
                TextView tv_in_library_num = holder.getView(R.id.tv_in_library_num);
                // An empty count is shown as "0", and the billing count and day count below do the
                // same.
                tv_in_library_num.setText(TextUtils.isEmpty(item.getInStockCount())?"0":item.getInStockCount());

                TextView tv_billing_num = holder.getView(R.id.tv_billing_num);
                tv_billing_num.setText(TextUtils.isEmpty(item.getCostCount())?"0":item.getCostCount());

                TextView tv_date = holder.getView(R.id.tv_date);
                // Dashes in the arrival time are shown as dots.
                tv_date.setText(item.getArriveTime().replace("-","."));

                TextView tv_day_num = holder.getView(R.id.tv_day_num);
                tv_day_num.setText(!TextUtils.isEmpty(item.getCostDays())?item.getCostDays()  :"0");
            }
        };
        rv_list.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here rather than in initData, so it runs after the views and the
        // presenter both exist.
        mPresenter.getInLibraryList(id_2, page);
    }

    @Override
    public void refreshUI(int page, PageInfo<InLibraryDetaiModel> data) {
        this.page = page;
        // Alpha ff draws the colour fully opaque and 7f draws it at about half strength, marking a
        // button as off alongside setClickable.
        tv_pre_page.setTextColor(page>1?Color.parseColor("#ff44557d"):Color.parseColor("#7f44557d"));
        tv_pre_page.setClickable(page > 1);
        hasNextPage = data.isHasNextPage();
        tv_next_page.setTextColor(hasNextPage?Color.parseColor("#ff44557d"):Color.parseColor("#7f44557d"));
        tv_next_page.setClickable(hasNextPage);

        pages = data.getPages();

        // Example: page 2 of 5 reads "2/5"; the page picker is enabled only when there is more
        // than one page.
        tv_cur_page.setText(String.format("%s/%s", page, pages));
        tv_cur_page.setClickable(pages>1);
        tv_cur_page.setTextColor(pages>1?Color.parseColor("#ff44557d"):Color.parseColor("#7f44557d"));
        // Every response replaces the rows, because only one page is shown at a time.
        datas.clear();
        if (data.getList()!=null && data.getList().size()>0){
            datas.addAll(data.getList());
        }
        adapter.notifyDataSetChanged();
    }
}
