/*
 * Resolves unit codes 1 to 4, as Int or numeric String, to units with display labels, returning
 * NULL for unknown, empty, null or unparsable input.
 */
package com.meltenex.basemodule.constants

/**
 * 物品单位
 *
 * @property [PIECES] 件
 * @property [TON] 吨
 * @property [PIECES_SQUARE] 件
 * @property [PIECE] 块
 */

enum class GoodUnitEnum constructor(val id: Int, val value: String) {
    NULL(-1, ""),
    PIECES(1, "件"),
    TON(2, "吨"),
    /**
     * Shares its label with PIECES, so value alone cannot tell the two apart; compare by id or
     * identity.
     */
    PIECES_SQUARE(3, "件"),
    PIECE(4, "块");

    companion object {
        @JvmStatic
        fun valueOfEnum(s: String?): GoodUnitEnum {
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
        fun valueOfEnum(i: Int): GoodUnitEnum {
            return when (i) {
                PIECES.id -> PIECES
                TON.id -> TON
                PIECES_SQUARE.id -> PIECES_SQUARE
                PIECE.id -> PIECE
                else -> NULL
            }
        }
    }

}
