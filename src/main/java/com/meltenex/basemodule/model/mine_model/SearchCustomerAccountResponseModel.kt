/*
 * Parcelable account record from a customer account search, where string flags decide whether the
 * entry is usable and how it is labelled.
 */
package com.meltenex.basemodule.model.mine_model

import com.meltenex.basemodule.model.DFModelBean
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SearchCustomerAccountResponseModel(
    val auditStatus: String = "",
    val customerContactId: String = "",
    //0：禁用； 1：可用
    val enabled: String = "1",
    val id: String = "",
    val remark: String = "",
    //角色名称  1：管理员  2：账号类型  3：核算类型
    val roleName: String = "3",
    //1：主账号  0：子账号
    val type: String = "",
    val userAccount: String = "",
    val userName: String = ""
) : DFModelBean(){
    /**
     * This is true if any one of these holds: an empty account, type "1", enabled "0", or an
     * auditStatus other than "1". A default instance is invalid because auditStatus defaults to
     * "".
     */
    fun isInvalidData(): Boolean {
        return userAccount.isEmpty() || "1"==type || "0"==enabled || "1"!=auditStatus
    }

    override fun getDescription(): String {
        return "$userName  $userAccount"
    }

    /**
     * Uses the same type "1" test as isInvalidData, so any admin is also treated as invalid data.
     */
    fun isAdmin() : Boolean {
        return "1" == type
    }
}
