package com.meltenex.basemodule.model.mine_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 用户信息
 * @param customerCompanyName 公司名称
 * @param status 用户公司认证状态 V-等待验证 F-验证通过 (已验证) R-驳回 (驳回) W-等待修改 DF-待初审 DR-初审驳回
 * @param auditStatus 是否提交待验证 0-否 1-是
 * @param memberAuditStatus C端用户认证信息 W-等待 T-通过 F-拒绝(拒绝) DF-冻结账号(账号冻结)
 * @param tradingCertificateIsAmend R-驳回 N-正常（否） U-提交修改待初审 UW-修改驳回（修改驳回） U-修改待验证
 * @param authorizeContactId 供货合同id 创建供货合同返回的id
 * @param authorizeRejectReason 驳回原因
 * @param authorizedWaitAuditStatus 授权文件状态 N-否 V-等待验证 F-验证通过 U-修改待验证 R-修改驳回
 */

@Parcelize
data class UserCompanyStatusInfo(val customerCompanyName: String,
                                 val memberAuditStatus: String,
                                 val status: String,
                                 val auditStatus: String,
                                 val tradingCertificateIsAmend: String,
                                 val authorizeContactId: String,
                                 val authorizeRejectReason: String,
                                 val authorizedWaitAuditStatus: String) : Parcelable
