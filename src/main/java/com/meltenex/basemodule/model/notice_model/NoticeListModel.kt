/*
 * Mutable notice summary whose fields all default to empty strings, allowing a no-argument
 * constructor.
 */
package com.meltenex.basemodule.model.notice_model

data class NoticeListModel(
    var lastMessagePushTime: String = "",
    var lastTitle: String = "",
    var messageId: String = "",
    var pushType: String = "",
    var unreadCount: String = ""
)
