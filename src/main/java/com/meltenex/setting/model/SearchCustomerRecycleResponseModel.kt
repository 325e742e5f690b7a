/*
 * Holds one customer recycle record; every field is a mutable String that defaults to an empty
 * string instead of null.
 */
package com.meltenex.setting.model

data class SearchCustomerRecycleResponseModel(

    var cancelCount: String = "",

    var count: String = "",

    /**
     * 客户公司名称
     */
    var customerCompanyName: String = "",

    /**
     * 回收的单号编号
     */
    var recycleCode: String = "",

    /**
     * 回收桶数
     */
    var recycleCount: String = "",

    /**
     * 回收日期
     */
    var recycleDate: String = "",

    /**
     * 回收的企业单号
     */
    var recycleOrderId: String = ""
)
