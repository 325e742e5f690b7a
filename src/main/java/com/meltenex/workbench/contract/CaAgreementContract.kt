/*
 * Pairs two presenter lookups with two view callbacks, one for each result DTO. The first lookup
 * gets agreement info by a nullable agreement id, and the second gets company CA and agreement
 * status by company id.
 */
package com.meltenex.workbench.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.GetCaAgreeInfoRespDto
import com.meltenex.basemodule.model.GetCompanyCaAndAgreementResponseDto

interface CaAgreementContract {
    interface View: BaseView {
        fun getCaAgreeInfoSuccess(info: GetCaAgreeInfoRespDto)
        fun getCompanyCaAndAgreementStatusSuccess(info: GetCompanyCaAndAgreementResponseDto)
    }

    abstract class Presenter(view: View): BasePresenterImpl<View>(view) {
        abstract fun getCaAgreeInfo(agreementId: String?)
        abstract fun getCompanyCaAndAgreementStatus(companyId: String)
    }
}
