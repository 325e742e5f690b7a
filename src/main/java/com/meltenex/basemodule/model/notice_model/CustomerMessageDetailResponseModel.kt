/*
 * Immutable holder for one customer message's detail, whose messageItem list carries one
 * CustomerMessageItemModel per row.
 */
package com.meltenex.basemodule.model.notice_model

data class CustomerMessageDetailResponseModel(
    val content: String,
    val customerAddressName: String,
    val messageId: String,
    val messageItem: List<CustomerMessageItemModel>,
    val productName: String,
    val pushTime: String,
    val title: String,
    val customerStockId: String
)
