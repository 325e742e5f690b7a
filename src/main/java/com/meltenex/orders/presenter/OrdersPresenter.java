/*
 * Presenter for the orders view whose getOrderCount and reduceOrderCount overrides have empty
 * bodies, so calling them changes nothing.
 */
package com.meltenex.orders.presenter;

import com.meltenex.orders.contract.OrdersContract;

public class OrdersPresenter extends OrdersContract.Presenter {

    public OrdersPresenter(OrdersContract.View view) {
        super(view);
    }

    @Override
    public void getOrderCount() {
    }


    @Override
    public void reduceOrderCount(String flag) {
    }
}
