package com.meltenex.inventorymodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 查询下游客户下所有地点产品预计可退量返参
 * @param ableReturnSumCount 预计可退总量
 * @param overdueSumCount 逾期总量
 * @param totalRemainDays 剩余天数
 * @param totalOverdueCnt 逾期天数
 * @param avgRest 平均剩余百分
 * @param avgOverDue 平均逾期百分
 * @param shiHuaFlag 是否是石化库存 0->否 1->是
 * */
@Parcelize
data class InventorySearchDownStreamCustomerStockSumCountModel(
    val ableReturnSumCount: String? = null,//预计可退总量
    val overdueSumCount: String? = null,//逾期总量
    val totalRemainDays: String? = null,//剩余天数
    val totalOverdueCnt: String? = null,//逾期天数
    val avgRest: String? = null,//平均剩余百分
    val avgOverDue: String? = null,//平均逾期百分
    val shiHuaFlag: String? = null//是否是石化库存 0->否 1->是
) : Parcelable
