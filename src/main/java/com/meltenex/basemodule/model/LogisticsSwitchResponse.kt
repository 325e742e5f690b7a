/*
 * Carries one nullable string value as a Parcelable between Android components.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LogisticsSwitchResponse(
        var value: String? = null
) : Parcelable
