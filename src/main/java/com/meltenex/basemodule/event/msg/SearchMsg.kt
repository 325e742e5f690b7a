/*
 * Wraps a single search value string in an immutable data message.
 */
package com.meltenex.basemodule.event.msg

data class SearchMsg(
    // 搜索值
    val value: String = ""
)
