/*
 * Holds one nullable ID card string in a Parcelable data class.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NfcIdCardModel (
        var idCard: String? = null
): Parcelable
