/*
 * Holds one invited customer's audit time and company name, made Parcelable by @Parcelize.
 */
package com.meltenex.basemodule.model.mine_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class InviteMemberInfoModel (
    var auditTime: String = "",
    var invitedCustomerCompanyName: String = ""  //受邀客户公司名称
) : Parcelable
