/*
 * Parcelable result giving a company's CA certification status and agreement status as string
 * codes, whose meanings are listed in the field comments.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetCompanyCaAndAgreementResponseDto(
        var trayCustomerCompanyId:String? = null,//托盘公司ID
        var certificationAuthorityStatus:String? = null,//	CA认证状态 0或者10或者20=未认证（10手动认证中或者20自动认证中或者0无认证），30或者40=已认证（40超过1个认证，根据需求选择），50=认证失败
        var agreeResult:String? = null//协议状态：null说明是上线之前的老用户，不需要再认证，1即不需要认证，已经认证，0说明为新用户，需要认证
):Parcelable
