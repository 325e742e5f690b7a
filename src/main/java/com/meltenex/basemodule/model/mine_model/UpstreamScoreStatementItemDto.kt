/*
 * Holds one entry of an upstream score statement. Every field is a String defaulting to "", so the
 * class can be built with no arguments, and it is Parcelable so it can travel between Android
 * components in an Intent or Bundle.
 */
package com.meltenex.basemodule.model.mine_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UpstreamScoreStatementItemDto(

    /**
     * 托盘回池申请时间
     */
    var applyRecycleTime: String = "",

    /**
     * 来源订单编码
     */
    var fromCustomerInOrderCode: String = "",

    /**
     * 来源订单完成时间
     */
    var fromCustomerInOrderCompleteTime: String = "",


    var id: String = "",

    /**
     * 托盘剩余使用天数
     */
    var leftoverUseDay: String = "",


    /**
     * 物流取货时间
     */
    var logisticsPickUpGoodsTime: String = "",

    /**
     * 回收批次
     */
    var recycleCount: String = "",

    /**
     * 回池订单编码
     */
    var recycleOrderCode: String = "",

    /**
     * 回池订单创建时间
     */
    var recycleOrderCreatedTime: String = "",

    /**
     * 奖励分数
     */
    var rewardScore: String = "",

    /**
     * 托盘客户企业名称
     */
    var trayCustomerCompanyName: String = "",


    var upstreamScoreStatementId: String = ""
) : Parcelable
