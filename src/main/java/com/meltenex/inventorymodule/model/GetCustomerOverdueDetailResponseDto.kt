/*
 * Parcelable record of one customer address's overdue pallet figures for a date range, in which
 * every field is a String that defaults to empty, so counts, days and money arrive as text.
 */
package com.meltenex.inventorymodule.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetCustomerOverdueDetailResponseDto (
    var customerAddressId: String = "",//客户地址id
    var startDate: String = "",//开始日期
    var endDate: String = "",//截止日期
    var totalOverdueCnt: String = "",//逾期托盘数量
    var totalOverdueDay: String = "",//累计逾期天数
    var totalOverdueMoney: String = "",//累计逾期金额
    var overdueType: String = ""//逾期类型
) : Parcelable
