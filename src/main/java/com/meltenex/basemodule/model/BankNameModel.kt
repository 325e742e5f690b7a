/*
 * Parcelable bank entry with id and name; its pinyin key for the WXBean base is the name
 * unchanged.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable

import com.meltenex.basemodule.widget.wxbookview.WXBean

import kotlinx.android.parcel.Parcelize

//银行名称
@Parcelize
data class BankNameModel(
    val id: String,
    val name: String
) : WXBean(), Parcelable {
    override fun getZh2pinyin(): String {
        return name
    }
}
