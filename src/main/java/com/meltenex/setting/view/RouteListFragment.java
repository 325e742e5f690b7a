/*
 * Shows a paged, pull-to-refresh list of outbound route records in a RecyclerView, and opens
 * detail or location screens when a row is tapped. Pages are requested from the presenter with
 * getRouteList(page), and the answer comes back through refreshUI. That method either replaces the
 * shared routes list (page 1) or appends to it, then notifies the adapter that wraps the same
 * list. Pull-to-refresh, the first data load and an RxBus message naming
 * AddOutStockSalesSuccessActivity all go through getInitRouteList, which restarts at page 1.
 * Load-more is enabled only while the latest response reports a next page.
 */
package com.meltenex.setting.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.constants.OutboundWayEnum;
import com.meltenex.basemodule.constants.ShippingWayEnum;
import com.meltenex.basemodule.constants.WaybillStateEnum;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.model.jpush_msg.ClassNameAndKeyMsg;
import com.meltenex.basemodule.utils.kotlin.IntEKt;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.utils.kotlin.TextViewEKt;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.meltenex.setting.R;
import com.meltenex.setting.contract.RouteListContract;
import com.meltenex.setting.model.RouteModel;
import com.meltenex.setting.presenter.RouteListPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the View side of RouteListContract, so the presenter pushes each received page back
 * through refreshUI.
 */
public class RouteListFragment extends BaseFragment<RouteListPresenter> implements RouteListContract.View{
    private RefreshLayout refreshLayout;
    private RecyclerView rvRoutes;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The page last shown; load-more asks for the one after it.
     */
    private int page = 1;
    private CommonAdapter adapter;
    /**
     * The adapter is built around this exact list instance, so it must be changed in place with
     * clear and addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<RouteModel> routes = new ArrayList<>();

    /**
     * Overwritten from every response and read right away to switch load-more on or off.
     */
    private boolean hasNextPage = false;//是否有下一页

    /**
     * Setting page to 1 before the request makes the response land in the replace branch of
     * refreshUI, which drops the rows shown so far.
     */
    private void getInitRouteList(){
        page = 1;
        mPresenter.getRouteList(page);
    }

