/*
 * Parcelable payload carrying an inventory id, empty by default.
 */
package com.meltenex.basemodule.resultcontract

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UHFParams(var inventoryId: String = ""): Parcelable
