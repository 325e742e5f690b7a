/*
 * Holds the order type and order status codes as string constants in nested interfaces, so each
 * code is a string and not an int.
 */
package com.meltenex.orders.constants;

public class CommonConstants {
    /**
     * 订单类型
     */
    public interface ORDER_TYPE {
        String TYPE_LEND = "1"; //出借
        String TYPE_MEND = "2"; //补单
    }

    /**
     * 订单状态
     */
    public interface ORDER_STATUS {
        String STATUS_NO_AUDITING = "0"; //待审核
        String STATUS_NO_DELIVERY = "1"; // 待提货
        String STATUS_CANCEL = "2"; //已取消
    }

}
