/*
 * One detail row; count and days are kept as String, not numbers.
 */
package com.meltenex.basemodule.model.notice_model

data class CustomerMessageItemModel(
    val arriveTime: String,
    val count: String,
    val days: String,
    val orderCode: String
)
