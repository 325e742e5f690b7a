/*
 * Carries category, spec and warehouse ids, a count and product codes, extending UhfRequestModel
 * and implementing Parcelable.
 */
package com.meltenex.basemodule.model.uhf_model

import android.os.Parcelable
import java.util.ArrayList
import kotlinx.android.parcel.Parcelize

/**
 * Only productCodes has a default, so the three ids and the count must be passed when
 * constructing.
 */
@Parcelize
data class UhfReviewInventoryRequestModel(
    val productCategoryId: String,
    val productSpecId: String,
    val stockWarehouseId: String,
    val count: String,
    val productCodes: ArrayList<String> = arrayListOf(),

    ) : UhfRequestModel(), Parcelable
