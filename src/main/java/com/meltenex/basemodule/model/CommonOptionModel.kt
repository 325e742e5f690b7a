/*
 * Parcelable selectable option. @JvmOverloads lets Java callers omit trailing arguments, which
 * then default to empty strings and false.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlin.jvm.JvmOverloads
import kotlinx.android.parcel.Parcelize

@Parcelize
class CommonOptionModel @JvmOverloads constructor(
    var id: String = "",
    var name: String = "",
    var isSelect: Boolean = false
) : Parcelable
