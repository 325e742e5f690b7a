package com.meltenex.basemodule.model.mine_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *    接口返回对象 - 积分使用明细
 */
@Parcelize
data class IntegralUseDetailModel(
    var createdTime: String = "",
    //类型 1 For Object 2 Withdrawal Apply 3 Exchange
    var operationType: String = "",
    var operationTypeText: String = "",
    var score: String = ""
) : Parcelable
