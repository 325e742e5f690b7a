/*
 * Parcelable detail result pairing a detail code with one score goods record and its image list.
 */
package com.meltenex.basemodule.model.explore_packing

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetScoreGoodsDetailResponseModel(val goodsDetailCode: String,val scoreGoods: ScoreGoodsDtoModel, val scoreGoodsImages: List<ScoreGoodsImageDtoModel>): Parcelable
