/*
 * Parcelable holder for two nullable account status strings, both defaulting to null.
 */
package com.meltenex.basemodule.model.login_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CheckAccountStatusResponseDto(
    val mfastatus:String? = null,
    val passwordStatus:String? = null,
) : Parcelable
