/*
 * Parcelable grouping of a company's id and name with its stock items. The item list starts empty
 * and mutable.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CompanyOrderStockItemResponse(
    var companyId: String = "",
    var companyName: String = "",
    var stockItemList: MutableList<GetOrderUseStockItemResponseDto> = mutableListOf()
) : Parcelable
