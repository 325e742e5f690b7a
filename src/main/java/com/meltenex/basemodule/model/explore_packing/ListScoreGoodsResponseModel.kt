/*
 * Score goods list row, not parcelable; all fields, even price and weight, are strings.
 */
package com.meltenex.basemodule.model.explore_packing

data class ListScoreGoodsResponseModel(
    val id: String,
    val mainGoodsImage: String,
    val minBuyCount: String,
    val name: String,
    val price: String,
    val serialNum: String,
    val shipType: String,
    val weight: String)
