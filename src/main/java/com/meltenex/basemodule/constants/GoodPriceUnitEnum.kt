/*
 * Translates price-unit codes, as Int or numeric String, into units with display labels, falling
 * back to NULL for anything else.
 */
package com.meltenex.basemodule.constants

/**
 * 物品价格单位
 *
 * @property [INTEGRAL] 积分
 * @property [YUAN] 元
 */

enum class GoodPriceUnitEnum constructor(val id: Int, val value: String) {
    NULL(-1, ""),
    /**
     * Codes start at 0 here, so parsing "0" gives INTEGRAL while "" or null gives NULL.
     */
    INTEGRAL(0, "积分"),
    YUAN(1, "元");

    companion object {
        @JvmStatic
        fun valueOfEnum(s: String?): GoodPriceUnitEnum {
            if (!s.isNullOrEmpty()) {
                try {
                    return valueOfEnum(Integer.parseInt(s))
                } catch (e: Exception) {
                    return NULL
                }
            }
            return NULL
        }

        @JvmStatic
        fun valueOfEnum(i: Int): GoodPriceUnitEnum {
            return when (i) {
                INTEGRAL.id -> INTEGRAL
                YUAN.id -> YUAN
                else -> NULL
            }
        }
    }

}
