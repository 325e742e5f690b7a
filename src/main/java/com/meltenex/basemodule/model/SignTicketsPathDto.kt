/*
 * Wraps a single mutable image path in a Parcelable so it can pass between Android components.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SignTicketsPathDto(
    var imgPath: String = ""
) : Parcelable
