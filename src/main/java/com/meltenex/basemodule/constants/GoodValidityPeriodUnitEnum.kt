/*
 * Resolves validity-period unit codes 0 to 3, from Int or numeric String, to units with display
 * labels. The String overload delegates to the Int overload after parsing.
 */
package com.meltenex.basemodule.constants

/**
 * 物品有效期单位
 *
 * @property [DAY] 天
 * @property [WEEK] 周
 * @property [MONTH] 个月
 * @property [YEAR] 年
 */

enum class GoodValidityPeriodUnitEnum constructor(val id: Int, val value: String) {
    NULL(-1, ""),
    DAY(0, "天"),
    WEEK(1, "周"),
    MONTH(2, "个月"),
    YEAR(3, "年");

    companion object {
        @JvmStatic
        fun valueOfEnum(s: String?): GoodValidityPeriodUnitEnum {
            if (!s.isNullOrEmpty()) {
                // A value beyond Int range, such as "9999999999", makes parseInt throw, and the
                // catch turns that into NULL.
                try {
                    return valueOfEnum(Integer.parseInt(s))
                } catch (e: Exception) {
                    return NULL
                }
            }
            return NULL
        }

        @JvmStatic
        fun valueOfEnum(i: Int): GoodValidityPeriodUnitEnum {
            return when (i) {
                DAY.id -> DAY
                WEEK.id -> WEEK
                MONTH.id -> MONTH
                YEAR.id -> YEAR
                else -> NULL
            }
        }
    }

}
