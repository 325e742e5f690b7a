/*
 * Holds one scan record's details as twelve mutable string properties, each defaulting to an empty
 * string, so it can be built empty and filled field by field.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ScanDetailModel(
    var count: String = "",
    var customerOrderId: String = "",
    var prepareStockOutId: String = "",
    var receiveAddressName: String = "",
    var sendTime: String = "",
    var stockInStatus: String = "",
    var stockInTime: String = "",
    var productCategoryName: String = "",
    var productCategorySecondName: String = "",
    var productCategorySecondId: String = "",
    var vehicleNumber: String = "",
    var wareHouseName: String = ""
) : Parcelable
