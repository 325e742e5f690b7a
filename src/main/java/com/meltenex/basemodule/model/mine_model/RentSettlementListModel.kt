/*
 * Holds one row of a rent settlement statement, all three values kept as Strings.
 */
package com.meltenex.basemodule.model.mine_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RentSettlementListModel(
    val costDay: String = "",
    val rentAmount: String = "",
    val totalTrayCount: String = ""
) :Parcelable
