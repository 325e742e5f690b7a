/*
 * Fills one row of the order list through the base adapter's convert callback. Every row gets the
 * same status label, because the status comes from the list it was built for and not from each
 * order.
 */
package com.meltenex.orders.adapter;

import android.content.Context;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.orders.R;
import com.meltenex.orders.model.OrderModel;

import java.util.List;

/**
 * Rows of the sale order list: code, time, count, address and tray type, with the status that the
 * list was built for ("1" reviewed, "2" cancelled, otherwise pending review).
 */
public class orderAdapter extends CommonAdapter<OrderModel> {

    /**
     * Fixed for the life of the adapter, so a list showing another status needs a new adapter.
     */
    private final String orderStatus;

    public orderAdapter(Context context, int layoutId, List<OrderModel> datas, String orderStatus) {
        super(context, layoutId, datas);
        this.orderStatus = orderStatus;
    }

    @Override
    public void convert(CustomViewHolder holder, OrderModel order, int position) {
        holder.setText(R.id.tv_order_code, order.getSaleOrderCode());
        holder.setText(R.id.tv_time, order.getCreatedTime());
        holder.setText(R.id.tv_count, order.getProductCount());
        // String concatenation writes a null part as the text "null", and the two parts are always
        // joined by one space.
        holder.setText(R.id.tv_address, order.getCustomerAddress() + " " + order.getDetailAddress());
        holder.setText(R.id.tv_type, order.getProductCategoryName() + " " + order.getProductCategorySecondName());
        // The constant is on the left of equals, so a null status falls through to the pending
        // label instead of throwing.
        int status = "1".equals(orderStatus) ? R.string.ordersmodule_order_status_audit
                : "2".equals(orderStatus) ? R.string.ordersmodule_order_status_cancel : R.string.ordersmodule_order_status_pending;
        holder.setText(R.id.tv_status, holder.itemView.getContext().getString(status));
    }
}
