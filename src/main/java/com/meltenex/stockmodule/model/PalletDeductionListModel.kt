package com.meltenex.stockmodule.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * @property count 可补数量
 * @property companyName 公司名称
 * @property getDeductionDetailResponseList 扣款列表
 */
@Parcelize
class PalletDeductionListModel(
    var count: String? = null,
    var companyName: String? = null,
    var getDeductionDetailResponseList: MutableList<getDeductionDetailResponseList>? = null
) : Parcelable
