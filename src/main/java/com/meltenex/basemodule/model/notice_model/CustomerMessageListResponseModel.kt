/*
 * One message list entry; isRead, isTitle, messageType and objectId are mutable, and isTitle
 * defaults to false.
 */
package com.meltenex.basemodule.model.notice_model

data class CustomerMessageListResponseModel(
    val content: String,
    val customerAddressName: String,
    var isRead: String,
    val messageId: String,
    val productName: String,
    val pushTime: String,
    val title: String,
    var isTitle: Boolean = false, // 是否标题
    var messageType: String,
    var objectId: String,
)
