package com.meltenex.basemodule.model.mine_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *    接口返回对象 - 上游积分结算单
 */
@Parcelize
data class GetUpstreamScoreStatementDto(
    var applyRecycletrayCustomerCompanyName: String = "",
    var recycleCount: String = "",
    var rewardScore: String = "",
    var upstreamScoreStatementItemDtoList: ArrayList<UpstreamScoreStatementItemDto>? = arrayListOf()
) : Parcelable
