/*
 * Resolves status codes 0 to 2, from Int or numeric String, to usage statuses with labels. The
 * String path delegates to the Int path.
 */
package com.meltenex.basemodule.constants

/**
 * 物品状态
 *
 * @property [UNUSED] 未使用
 * @property [USED] 已使用
 * @property [EXPIRED] 已过期
 */

enum class GoodStatusEnum constructor(val id: Int, val value: String) {
    NULL(-1, ""),
    UNUSED(0, "未使用"),
    USED(1, "已使用"),
    EXPIRED(2, "已过期");

    companion object {
        @JvmStatic
        fun valueOfEnum(s: String?): GoodStatusEnum {
            // Null and empty strings skip parsing and go straight to NULL; "3" parses but finds no
            // match and also returns NULL.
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
        fun valueOfEnum(i: Int): GoodStatusEnum {
            return when (i) {
                UNUSED.id -> UNUSED
                USED.id -> USED
                EXPIRED.id -> EXPIRED
                else -> NULL
            }
        }
    }
}
