/*
 * Immutable parcelable holding an id, initial input text and item position, defaulting to empty
 * strings and zero.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SearchRequestParameterModel(
    val id: String = "",
    val initInputTextStr: String = "",
    val itemPosition: Int = 0
) : Parcelable
