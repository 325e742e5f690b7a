/*
 * Resolves coupon denominations to entries whose id equals the face value, so the code 500 means
 * COUPON_500. Input may be Int or a numeric String, and anything unmatched returns NULL.
 */
package com.meltenex.basemodule.constants

/**
 * 物品类别
 *
 * @property [COUPON_50] 代金券50
 * @property [COUPON_100] 代金券100
 * @property [COUPON_500] 代金券500
 * @property [COUPON_1000] 代金券1000
 */

enum class GoodStyleEnum constructor(val id: Int, val value: String) {
    NULL(-1, ""),
    COUPON_50(50, "代金券50"),
    COUPON_100(100, "代金券100"),
    COUPON_500(500, "代金券500"),
    COUPON_1000(1000, "代金券1000");

    companion object {
        @JvmStatic
        fun valueOfEnum(s: String?): GoodStyleEnum {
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
        fun valueOfEnum(i: Int): GoodStyleEnum {
            // Only exact denominations match: "050" parses to 50 and yields COUPON_50, while 200
            // falls through to NULL.
            return when (i) {
                COUPON_50.id -> COUPON_50
                COUPON_100.id -> COUPON_100
                COUPON_500.id -> COUPON_500
                COUPON_1000.id -> COUPON_1000
                else -> NULL
            }
        }
    }

}
