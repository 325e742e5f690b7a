/*
 * Groups a default list and a use list of stock item types, both starting empty, into one
 * Parcelable.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrderStockItemResponseDto(
        var defaultList: MutableList<GetOrderUseStockItemResponseDto> = ArrayList(),
        var useList: MutableList<CompanyOrderStockItemResponse> = ArrayList()
) : Parcelable
