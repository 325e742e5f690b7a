/*
 * Carries the confirm model's fields plus an outbound order ID and two abnormal-code lists, as one
 * mutable Parcelable value.
 */
package com.meltenex.basemodule.model.uhf_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Counts are kept as strings, and each default list is a new ArrayList per instance, so default
 * lists are never shared.
 */
@Parcelize
data class RfidInRequestModel(
    var customerOutboundOrderId: String = "",
    var customerOrderId: String = "",
    var orderCode: String = "",
    var planCount: String = "",
    var count: String = "",
    var trayCodeList: ArrayList<String> = ArrayList(),
    var stockInTime: String = "",
    var stockInOutType: String = "",
    var from: String = "",
    var inAbnormalCodes: ArrayList<String> = ArrayList(),
    var outAbnormalCodes: ArrayList<String> = ArrayList()
) : Parcelable
