/*
 * Parcelable request carrying an optional company id and address id, both null by default.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CirculationOutLibrarySaleListRequestModel(
    var companyId: String? = null,
    var addressId: String? = null
) : Parcelable
