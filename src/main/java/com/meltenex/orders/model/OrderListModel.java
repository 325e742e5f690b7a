package com.meltenex.orders.model;

import com.meltenex.basemodule.base.PageInfo;

/**
 * 订单列表数据Model
 */
public class OrderListModel extends PageInfo<OrderModel> {
}
