/*
 * Parcelable customer holder whose two fields are mutable, nullable and default to null.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CustomerInfoModel(
    var id: String? = null,
    var companyName: String? = null
) : Parcelable
