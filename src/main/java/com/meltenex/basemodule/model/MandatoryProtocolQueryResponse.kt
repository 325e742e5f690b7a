/*
 * Wraps one nullable status string; Parcelize generates the Parcelable implementation.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MandatoryProtocolQueryResponse(
        var status: String? = null
) : Parcelable
