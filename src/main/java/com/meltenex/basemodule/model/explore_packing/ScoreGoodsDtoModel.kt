/*
 * Holds one score goods record, every field a non-null string, passable between Android components
 * as a Parcelable.
 */
package com.meltenex.basemodule.model.explore_packing

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Generates the parcel read and write code for the constructor properties.
 */
@Parcelize
data class ScoreGoodsDtoModel(
    val detail: String,
    val id: String,
    val minBuyCount: String,
    val name: String,
    val price: String,
    val serialNum: String,
    val shipType: String,
    val status: String,
    val weight: String
): Parcelable
