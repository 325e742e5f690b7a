/*
 * Holds bill status codes as Strings, so they must be compared with equals rather than as ints;
 * the codes skip 2.
 */
package com.meltenex.basemodule.constants;

public class logisticsBillConstants {

    public interface Bill_STATUS {
        /**
         * 待比对
         */
        String PENDING_COMPARISON = "1";
        /**
         * 待支付
         */
        String PENDING_PAY = "3";
        /**
         * 已支付
         */
        String ALREADY_PAY = "4";
    }

}
