/*
 * Holds record status codes as Strings: 1000, 2000 and 3000 for the three stages and -1 for
 * cancelled, compared by String equality.
 */
package com.meltenex.basemodule.constants;

public class logisticsRecordConstants {

    public interface Record_STATUS {
        /**
         * 待确认
         */
        String STATUS_PENDING = "1000";

        /**
         * 已确认
         */
        String STATUS_ALREADY = "2000";
        /**
         * 已完成
         */
        String STATUS_COMPLETE = "3000";
        /**
         * 取消
         */
        String STATUS_CANCEL = "-1";

    }

}
