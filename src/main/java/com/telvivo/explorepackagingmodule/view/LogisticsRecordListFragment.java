/*
 * Shows a paged list of logistics reservation records for one order status, which comes from the
 * fragment arguments. Refresh, load-more, a tap on the error image and an RxBus message each call
 * the presenter's searchDemandReservationList with a page number. The presenter answers through
 * refreshUI, which stores that page and then either replaces the list (page 1) or appends rows
 * (later pages). The adapter and refreshUI share the same datas list, so the list is changed in
 * place and the adapter is then notified.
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
import com.meltenex.basemodule.model.explore_packing.LogisticsRecordModel;
import com.telvivo.explorepackagingmodule.R;
import com.telvivo.explorepackagingmodule.contract.LogisticsRecordListContract;
import com.telvivo.explorepackagingmodule.presenter.LogisticsRecordListPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LogisticsRecordListFragment extends BaseFragment<LogisticsRecordListPresenter> implements LogisticsRecordListContract.View {
    private static final String TAG = LogisticsRecordListFragment.class.getName();
    /**
     * This is the same list instance handed to the CommonAdapter, so it must be cleared and filled
     * in place and never reassigned.
     */
    private List<LogisticsRecordModel> datas = new ArrayList<>();
    private CommonAdapter<LogisticsRecordModel> adapter;
    private RecyclerView rv_list;
    /**
     * Holds the last page applied by refreshUI. Refresh, retry and the bus message reset it to 1
     * before requesting.
     */
    private int page = 1;
    private ImageView ivErrorData;
    private String orderStatus;
    private RefreshLayout refreshLayout;
    private boolean hasNextPage;

    /**
     * The status is stored under the key "orderStatus", which initView reads back.
     */
    public static LogisticsRecordListFragment newInstance(String orderStatus) {
        LogisticsRecordListFragment fragment = new LogisticsRecordListFragment();
        Bundle args = new Bundle();
        args.putString("orderStatus", orderStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_logistics_record_list;
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter is created here, and the listeners set up in initView call through
        // mPresenter.
        mPresenter = new LogisticsRecordListPresenter(this);
        mPresenter.searchDemandReservationList(page, orderStatus);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        //接收通知消息
        addSubscription(RxBus.getInstanceBus().doSubscribe(InformMsg.class, msg -> {
            // Only this message type reloads the list, and it starts again from the first page.
            if ("refreshLogisticsRecordListFragment".equals(msg.getType())) {
                page = 1;
                mPresenter.searchDemandReservationList(page, orderStatus);
            }
        }, throwable -> Logger.e(throwable.toString())));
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
    public void dismissSwipeRefresh() {
    }

    @Override
    public void refreshUI(int page, PageInfo<LogisticsRecordModel> pageInfo) {
        // Load-more sends page + 1, so a reply with 2 sets page to 2 and the next load-more asks
        // for 3.
        this.page = page;
        hasNextPage = pageInfo.isHasNextPage();
        // Load-more is turned off once the server reports no further page.
        refreshLayout.setEnableLoadMore(hasNextPage);
        // Page 1 clears the list even when the reply is empty, so an empty result shows an empty
        // list.
        if (page == 1) {
            datas.clear();
            if (pageInfo.getList() != null && pageInfo.getList().size() > 0) {
                datas.addAll(pageInfo.getList());
            }
            adapter.notifyDataSetChanged();
        }
        // This checks the page argument, so a page-1 reply only replaces the list.
        if (pageInfo.getList() != null && pageInfo.getList().size() > 0 && page > 1) {
            datas.addAll(pageInfo.getList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView(View view) {
        ivErrorData = view.findViewById(R.id.iv_error_data);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // An absent key gives an empty status. Without any arguments, orderStatus stays null.
            orderStatus = arguments.getString("orderStatus", "");
        }
        rv_list = view.findViewById(R.id.rv_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv_list.setLayoutManager(layoutManager);

        refreshLayout = view.findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            page = 1;
            mPresenter.searchDemandReservationList(page, orderStatus);
            // The refresh indicator is closed as soon as the request is sent, not when refreshUI
            // runs.
            refreshLayout1.finishRefresh();
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            // The next page is requested without moving the counter, so refreshUI gets a page above
            // 1, takes it and appends the returned rows.
            mPresenter.searchDemandReservationList(page + 1, orderStatus);
            refreshLayout1.finishLoadMore();
        });

        adapter = new CommonAdapter<LogisticsRecordModel>(mContext, R.layout.logistics_recycle_record_item, datas) {
            @Override
            public void convert(CustomViewHolder holder, LogisticsRecordModel model, int position) {
                View itemView = holder.itemView;

                TextView tv_code = holder.getView(R.id.tv_code);
                // The label is added only when a code exists. Otherwise the view is blanked, which
                // also clears any text left from a recycled row.
                tv_code.setText(TextUtils.isEmpty(model.getDemandCode()) ? "" : "预约单号：" + model.getDemandCode());

                TextView tv_time = holder.getView(R.id.tv_time);
                // Dashes become dots and only the first ten characters are kept.
                tv_time.setText(!TextUtils.isEmpty(model.getReservationTime()) ? model.getReservationTime().replace("-", ".").substring(0, 10) : "");

                TextView tv_send_address = holder.getView(R.id.tv_send_address);
                // Province, city and area are separated by spaces, but the detail address is
                // joined straight onto the area.
                tv_send_address.setText(String.format("%s %s %s%s", model.getFromProvinceName(), model.getFromCityName(),
                        model.getFromAreaName(), model.getFromDetailAddress()));

                TextView tv_receive_address = holder.getView(R.id.tv_receive_address);
                tv_receive_address.setText(String.format("%s %s %s%s", model.getToProvinceName(), model.getToCityName(),
                        model.getToAreaName(), model.getToDetailAddress()));

                // The subscription is made on every bind. throttleFirst drops extra taps within
                // one second before the detail screen opens with the reservation id under "id".
                addSubscription(RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(v -> navigationTo(new Intent(activity, LogisticsRecordDetailActivity.class).putExtra("id", model.getDemandReservationId()))));
            }
        };
        rv_list.setAdapter(adapter);

        // Tapping the error image reloads the first page.
        addSubscription(RxView.clicks(ivErrorData).subscribe(v -> {
            page = 1;
            mPresenter.searchDemandReservationList(page, orderStatus);
        }));
    }
}
