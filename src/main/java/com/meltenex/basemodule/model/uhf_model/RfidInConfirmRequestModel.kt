/*
 * Carries order, count, time and tray code data as one mutable Parcelable value whose fields all
 * default to empty.
 */
package com.meltenex.basemodule.model.uhf_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel write and read code from the constructor properties.
 */
@Parcelize
data class RfidInConfirmRequestModel(
    var customerOrderId: String = "",
    var orderCode: String = "",
    var planCount: String = "",
    var count: String = "",
    var trayCodeList: ArrayList<String> = ArrayList(),
    var stockInTime: String = "",
    var stockInOutType: String = "",
    var from: String = ""
) : Parcelable
