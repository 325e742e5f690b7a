package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *@Describe 企业信息：企业等级
 */
@Parcelize
data class CompanyLevelDto(
    var companyLevel: String? = null,
) :
    Parcelable
