/*
 * Lists search-screen types, each with an id and a description; NULL with id -1 marks an unknown
 * type.
 */
package com.meltenex.basemodule.constants

/**
 * 搜索界面的类型
 */
enum class SearchTypeEnum(val id: Int, val nameStr: String) {

    NULL(-1, "未知类型"),

    /**
     * c1还盘出库
     */
    COUNTER_OFFER_SEARCH(1, "c1还盘出库 搜索fragment"),
    /**
     * 添加出库车牌号
     */
    ADD_OUT_STOCK_SEARCH_CAR_NUMBER(2, "添加出库车牌号 搜索fragment")
}
