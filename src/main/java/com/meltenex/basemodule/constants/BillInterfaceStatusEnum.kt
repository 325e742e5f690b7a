/*
 * Maps integer or numeric-string codes to reconciliation statuses, each carrying a display label.
 * The String overload parses its input and delegates to the Int overload. Any unknown, empty, null
 * or unparsable code yields NULL.
 */
package com.meltenex.basemodule.constants

/**
 *
 * @property [TOBE] 待确认
 * @property [CUSTOMER_CONFIRMATION] 客户已确认
 * @property [COMPLETE] 对账完成
 */

enum class BillInterfaceStatusEnum constructor(val id: Int, val value: String) {
    /**
     * Fallback for unmatched input; valueOfEnum(-1) still returns it through the else branch.
     */
    NULL(-1, ""),
    TOBE(1, "待确认"),
    CUSTOMER_CONFIRMATION(2, "客户已确认"),
    COMPLETE(3, "对账完成");

    companion object {
        @JvmStatic
        fun valueOfEnum(s: String?): BillInterfaceStatusEnum {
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
        fun valueOfEnum(i: Int): BillInterfaceStatusEnum {
            return when (i) {
                TOBE.id -> TOBE
                CUSTOMER_CONFIRMATION.id -> CUSTOMER_CONFIRMATION
                COMPLETE.id -> COMPLETE
                else -> NULL
            }
        }
    }

}
