package com.meltenex.orders.model;

/**
 * One row of the sale order list; it carries the same fields as the order detail.
 */
public class OrderModel extends OrderDetailModel {
}
