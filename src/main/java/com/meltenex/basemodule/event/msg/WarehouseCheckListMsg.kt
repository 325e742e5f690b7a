/*
 * Defines four states, each pairing an index from 0 to 3 with a description.
 */
package com.meltenex.basemodule.event.msg

/**
 * @des 状态管理
 */
enum class WarehouseCheckListMsg(val index: Int, val desc: String) {
    StatePending(0, "待审核"),
    StateAudited(1, "已审核"),
    StateCompleted(2, "已完结"),
    StateRejected(3, "已驳回"),

}
