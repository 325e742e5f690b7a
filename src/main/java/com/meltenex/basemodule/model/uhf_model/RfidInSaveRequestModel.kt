/*
 * Holds mutable order fields and a tray code list, all defaulting to empty, so an instance can
 * start blank and be filled later.
 */
package com.meltenex.basemodule.model.uhf_model

import android.os.Parcelable
import java.util.ArrayList
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties.
 */
@Parcelize
data class RfidInSaveRequestModel(
    var customerOrderId: String = "",
    var orderCode: String = "",
    var planCount: String = "",
    var count: String = "",
    var trayCodeList: ArrayList<String> = arrayListOf(),
    var stockInTime: String = "",
    var stockInOutType: String = "",
) : Parcelable
