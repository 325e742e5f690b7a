/*
 * Defines two entries, each pairing an index, 0 or 1, with a description.
 */
package com.meltenex.basemodule.event.msg

/**
 * @des 周转仓核算
 */
enum class WarehouseCheckMsg(val index: Int, val desc: String) {
    checkAdd(0, "发起核算"),
    checkList(1, "已发起核算单"),
}
