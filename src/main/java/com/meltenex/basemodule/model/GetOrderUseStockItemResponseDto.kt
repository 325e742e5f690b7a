/*
 * Carries one stock item that an order can use, as nullable text fields; @Parcelize generates the
 * Parcelable code so it can pass between Android components.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only isSelected is non-null, defaulting to false; the counts are kept as strings.
 */
@Parcelize
data class GetOrderUseStockItemResponseDto(
    var id: String? = null,
    var orderCode: String? = null,
    var customerCompanyId: String? = null,
    var customerCompany: String? = null,
    var costBeginTime: String? = null,
    var inStockCount: String? = null,
    var useCount: String? = null,
    var isUsed: String? = null,
    var chemicalCode: String? = null,
    var deliveryCode: String? = null,
    var vehicleNo: String? = null,
    var contactName: String? = null,
    var clientOutItemId: String? = null,
    var upOrderCode: String? = null,
    var isSelected: Boolean = false
) : Parcelable
