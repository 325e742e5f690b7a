/*
 * Data holder pairing a count string with an optional list of notice entries.
 */
package com.meltenex.basemodule.model.notice_model

data class NoticeModel(
    var count: String = "",
    var messageList: ArrayList<NoticeListModel>? = arrayListOf()
)
