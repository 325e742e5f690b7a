/*
 * Converts item-type codes, as Int or numeric String, into types with labels. The String overload
 * parses and delegates, returning NULL on empty, null or non-numeric input.
 */
package com.meltenex.basemodule.constants

/**
 * 物品类别
 *
 * @property [OTHER] 其他
 * @property [COUPON] 代金券
 */

enum class GoodTypeEnum constructor(val id: Int, val value: String) {
    NULL(-1, ""),
    OTHER(0, "其他"),
    COUPON(1, "代金券");

    companion object {
        @JvmStatic
        fun valueOfEnum(s: String?): GoodTypeEnum {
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
        fun valueOfEnum(i: Int): GoodTypeEnum {
            // Code 0 maps to OTHER and 1 to COUPON; -1 and every other value land in NULL.
            return when (i) {
                OTHER.id -> OTHER
                COUPON.id -> COUPON
                else -> NULL
            }
        }
    }

}
