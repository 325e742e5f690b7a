/*
 * Shows one paged list of orders for a single order type and status, loading pages through
 * OrderListPresenter and drawing them with orderAdapter. newInstance stores the type and status as
 * fragment arguments, and initView2 reads them back and wires the RecyclerView, pull-to-refresh,
 * load-more and the retry image. initData creates the presenter and asks for the first page. Every
 * request goes through the presenter, and each result comes back through getSaleOrderList, which
 * sets the page counter, turns load-more on or off, and then either replaces datas or appends to
 * it. datas is the list the adapter renders, so each change to it is followed by a notify call.
 */
package com.meltenex.orders.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltenex.basemodule.adapter.MultiItemTypeAdapter;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.meltenex.orders.R;
import com.meltenex.orders.adapter.orderAdapter;
import com.meltenex.orders.contract.OrderListContract;
import com.meltenex.orders.model.OrderModel;
import com.meltenex.orders.presenter.OrderListPresenter;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseFragment<OrderListPresenter> implements OrderListContract.View {

    private static final String TAG = OrderListFragment.class.getName();
    private RecyclerView rv_orders;
    private List<OrderModel> datas = new ArrayList<>();
    private orderAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Last page the view has received; only the response callback, refresh and retry change it,
     * and the first load uses its initial value of 1.
     */
    private int page = 1;
    private boolean hasNextPage;
    private String orderType;
    private String orderStatus;// 0-待审核，1-已审核，2-已取消
    private ImageView ivErrorData;

    /**
     * The argument keys written here must match the ones initView2 reads back; both values are
     * passed on unchanged to every presenter request.
     */
    public static OrderListFragment newInstance(String orderType, String orderStatus) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString("orderType", orderType);
        args.putString("orderStatus", orderStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.orders_fragment_order_list;
    }

    @Override
    protected void initView2(View mRootView) {
        ivErrorData = mRootView.findViewById(R.id.iv_error_data);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys fall back to empty strings; with no arguments bundle at all, both
            // fields stay null.
            orderType = arguments.getString("orderType", "");
            orderStatus = arguments.getString("orderStatus", "");
        }

        rv_orders = mRootView.findViewById(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        rv_orders.setLayoutManager(linearLayoutManager);

        refreshLayout = mRootView.findViewById(R.id.srl);
        // Refresh resets to page 1, so the response replaces the whole list instead of appending.
        refreshLayout.setOnRefreshListener((refreshLayout1)-> {
                page = 1;
                mPresenter.getSaleOrderList(page,orderType,orderStatus);
                // The spinner is closed as soon as the request is issued, without waiting for the
                // response.
                refreshLayout1.finishRefresh();

        });

        refreshLayout.setOnLoadMoreListener((refreshLayout1)->{
                // The next page is requested without moving the counter; getSaleOrderList takes
                // the page that arrives.
                mPresenter.getSaleOrderList(page + 1,orderType,orderStatus);
                refreshLayout1.finishLoadMore();

        });

        // The adapter is given the same datas list this fragment changes, which is why every
        // change must be followed by a notify call.
        adapter = new orderAdapter(activity, R.layout.ordersmodule_recycle_order_item, datas, orderStatus);

        rv_orders.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes straight into datas, which matches the adapter rows because
                // both use the same list.
                OrderModel sale = datas.get(position);

                ARouterManagerUtils.gotoOMOrderDetailActivity(sale.getId(),sale.getSaleOrderCode());

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long clicks unconsumed.
                return false;
            }
        });
        // 点击重试
        addDisposable(RxView.clicks(ivErrorData).subscribe((unit) -> {
            // Retry starts over from page 1, the same way refresh does.
            page = 1;
            mPresenter.getSaleOrderList(page,orderType,orderStatus);
        }));
    }


    @Override
    public void getSaleOrderList(int page, PageInfo<OrderModel> orders) {
        // Storing the page from the response means the next load-more asks for page + 1; after
        // page 2 arrives, it requests 3.
        this.page = page;
        hasNextPage = orders.isHasNextPage();
        // Load-more is only available while the server reports another page.
        refreshLayout.setEnableLoadMore(hasNextPage);
        // Page 1 always clears the list first, so a null list on page 1 leaves the screen empty.
        if(page == 1){
            datas.clear();
            if (orders.getList() != null)
                datas.addAll(orders.getList());
            adapter.notifyDataSetChanged();
        }
        // Appending checks the page parameter from the response and inserts only the new range.
        // With 10 rows held and 10 rows returned, index is 10 and itemCount is 10.
        if (orders.getList() != null && orders.getList().size()>0 && page>1) {
            int index = datas.size();
            int itemCount = orders.getList().size();
            datas.addAll(orders.getList());
            // Only the new range is announced, so rows already shown are not rebound; an empty
            // later page adds nothing, but page and hasNextPage are still updated.
            adapter.notifyItemRangeInserted(index,itemCount);
        }

    }

    @Override
    protected void initData() {
        super.initData();

        mPresenter = new OrderListPresenter(this);
        mPresenter.getSaleOrderList(page,orderType,orderStatus);
    }


    @Override
    public void dismissSwipeRefresh() {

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

}
