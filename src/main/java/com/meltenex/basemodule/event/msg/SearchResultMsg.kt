package com.meltenex.basemodule.event.msg

import com.meltenex.basemodule.constants.SearchTypeEnum

/**
 * @des 搜索结果回调到页面
 */
data class SearchResultMsg<T>(
    // 回调数据
    val value: T,
    // 搜索类型列表枚举
    val searchTypeEnum: SearchTypeEnum,
    // 选中item的位置
    val itemPosition: Int = 0
)
