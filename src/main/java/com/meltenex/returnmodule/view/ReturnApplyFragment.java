/*
 * Shows a paged, swipe-to-refresh list of items that can be returned, backed by
 * ReturnApplyPresenter. onResume and pull-to-refresh both reset to page 1 and request it;
 * load-more requests page + 1. Every reply lands in refreshUI, which stores the reply's page
 * number as the current page and toggles load-more. Page 1 replaces the returns list, and a later
 * page appends to it. The adapter renders the same list object that refreshUI mutates.
 */
package com.meltenex.returnmodule.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.event.CustomBooleanMsg;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.resmodule.widget.SpaceItemDecoration;
import com.meltenex.returnmodule.R;
import com.meltenex.returnmodule.contract.ReturnApplyContract;
import com.meltenex.returnmodule.model.ReturnModel;
import com.meltenex.returnmodule.presenter.ReturnApplyPresenter;

import java.util.ArrayList;
import java.util.List;

public class ReturnApplyFragment extends BaseFragment<ReturnApplyPresenter> implements ReturnApplyContract.View {

    /**
     * Page number of the last reply applied. The listeners and onResume read it before each
     * request.
     */
    private int page = 1;
    private boolean hasNextPage;
    private RecyclerView rvList;
    private RefreshLayout refreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private CommonAdapter adapter;
    private ImageView ivNoData;
    /**
     * Backing list handed to the adapter. It is cleared and filled in place, never replaced, so
     * the adapter keeps seeing it.
     */
    private List<ReturnModel> returns = new ArrayList<>();

    public ReturnApplyFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.returnmodule_fragment_apply_list;
    }

    @Override
    protected void initView2(View view) {
        rvList = view.findViewById(R.id.rv_list);
        ivNoData = view.findViewById(R.id.iv_no_data);
        linearLayoutManager = new LinearLayoutManager(activity);
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setHasFixedSize(true);
        rvList.addItemDecoration(new SpaceItemDecoration(8, 8));

        refreshLayout = view.findViewById(R.id.srl);
        // The refresh indicator is closed right after the request is sent, without waiting for the
        // reply; dismissSwipeRefresh in this class does nothing.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            page = 1;
            mPresenter.searchDownstreamRecycleList(page);
            refreshLayout1.finishRefresh();
        });
        // Load-more requests the next page without moving the counter; refreshUI takes the page
        // that arrives.
        refreshLayout.setOnLoadMoreListener(refreshLayout12 -> {
            mPresenter.searchDownstreamRecycleList(page + 1);
            refreshLayout12.finishLoadMore();
        });

        adapter = new CommonAdapter<ReturnModel>(activity, R.layout.returnmodule_item_apply_retrieve, returns) {
            @Override
            public void convert(CustomViewHolder holder, ReturnModel bean, int pos) {
                ((TextView) holder.getView(R.id.tv_start_company)).setText(bean.getShipmentCompanyName());
                ((TextView) holder.getView(R.id.tv_start_name)).setText(bean.getShipmentAddressName());
                ((TextView) holder.getView(R.id.tv_end_name)).setText(bean.getReceivingAddressName());
                ((TextView) holder.getView(R.id.tv_end_address)).setText(bean.getProvinceName() + "-" + bean.getCityName() + "-" + bean.getAreaName() + " " + bean.getDetailAddress());
                ((TextView) holder.getView(R.id.tv_type)).setText(bean.getTrayTypeName() + "  " + bean.getTrayStandard());
                ((TextView) holder.getView(R.id.tv_stock)).setText(bean.getCanRecycleCount());
                ((TextView) holder.getView(R.id.tv_overdue)).setText(bean.getCostCount());
                holder.itemView.setOnClickListener(v -> {
                    bean.getCustomerStockId();
                    bean.getCanRecycleCount();
                });
            }
        };
        rvList.setAdapter(adapter);
    }


    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is created here if the base class has not supplied one. It must exist
        // before the first request below.
        if (mPresenter == null) {
            mPresenter = new ReturnApplyPresenter(this);
        }
        // Each resume reloads from the first page, so returning to the screen discards any pages
        // loaded before.
        page = 1;
        mPresenter.searchDownstreamRecycleList(page);
    }

    @Override
    public void refreshUI(int page, PageInfo<ReturnModel> model) {
        // The page recorded is the one sent back with the reply, so a load-more reply for page 3
        // moves the counter from 2 to 3.
        this.page = page;
        // A null model would fail here. The next-page flag both enables load-more and is broadcast
        // on the RxBus under "HAS_NEXT" for any subscriber.
        hasNextPage = model.isHasNextPage();
        refreshLayout.setEnableLoadMore(hasNextPage);
        RxBus.getInstanceBus().post(new CustomBooleanMsg("HAS_NEXT", hasNextPage));
        if (page == 1) {
            returns.clear();
            // A page-1 reply with a null list still clears the list and refreshes the adapter, so
            // the screen shows no items.
            if (model.getList() != null) {
                returns.addAll(model.getList());
            }
            adapter.notifyDataSetChanged();
        }
        // Appending uses the page parameter, so a page-1 response only replaces the list.
        if (model.getList() != null && !model.getList().isEmpty()) {
            if (page > 1) {
                returns.addAll(model.getList());
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void dismissSwipeRefresh() {

    }
}
