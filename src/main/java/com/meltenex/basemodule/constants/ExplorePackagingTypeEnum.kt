/*
 * Maps packaging codes 1 to 5, given as Int or numeric String, to packaging types with display
 * names. The String overload parses with Integer.parseInt and hands the number to the Int
 * overload.
 */
package com.meltenex.basemodule.constants

/**
 * 物品的包装方式
 *
 * @property [PALLET] 托盘
 * @property [OPEN_DRUM] 开口桶
 * @property [CLOSED_DRUM] 闭口桶
 * @property [IBC] 吨桶
 * @property [OTHER] 其他
 */

enum class ExplorePackagingTypeEnum constructor(val id: Int, val nameStr: String) {
    NULL(-1, ""),
    PALLET(1, "托盘"),
    OPEN_DRUM(2, "开口桶"),
    CLOSED_DRUM(3, "闭口桶"),
    IBC(4, "吨桶"),
    OTHER(5, "其他");

    companion object {
        @JvmStatic
        fun valueOfEnum(s: String?): ExplorePackagingTypeEnum {
            if (!s.isNullOrEmpty()) {
                try {
                    return valueOfEnum(Integer.parseInt(s))
                } catch (e: Exception) {
                    // A non-numeric string such as "4a" makes parseInt throw
                    // NumberFormatException, and it becomes NULL here instead of propagating.
                    return NULL
                }
            }
            return NULL
        }

        @JvmStatic
        fun valueOfEnum(i: Int): ExplorePackagingTypeEnum {
            return when (i) {
                PALLET.id -> PALLET
                OPEN_DRUM.id -> OPEN_DRUM
                CLOSED_DRUM.id -> CLOSED_DRUM
                IBC.id -> IBC
                OTHER.id -> OTHER
                else -> NULL
            }
        }
    }

}
