/*
 * Holds one image record of a score goods item, with its path and type.
 */
package com.meltenex.basemodule.model.explore_packing

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Generates the Parcelable implementation, so instances can be passed inside Intents or Bundles.
 */
@Parcelize
data class ScoreGoodsImageDtoModel(
        val id: String,
        val num: String, /*序号*/
        val path: String,
        val scoreGoodsId: String,
        val type: String
) : Parcelable
