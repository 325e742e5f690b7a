/*
 * Loads the company's payment-authentication info into the view with net(), and with ensureNet()
 * checks the bank form locally before submitting it. Each request shows progress first and
 * dismisses it in both onNext and onError while the view exists. A submit calls success() only
 * while the returned payCount stays at 4 or below.
 */
package com.meltenex.workbench.presenter.myqualifications

import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.BankNameModel
import com.meltenex.basemodule.model.ProvinceCityModel
import com.meltenex.basemodule.model.mine_model.CompanyAuthInfoModel
import com.meltenex.basemodule.model.mine_model.SubmitAuthInfoModel
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.parseInt
import com.meltenex.workbench.api.MineApi
import com.meltenex.workbench.contract.myqualifications.MyQualificationsEnterprisePaymentCertificationContract

class MyQualificationsEnterprisePaymentCertificationPresenter(view:MyQualificationsEnterprisePaymentCertificationContract.View)
    :MyQualificationsEnterprisePaymentCertificationContract.Presenter(view) {
    override fun net() {
        val view = mView ?: return
        view.showProgress()
        subscribeSimple(
            MineApi.getInstance().companyAuthInfo,
            object :CommonObserver<CompanyAuthInfoModel>(view.context,false){
                override fun onNext(t: CompanyAuthInfoModel) {
                    // If the view is already gone, this returns without refreshing or dismissing
                    // progress.
                    val view = mView ?: return
                    view.refreshUi(t)
                    mView.dismissProgress()
                }

                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    val view = mView ?: return
                    view.dismissProgress()
                    ToastUtils.showToast(t.message)
                }
            }
        )
    }

    override fun ensureNet(accountOpeningBranchNameStr: String,bankNameModel: BankNameModel?,bankAccountStr: String,provinceModel: ProvinceCityModel?,cityModel: ProvinceCityModel?) {
        val view = mView ?: return
        // Checks run in this order and stop at the first failure with a toast and no request;
        // trim() makes a whitespace-only entry count as empty.
        if (accountOpeningBranchNameStr.trim().isEmpty()){
            ToastUtils.showToast("请输入开户支行名称！")
            return
        }
        if (bankNameModel==null){
            ToastUtils.showToast("请选择银行！")
            return
        }
        if (bankAccountStr.trim().isEmpty()){
            ToastUtils.showToast("请输入银行账号！")
            return
        }
        if (provinceModel==null||cityModel==null){
            ToastUtils.showToast("请选择开户行所在地！")
            return
        }
        view.showProgress()
        // The sixth argument to submitAuthInfo is an empty string in this call.
        subscribeSimple(
            MineApi.getInstance().submitAuthInfo(accountOpeningBranchNameStr,bankNameModel,bankAccountStr,provinceModel,cityModel,""),
            object :CommonObserver<SubmitAuthInfoModel>(view.context,false){
                override fun onNext(t: SubmitAuthInfoModel) {
                    val view = mView ?: return
                    view.dismissProgress()
                    // A payCount above 4 blocks success: "5" parses to 5, which is greater than 4,
                    // so only the limit toast appears, while "4" calls success().
                    val count = t.payCount.parseInt()
                    if(count>4){
                        ToastUtils.showToast("您的修改次数已满，请明天再次尝试！")
                    }else{
                        mView.success()
                    }
                }

                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    mView?.let {
                        it.dismissProgress()
                        ToastUtils.showToast(t.message)
                    }
                }
            }
        )
    }
}
