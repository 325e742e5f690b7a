/*
 * Holds the shared cache key string under which order list data is stored.
 */
package com.meltenex.resmodule.constants;

public class CacheKeyConstants {
    /**
     * 订单列表数据
     */
    public static String ORDER_LIST="order_list";
}
