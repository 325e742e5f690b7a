/*
 * Shows a paged list of logistics bills filtered by the status passed to newInstance, using a
 * presenter that fetches pages and calls refreshUI with the results. Pull-to-refresh, a tap on the
 * error image and an RxBus InformMsg of type "refreshLogisticsBillListFragment" all ask for page 1
 * again, while load-more asks for page + 1. refreshUI replaces the shared datas list on page 1 and
 * appends to it otherwise, then tells the adapter. refreshUI uses refreshLayout and adapter, which
 * initView2 creates, so it depends on initView2 having run first. Tapping a row opens
 * LogisticsBillDetailActivity with that row's settle id.
 */
package com.telvivo.explorepackagingmodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.event.InformMsg;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.model.explore_packing.LogisticsBillModel;
import com.telvivo.explorepackagingmodule.R;
import com.telvivo.explorepackagingmodule.contract.LogisticsBillListContract;
import com.telvivo.explorepackagingmodule.presenter.LogisticsBillListPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LogisticsBillListFragment extends BaseFragment<LogisticsBillListPresenter> implements LogisticsBillListContract.View {
    private final static String TAG = LogisticsBillListFragment.class.getName();
    private RecyclerView rv_list;
    /**
     * The adapter is built over this same list object, so refreshUI clears and refills it in place
     * rather than assigning a new list.
     */
    private List<LogisticsBillModel> datas = new ArrayList<>();
    private CommonAdapter<LogisticsBillModel> adapter;
    /**
     * Number of the last page received; set back to 1 by every reset and moved forward only by
     * refreshUI.
     */
    private int page = 1;
    private String orderStatus;
    private RefreshLayout refreshLayout;//带刷新的可以适配刷新的样式自定义
    /**
     * Taken from the last response and used only to switch load-more on or off.
     */
    private boolean hasNextPage;
    private ImageView ivErrorData;

    /**
     * The status is passed through the arguments bundle so it survives the fragment being
     * recreated; it is read back in initView2(View).
     */
    public static LogisticsBillListFragment newInstance(String orderStatus) {
        LogisticsBillListFragment homeFragment = new LogisticsBillListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderStatus", orderStatus);
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_logistics_bill_list;
    }

    @Override
    protected void initData() {
        super.initData();
        // mPresenter is created here, and the refresh, load-more, reload and bus handlers all call
        // it.
        mPresenter = new LogisticsBillListPresenter(this);
        // orderStatus is already set here only if initView2(View) ran before initData; otherwise the first
        // request goes out with a null status.
        mPresenter.searchDemandReservationSettleList(page, orderStatus);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The subscription goes through addDisposable, and only messages whose type equals
        // "refreshLogisticsBillListFragment" trigger a page-1 reload.
        addDisposable(RxBus.getInstanceBus().doSubscribe(InformMsg.class,
                informMsg -> {
                    if ("refreshLogisticsBillListFragment".equals(informMsg.getType())) {
                        page = 1;
                        mPresenter.searchDemandReservationSettleList(page, orderStatus);
                    }
                },
                throwable -> {
                    // Bus errors are only logged, and no reload is attempted.
                    Logger.e(throwable.toString());
                })
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refreshUI(int pageNo, PageInfo<LogisticsBillModel> models) {
        // Example: when page is 2, load-more asks for 3, and the response arrives with pageNo 3,
        // so page becomes 3 and the next load-more asks for 4.
        page = pageNo;
        // Load-more is switched on or off from every response, so the last page stops further page
        // requests.
        hasNextPage = models.isHasNextPage();
        refreshLayout.setEnableLoadMore(hasNextPage);
        // The list is cleared even when page 1 comes back null or empty, so an empty first page
        // leaves an empty list on screen.
        if (pageNo == 1) {
            datas.clear();
            if (models.getList() != null && models.getList().size() > 0) {
                datas.addAll(models.getList());
            }
            adapter.notifyDataSetChanged();
        }
        // This tests the field page, which has just taken pageNo, so a page-1 response is never
        // appended.
        if (models.getList() != null && models.getList().size() > 0 && page > 1) {
            datas.addAll(models.getList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView2(View root) {
        ivErrorData = root.findViewById(R.id.iv_error_data);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives "", but with no arguments bundle at all orderStatus stays null.
            orderStatus = bundle.getString("orderStatus", "");
        }
        rv_list = (RecyclerView) root.findViewById(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_list.setLayoutManager(linearLayoutManager);
        //刷新组件初始化
        refreshLayout = (RefreshLayout) root.findViewById(R.id.srl);
        // finishRefresh runs right after the request is sent, so the spinner stops before the
        // response arrives.
        refreshLayout.setOnRefreshListener(refreshLayout -> {//刷新加载更多监听
            page = 1;
            mPresenter.searchDemandReservationSettleList(page, orderStatus);
            refreshLayout.finishRefresh();//完成刷新
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {//刷新加载更多监听
            // The next page is requested without moving page, which takes the page that arrives in
            // refreshUI, so a failed load-more is asked for again on the next attempt.
            mPresenter.searchDemandReservationSettleList(page + 1, orderStatus);
            // As with refresh, the load-more indicator ends as soon as the request is sent, not
            // when refreshUI runs.
            refreshLayout.finishLoadMore();//完成加载更多
        });

        adapter = new CommonAdapter<LogisticsBillModel>(mContext, R.layout.logistics_recycle_bill_item, datas) {

            @Override
            public void convert(CustomViewHolder baseViewHolder, LogisticsBillModel model, int i) {
                View itemView = baseViewHolder.itemView;
                //设置预约单号
                TextView tv_code = baseViewHolder.getView(R.id.tv_code);
                // An empty or null code leaves the field blank instead of showing the label alone.
                tv_code.setText(TextUtils.isEmpty(model.getDemandCode()) ? "" : "预约单号：" + model.getDemandCode());
                //设置运输时间
                TextView tv_time = baseViewHolder.getView(R.id.tv_time);
                // Every '-' becomes '.' and the first 10 characters are kept, so "YYYY-MM-DD
                // hh:mm" shows as "YYYY.MM.DD". A non-empty value must be at least 10 characters
                // long for substring(0, 10).
                tv_time.setText(TextUtils.isEmpty(model.getReservationTime()) ? "" : model.getReservationTime().replace("-", ".").substring(0, 10));
                //设置发货地址
                TextView tv_send_address = baseViewHolder.getView(R.id.tv_send_address);
                // Province, city and area are separated by spaces, and the detail address follows
                // the area with no space. A null part prints as "null".
                tv_send_address.setText(String.format("%s %s %s%s", model.getFromProvinceName(), model.getFromCityName(), model.getFromAreaName(), model.getFromDetailAddress()));
                //设置收货地址
                TextView tv_receive_address = baseViewHolder.getView(R.id.tv_receive_address);
                tv_receive_address.setText(String.format("%s %s %s%s", model.getToProvinceName(), model.getToCityName(), model.getToAreaName(), model.getToDetailAddress()));
                //----------------------------------------------------
                //设置状态
                String state = model.getState();
                TextView tv_status = baseViewHolder.getView(R.id.tv_status);
                tv_status.setText(model.getStateText());
                ImageView iv_status = baseViewHolder.getView(R.id.iv_status);
                // Switching on a String needs a non-null state. "1" and "3" show the status text,
                // "4" shows only the image, and any other value hides both.
                switch (state) {
                    case "1":
                    case "3":
                        tv_status.setVisibility(View.VISIBLE);
                        iv_status.setVisibility(View.GONE);
                        break;
                    case "4":
                        tv_status.setVisibility(View.GONE);
                        iv_status.setVisibility(View.VISIBLE);
                        break;
                    default:
                        tv_status.setVisibility(View.GONE);
                        iv_status.setVisibility(View.GONE);
                        break;
                }
                //跳转到详情
                LogisticsBillListFragment.this.addDisposable(RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(unit -> navigationTo(new Intent(mContext, LogisticsBillDetailActivity.class)
                                .putExtra("id", model.getDemandReservationSettleId()))
                        ));
            }
        };
        rv_list.setAdapter(adapter);

        //重新加载
        addDisposable(RxView.clicks(ivErrorData)
                .subscribe(unit -> {
                    // Tapping the error image resets to page 1 and reloads with the same status.
                    page = 1;
                    mPresenter.searchDemandReservationSettleList(page, orderStatus);
                }
                ));

    }

}
