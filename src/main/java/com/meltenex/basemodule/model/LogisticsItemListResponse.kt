/*
 * Holds one logistics item's companies, codes and counts as nullable strings, each defaulting to
 * null.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable write and read code, so instances can travel inside a Bundle
 * or Intent.
 */
@Parcelize
data class LogisticsItemListResponse(
    var customerCompany: String? = null,
    var upCustomerCompany: String? = null,
    var fromStockInCode: String? = null,
    var checimalCode: String? = null,
    var deliveryCode: String? = null,
    var upOrderCode: String? = null,
    var useCount: String? = null,
    var canUseCount: String? = null,
    var clientOutItemId: String? = null
) : Parcelable
