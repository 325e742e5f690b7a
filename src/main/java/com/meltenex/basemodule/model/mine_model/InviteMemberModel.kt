/*
 * Holds a company's invitation code, counts, score and invited customers, with each customer as a
 * nested Parcelable item.
 */
package com.meltenex.basemodule.model.mine_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * All properties have defaults, so a no-argument constructor exists.
 */
@Parcelize
data class InviteMemberModel (
    var customerCompanyName: String = "",  //公司名称
    var invitationCode: String = "",  //邀请码
    var invitedCustomerNum: String = "",  //受邀客户数量
    var totalInvitationScore: String = "",  //总邀请积分
    var invitedCustomerResponseList: ArrayList<InviteMemberInfoModel> = ArrayList() //受邀客户列表
) : Parcelable