    /**
     * The found view is cast to TextView, so an id that is missing or points at another view type
     * throws.
     */
    private void setText(View view, int viewId, String text) {
        ((TextView) view.findViewById(viewId)).setText(text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customermodule_fragment_route_list;
    }

    @Override
    protected void initView2(View view) {
        rvRoutes = view.findViewById(R.id.rv_routes);
        linearLayoutManager = new LinearLayoutManager(activity);
        rvRoutes.setLayoutManager(linearLayoutManager);
        refreshLayout = view.findViewById(R.id.srl);
        // 下拉刷新
        refreshLayout.setOnRefreshListener((refreshLayout) -> {
            getInitRouteList();
            // The spinner is closed right after the request is issued, not when refreshUI runs, so
            // it can stop before new data appears.
            refreshLayout.finishRefresh();
        });

        // 加载更多
        refreshLayout.setOnLoadMoreListener((refreshLayout) -> {
            // The next page is requested without moving page; page takes the page that arrives.
            mPresenter.getRouteList(page + 1);
            // As with refresh, the footer closes as soon as the request is sent, before the next
            // page arrives.
            refreshLayout.finishLoadMore();
        });

        // convert runs each time a recycled holder is bound, so every view it touches gets a value
        // on each branch; otherwise a row would keep text or visibility left by an earlier record.
        adapter = new CommonAdapter<RouteModel>(activity, R.layout.customermodule_item_route, routes) {
            @Override
            public void convert(CustomViewHolder holder, RouteModel bean, int position) {
                // A null record returns early and leaves the holder showing whatever it held
                // before.
                if(bean == null) return;
                String codeType = bean.getType();
                TextView carNumberTv = holder.getView(R.id.car_number_tv);
                ShippingWayEnum transportType = bean.getTransportType();
                String vehicleNumber = bean.getVehicleNumber();
                //车牌号
                TextViewEKt.setMoreStyle(carNumberTv, StringEKt.toZhEnSpan(TextUtils.isEmpty(vehicleNumber) ? transportType.getValue() : vehicleNumber, IntEKt.dp2px(15), IntEKt.dp2px(16)));
                TextView deliveryCodeTv = holder.getView(R.id.tv_deliveryCode);
                TextView outStockTypeTv = holder.getView(R.id.out_stock_type_tv);
                // Only a type of exactly "1" counts as a transfer; any other value, including
                // null, is shown as a sales outbound. Only the sales branch marks the label
                // selected and may show the delivery code.
                if("1".equals(codeType)){//类型为1：调拨出库
                    outStockTypeTv.setText(getString(R.string.route_list_fragment_transfer_out_stock));
                    outStockTypeTv.setSelected(false);
                    deliveryCodeTv.setVisibility(View.GONE);
                }else {//销售出库单
                    outStockTypeTv.setText(getString(R.string.route_list_fragment_sales_outlet));
                    outStockTypeTv.setSelected(true);
                    // The delivery code row is hidden when the code is empty; the text is still
                    // set on the next line either way.
                    deliveryCodeTv.setVisibility(TextUtils.isEmpty(bean.getDeliveryCode()) ? View.GONE : View.VISIBLE);
                    deliveryCodeTv.setText("出货单号：" + bean.getDeliveryCode());
                }
                TextView orderNumberTv = holder.getView(R.id.order_number_tv);
                String customerOrderCode = bean.getCustomerOrderCode();
                // With no customer order code, the row shows a fixed placeholder instead of the
                // formatted waybill string.
                orderNumberTv.setText(TextUtils.isEmpty(customerOrderCode) ? getString(R.string.route_list_fragment_no_waybill_no) : getString(R.string.route_list_fragment_waybill_no, customerOrderCode));
                TextView tv_deliveryDate = holder.getView(R.id.tv_deliveryDate);
                tv_deliveryDate.setText(bean.getDeliveryDate());
                TextView tv_sales_order = holder.getView(R.id.tv_sales_order);
                tv_sales_order.setText(TextUtils.isEmpty(bean.getChemicalSaleOrderNo()) ? getString(R.string.route_list_fragment_no_chemical_sales_list) : getString(R.string.route_list_fragment_chemical_sales_list, bean.getChemicalSaleOrderNo()));
                // Both helpers derive the badge visibility from the record's state and its
                // outbound way.
                setOrderStatus(holder, bean);
                setRightBottomStatus(holder, bean);
                ((TextView) holder.getView(R.id.send_address_tv)).setText(bean.getShipmentsAddressName());
                ImageView iv_direction = holder.getView(R.id.iv_direction);
                ImageView receive_iv = holder.getView(R.id.receive_iv);
                TextView receive_tv = holder.getView(R.id.receive_tv);
                // The arrow, icon and receiving-address text are shown or hidden together, based
                // on whether a receiving address name exists.
                if (!TextUtils.isEmpty(bean.getReceivingAddressName())) {
                    iv_direction.setVisibility(View.VISIBLE);
                    receive_iv.setVisibility(View.VISIBLE);
                    receive_tv.setVisibility(View.VISIBLE);
                    receive_tv.setText(bean.getReceivingAddressName());
                } else {
                    iv_direction.setVisibility(View.GONE);
                    receive_iv.setVisibility(View.GONE);
                    receive_tv.setVisibility(View.GONE);
                }
                ((TextView) holder.getView(R.id.reality_outbound_number_tv)).setText(bean.getOutboundTrayCount());
                ((TextView) holder.getView(R.id.good_type_tv)).setText(String.format("（%s  %s）", bean.getProductCategoryName(), bean.getProductCategorySecondName()));
                // RxView.clicks sets the view's click listener, so the subscription made at the
                // latest bind is the one that gets taps. throttleFirst lets one tap through per
                // second. The detail screen receives the outbound order id and the same waybill
                // fallback used for the order number row.
                addDisposable(RxView.clicks(holder.itemView)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ignored -> BillDepositDetailsActivity.startActivity((AppCompatActivity) context, bean.getOutboundOrderId(), TextUtils.isEmpty(customerOrderCode)?getString(R.string.route_list_fragment_no_waybill_no):customerOrderCode)));
                addDisposable(RxView.clicks(holder.getView(R.id.location_tv))
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object ignored) throws Exception {
                                // The location screen gets the order id under "id" and the raw
                                // vehicle number under "title". Unlike the card title, this value
                                // is not replaced by the transport type when empty.
                                navigationTo(new Intent(context, LocationActivity.class).putExtra("id", bean.getOutboundOrderId()).putExtra("title", bean.getVehicleNumber()));
                            }
                        }));
            }

            // Three outcomes: cancelled shows tv_cancel and hides the status block. Awaiting
            // pickup shows the block, with its icon only for CAR transport. Any other state hides
            // both.
            private void setOrderStatus(CustomViewHolder holder, RouteModel data) {
                LinearLayout llOrderStatus = holder.getView(R.id.ll_order_status);
                ImageView order_status_iv = holder.getView(R.id.order_status_iv);
                TextView order_status_tv = holder.getView(R.id.order_status_tv);
                TextView tv_cancel = holder.getView(R.id.tv_cancel);
                WaybillStateEnum state = data.getState();
                // 已取消
                if(WaybillStateEnum.HAS_BEEN_CANCELLED == state){
                    ViewEKt.setNewVisibility(llOrderStatus, View.GONE);
                    ViewEKt.setNewVisibility(tv_cancel, View.VISIBLE);
                }else if(WaybillStateEnum.TO_BE_PICK_UP_GOODS == state){
                    ViewEKt.setNewVisibility(llOrderStatus, View.VISIBLE);
                    ViewEKt.setNewVisibility(tv_cancel, View.GONE);
                    if (ShippingWayEnum.CAR == data.getTransportType()) {
                        ViewEKt.setNewVisibility(order_status_iv, View.VISIBLE);
                    } else {
                        ViewEKt.setNewVisibility(order_status_iv, View.GONE);
                    }
                }else {
                    ViewEKt.setNewVisibility(llOrderStatus, View.GONE);
                    ViewEKt.setNewVisibility(tv_cancel, View.GONE);
                }
            }

            // Across all branches, the bill-outbound text and icon are visible exactly when the
            // stock-out type is BILL, whatever the state, and location_tv is set to GONE every
            // time.
            private void setRightBottomStatus(CustomViewHolder holder, RouteModel data) {
                WaybillStateEnum state = data.getState();
                OutboundWayEnum type = data.getStockOutType();
                TextView bill_out_stock_tv = holder.getView(R.id.bill_out_stock_tv);
                ImageView bill_out_stock_iv = holder.getView(R.id.bill_out_stock_iv);
                TextView location_tv = holder.getView(R.id.location_tv);
                // 已取消
                if(WaybillStateEnum.HAS_BEEN_CANCELLED == state){
                    // 开单出库
                    if(OutboundWayEnum.BILL == type){
                        ViewEKt.setNewVisibility(bill_out_stock_tv, View.VISIBLE);
                        ViewEKt.setNewVisibility(bill_out_stock_iv, View.VISIBLE);
                        ViewEKt.setNewVisibility(location_tv, View.GONE);
                    }else {
                        ViewEKt.setNewVisibility(bill_out_stock_tv, View.GONE);
                        ViewEKt.setNewVisibility(bill_out_stock_iv, View.GONE);
                        ViewEKt.setNewVisibility(location_tv, View.GONE);
                    }
                }else {
                    // 开单出库
                    if(OutboundWayEnum.BILL == type){
                        ViewEKt.setNewVisibility(bill_out_stock_tv, View.VISIBLE);
                        ViewEKt.setNewVisibility(bill_out_stock_iv, View.VISIBLE);
                        ViewEKt.setNewVisibility(location_tv, View.GONE);
                    }else if(OutboundWayEnum.RFID == type){
                        ViewEKt.setNewVisibility(bill_out_stock_tv, View.GONE);
                        ViewEKt.setNewVisibility(bill_out_stock_iv, View.GONE);
                        ViewEKt.setNewVisibility(location_tv, View.GONE);
                    }else {
                        ViewEKt.setNewVisibility(bill_out_stock_tv, View.GONE);
                        ViewEKt.setNewVisibility(bill_out_stock_iv, View.GONE);
                        ViewEKt.setNewVisibility(location_tv, View.GONE);
                    }
                }
            }
        };
        // The adapter is attached after the layout manager, and from now on it reads the routes
        // list directly.
        rvRoutes.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        initRxBus();

        if(mPresenter == null){
            mPresenter = new RouteListPresenter(this);
        }

        getInitRouteList();
    }

    @Override
    public void refreshUI(int page, PageInfo<RouteModel> pageInfo) {
        this.page = page;
        hasNextPage = pageInfo.isHasNextPage();
        refreshLayout.setEnableLoadMore(hasNextPage);
        // A first page clears the list even when it brings no rows, so an empty result empties the
        // screen.
        if(page == 1){
            routes.clear();
            if(pageInfo.getList() != null && pageInfo.getList().size() > 0){
                routes.addAll(pageInfo.getList());
            }
            adapter.notifyDataSetChanged();
        }

        // This checks the page argument of this response, so only pages after the first are
        // appended.
        if(null != pageInfo.getList() && pageInfo.getList().size() > 0 && page > 1) {
            routes.addAll(pageInfo.getList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dismissSwipeRefresh() {

    }

    /**
     * Reloads from page 1 only when a ClassNameAndKeyMsg carries
     * AddOutStockSalesSuccessActivity.class, compared by Class identity; other messages are
     * ignored. The subscription is kept through addDisposable along with the item click streams.
     */
    private void initRxBus(){
        addDisposable(RxBus.getInstanceBus().doSubscribe(ClassNameAndKeyMsg.class, new Consumer<ClassNameAndKeyMsg>() {
            @Override
            public void accept(ClassNameAndKeyMsg classNameAndKeyMsg) throws Exception {
                if (classNameAndKeyMsg.getAClass() == AddOutStockSalesSuccessActivity.class) {
                    getInitRouteList();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }
}
