/*
 * Resolves an order state code, given as text or an integer, to one of six states with a display
 * label; text is parsed and passed to the integer lookup, and unknown codes map to OTHER.
 */
package com.meltenex.basemodule.constants

enum class OrderStateEnum(val id: Int, val value: String) {

    OTHER(-1, "未知类型"),
    TO_BE_AUDITED(0, "待审核"),
    TO_BE_SHIPPED(1, "待发货"),
    CANCELLED(2, "已取消"),
    SHIPPED(3, "已发货"),
    COMPLETED(4, "已完成");

    companion object {

        @JvmStatic
        fun valueOfEnum(str: String?): OrderStateEnum {

            if (str == null || str.isEmpty()) {
                return OTHER
            }

            // Parsing failures are caught as NumberFormatException: "3" gives SHIPPED, "x" gives
            // OTHER.
            try {
                return valueOfEnum(str.toInt())
            } catch (e: NumberFormatException) {
                return OTHER
            }

        }

        @JvmStatic
        fun valueOfEnum(code: Int): OrderStateEnum {
            return when (code) {
                TO_BE_AUDITED.id -> TO_BE_AUDITED
                TO_BE_SHIPPED.id -> TO_BE_SHIPPED
                CANCELLED.id -> CANCELLED
                SHIPPED.id -> SHIPPED
                COMPLETED.id -> COMPLETED

                else -> OTHER
            }
        }
    }

}
