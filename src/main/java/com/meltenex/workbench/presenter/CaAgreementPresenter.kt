/*
 * Fetches CA agreement information for a company and the company's CA and agreement status through
 * BaseModuleApi, each via subscribeSimple. Each result goes to its matching success callback on
 * the view, and any failure is shown through showMessage with the error's message.
 */
package com.meltenex.workbench.presenter

import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.http.api.HttpResult
import com.meltenex.basemodule.model.GetCaAgreeInfoRespDto
import com.meltenex.basemodule.model.GetCompanyCaAndAgreementResponseDto
import com.meltenex.workbench.contract.CaAgreementContract
import io.reactivex.Observable

/**
 * The view is asserted to be non-null, so passing null throws during construction.
 */
class CaAgreementPresenter(view : CaAgreementContract.View?) : CaAgreementContract.Presenter(view!!) {
    /**
     * companyId is forwarded unchanged, including null.
     */
    override fun getCaAgreeInfo(companyId: String?) {
        val caAgreeInfo: Observable<HttpResult<GetCaAgreeInfoRespDto>> =
            BaseModuleApi.getInstance().getCaAgreeInfo(companyId)
        subscribeSimple(caAgreeInfo, object : CommonObserver<GetCaAgreeInfoRespDto>(mView.context){
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(model: GetCaAgreeInfoRespDto) {
                mView.getCaAgreeInfoSuccess(model)
            }
        })
    }

    /**
     * Unlike getCaAgreeInfo, this method takes a non-null id.
     */
    override fun getCompanyCaAndAgreementStatus(trayCustomerCompanyId: String) {
        val companyCaAndAgreementStatus: Observable<HttpResult<GetCompanyCaAndAgreementResponseDto>> =
            BaseModuleApi.getInstance().getCompanyCaAndAgreementStatus(trayCustomerCompanyId)
        subscribeSimple(companyCaAndAgreementStatus, object : CommonObserver<GetCompanyCaAndAgreementResponseDto>(mView.context){
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(model: GetCompanyCaAndAgreementResponseDto) {
                mView.getCompanyCaAndAgreementStatusSuccess(model)
            }
        })
    }

}
