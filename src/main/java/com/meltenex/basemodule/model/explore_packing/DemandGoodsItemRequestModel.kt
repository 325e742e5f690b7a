/*
 * Mutable parcelable goods item for a demand request; every field has a default, allowing empty
 * construction.
 */
package com.meltenex.basemodule.model.explore_packing

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DemandGoodsItemRequestModel(
    var goodsId: String = "",
    var goodsName: String = "",
    var goodsNumber: String = "",
    var goodsUnit: Int = 1
): Parcelable
