/*
 * Loads one page of sale orders through OrdersApi and delivers it to the list view.
 * getSaleOrderList sends the page number as a string together with the sort field and sort type.
 * Its observer stops the swipe-refresh indicator on both outcomes before passing the page on or
 * showing the error message. A private helper builds a fixed in-memory list of orders instead of
 * calling the server.
 */
package com.meltenex.orders.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.orders.api.OrdersApi;
import com.meltenex.orders.contract.OrderListContract;
import com.meltenex.orders.model.OrderListModel;
import com.meltenex.orders.model.OrderModel;

import java.util.ArrayList;
import java.util.List;

public class OrderListPresenter extends OrderListContract.Presenter {

    public OrderListPresenter(OrderListContract.View view) {
        super(view);
    }

    @Override
    public void getSaleOrderList(int pageNum, String order, String orderType) {
        // The API takes the page number as text, so an int such as 3 is sent as "3".
        this.subscribeSimple(OrdersApi.getInstance().getSaleOrderList(pageNum + "", order, orderType),
                new CommonObserver<PageInfo<OrderModel>>(this.mView.getContext()) {
                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable throwable) {
                        // Refresh is stopped before the message so a failed pull-to-refresh does
                        // not keep spinning.
                        OrderListPresenter.this.mView.dismissSwipeRefresh();
                        OrderListPresenter.this.mView.showMessage(throwable.getMessage());
                    }

                    @Override
                    public void onNext(PageInfo<OrderModel> orderModelPageInfo) {
                        OrderListPresenter.this.mView.dismissSwipeRefresh();
                        // The requested page number is handed back with the result so the view can
                        // tell a first page from a later one.
                        OrderListPresenter.this.mView.getSaleOrderList(pageNum, orderModelPageInfo);
                    }
                });
    }

    /**
     * Returns nine orders whose ids run from 9 down to 1, each with matching code and address
     * suffixes, with hasNextPage false so no further page is expected.
     */
    private OrderListModel getSaleOrderList() {
        OrderListModel model = new OrderListModel();
        int total = 9;
        List<OrderModel> list = new ArrayList<>();
        for (int i = total; i > 0; i--) {
            OrderModel orderModel = new OrderModel();
            orderModel.setId(i + "");
            orderModel.setSaleOrderCode("S-18006029001" + i);
            orderModel.setCreatedTime("2018-08-0" + i);
            orderModel.setProductCount(i + "");
            orderModel.setCustomerAddress("上海市-宝山区宝山区宝…");
            orderModel.setDetailAddress("汶水东路" + i + "号");
            orderModel.setProductCategoryName("塑料托盘");
            orderModel.setProductCategorySecondName("1100*1100*150mm");
            list.add(orderModel);
        }
        model.setHasNextPage(false);
        model.setList(list);
        return model;
    }
}
