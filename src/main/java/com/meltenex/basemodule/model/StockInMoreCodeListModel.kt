/*
 * Parcelable pair of nullable codes, both null unless set.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class StockInMoreCodeListModel(
        var checimalCode:String?=null,
        var deliveryCode:String?=null
) : Parcelable
