/*
 * Holds a company's basic profile as mutable fields with defaults, so an empty instance can be
 * built and filled in field by field. @Parcelize makes it Parcelable. clone() gives a separate
 * copy to edit.
 */
package com.meltenex.basemodule.model.mine_model

import android.os.Parcelable
import com.meltenex.basemodule.model.UploadImageModel
import kotlinx.android.parcel.Parcelize

/**
 * 主体公司基本信息
 */
@Parcelize
data class BasicCompanyInfo(
    /**
     * 审核状态（0-待审核 1-审核通过 2-审核拒绝 3-审核中 4-待完善）
     */
    var auditStatus: String = "0",
    /**
     * 授权文件
     */
    var authorizationFile: UploadImageModel? = UploadImageModel(),
    /**
     * 公司名称
     */
    var companyName: String = "",
    /**
     * 联系人
     */
    var contactName: String = "",
    /**
     * 联系人类型（1-法人 2-授权联系人）
     */
    var contactType: String = "1",
    /**
     * 身份证号
     */
    var identityNumber: String = "",
    /**
     * 法人
     */
    var legalPerson: String = "",
    /**
     * 拒绝原因
     */
    var rejectReason: String = "",
    /**
     * 经营证件图片
     */
    var tradingCertificateImage: UploadImageModel? = UploadImageModel(),
    /**
     * 公司ID
     */
    var trayCustomerCompanyId: String = "",
    /**
     * 统一社会信用代码
     */
    var unifiedSocialCreditCode: String = "",

    /**
     * 公司类型(0-货主 1-船东)
     * */
    var companyType: String = ""

) : Parcelable, Cloneable {
    /**
     * True only when contactType is exactly "1". The default is "1", so a fresh instance counts as
     * legal person.
     */
    fun isLegal(): Boolean = "1" == contactType

    /**
     * Object.clone is shallow: the copy shares the same UploadImageModel objects, so changes
     * inside them show in both.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): BasicCompanyInfo = super.clone() as BasicCompanyInfo
}
