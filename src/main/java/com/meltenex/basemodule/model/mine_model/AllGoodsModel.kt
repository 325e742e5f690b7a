package com.meltenex.basemodule.model.mine_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 全部货源  自定义类 Model
 */
@Parcelize
data class AllGoodsModel(
    val score: String,
    val goodsList: MutableList<AllGoodsListModel>
) : Parcelable
