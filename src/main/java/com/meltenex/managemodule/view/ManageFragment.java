/*
 * Shows a paged list of per-warehouse stock entries, with pull-to-refresh, load-more and a scan
 * button. initView2 wires the refresh layout and an adapter bound to the shared manages list.
 * initData, which also runs on every onResume, resets to page 1 and asks the presenter for that
 * page. The presenter answers through refreshUI, which records the page that arrived, enables
 * load-more only while another page exists, and either replaces or extends manages before
 * notifying the adapter. Tapping a row opens ManageDetailActivity with that row's customer stock
 * id, and the scan icon opens the scanner tagged SCAN_MANAGE.
 */
package com.meltenex.managemodule.view;

import android.content.Intent;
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
import com.meltenex.basemodule.constants.ScanCodeFromEnum;
import com.meltenex.basemodule.view.ScanCodeActivity;
import com.meltenex.managemodule.R;
import com.meltenex.managemodule.contract.ManageContract;
import com.meltenex.managemodule.model.ManageModel;
import com.meltenex.managemodule.presenter.ManagePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ManageFragment extends BaseFragment<ManagePresenter> implements ManageContract.View {

    private RecyclerView rvList;
    private ImageView iv_scan;

    /**
     * Backing list handed to the adapter and changed only in refreshUI; it is cleared and refilled
     * in place rather than replaced, so the adapter keeps seeing the same instance.
     */
    private List<ManageModel> manages = new ArrayList<>();
    private CommonAdapter adapter;
    /**
     * Holds the last page number that arrived through refreshUI, not the one last requested.
     */
    private int page = 1;
    private RefreshLayout refreshLayout;
    private boolean hasNextPage;

    private void setText(View cell, int id, String text) {
        ((TextView) cell.findViewById(id)).setText(text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.managemodule_fragment_manage;
    }

    @Override
    protected void initView2(View mView) {

        rvList = mView.findViewById(R.id.rv_list);
        iv_scan = mView.findViewById(R.id.iv_scan);
        rvList.setLayoutManager(new LinearLayoutManager(activity));
        rvList.setHasFixedSize(true);
        refreshLayout = mView.findViewById(R.id.srl);
        // Pull-to-refresh restarts from page 1; the spinner is finished at once rather than when
        // the response arrives.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            mPresenter.getManageList(page);
            refreshLayout.finishRefresh();
        });
        // The next page is requested without moving the counter; refreshUI takes the page that
        // arrives. Load more is only enabled while the last response reported a next page.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            mPresenter.getManageList(page + 1);
            refreshLayout.finishLoadMore();
        });

        adapter = new CommonAdapter<ManageModel>(activity, R.layout.managemodule_item_manage, manages) {
            @Override
            public void convert(CustomViewHolder holder, final ManageModel model, int position) {
                View cell = holder.itemView;
                ((TextView) holder.getView(R.id.tv_address)).setText(model.getWarehouseName());
                holder.setText(R.id.tvAddressDetail, model.getAddressDetail())
                        .setText(R.id.tvInSum, model.getInStockCount())
                        .setText(R.id.tvSale, model.getLeaseInStockCount())
                        .setText(R.id.tvInUpStream, model.getUpstreamInStockCount())
                        .setText(R.id.tvProduct, model.getProductCategoryName() + "   " + model.getProductCategorySecondName());
                // throttleFirst keeps only the first tap in each one-second window, so a quick
                // double tap opens one detail screen; the model captured is the one bound on this
                // pass.
                addDisposable(RxView.clicks(cell).throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(v -> {
                            navigationTo(new Intent(mContext, ManageDetailActivity.class).putExtra("id", model.getCustomerStockId()));
                        }));
            }

        };
        rvList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // initData also runs from onResume, so the presenter is created on the first call and
        // reused afterwards.
        if (mPresenter == null) {
            mPresenter = new ManagePresenter(this);
        }
        page = 1;
        mPresenter.getManageList(page);
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        addDisposable(RxView.clicks(iv_scan).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    ScanCodeActivity.starActivity(activity, ScanCodeFromEnum.SCAN_MANAGE);
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground reloads page 1, and that response clears any pages loaded
        // beyond the first.
        initData();
    }

    @Override
    public void refreshUI(int pageNo, PageInfo<ManageModel> dataList) {
        // Example: after page 2 arrives, page becomes 2 and the next load-more asks for page 3.
        page = pageNo;
        hasNextPage = dataList.isHasNextPage();
        refreshLayout.setEnableLoadMore(hasNextPage);
        // Page 1 replaces the whole list even when its list is null or empty, in which case an
        // empty list is shown.
        if (pageNo == 1) {
            manages.clear();
            if (dataList.getList() != null){
                manages.addAll(dataList.getList());
            }
            adapter.notifyDataSetChanged();
        }
        // Appending depends on the page counter, which has just taken pageNo, the page that
        // arrived.
        if (dataList.getList() != null && !dataList.getList().isEmpty()){
            // On a first-page response page is 1 here, so those items are not added a second time.
            if (page > 1){
                manages.addAll(dataList.getList());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Left empty, because the refresh layout's spinners are finished inside their own listeners.
     */
    @Override
    public void dismissSwipeRefresh() {

    }
}
