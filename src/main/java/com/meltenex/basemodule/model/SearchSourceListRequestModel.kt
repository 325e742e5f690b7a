/*
 * Holds optional search filters as mutable nullable strings, all null by default, so a caller
 * fills in only the criteria it needs.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel writing and reading code, so the filter set can pass between
 * Android components.
 */
@Parcelize
data class SearchSourceListRequestModel(
    var type: String? = null,
    var customerAddressId: String? = null,
    var productCategoryId: String? = null,
    var count: String? = null,
    var stockInCode: String? = null,
    var chemicalSaleOrderCode: String? = null,
    var sort: String? = null,
    var upStreamCompanyName: String? = null,
    var customerAddress: String? = null,
    var arriveTimeStart: String? = null,
    var arriveTimeEnd: String? = null,
    var chemicalCode: String? = null,
    var deliveryCode: String? = null,
    var orderCode: String? = null
) : Parcelable
