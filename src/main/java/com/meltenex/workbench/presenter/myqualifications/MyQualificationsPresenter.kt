/*
 * Loads the user's company qualification status and sends the view to the screen that matches it.
 * net() shows progress, requests userCompanyStatusInfo, and on success calls gotoNextStep before
 * dismissing progress. Errors only dismiss progress and show the message. gotoNextStep maps status
 * codes "1" to "7" to view methods, and any unlisted status falls back to the business-license
 * step.
 */
package com.meltenex.workbench.presenter.myqualifications

import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine.ResponseThrowable
import com.meltenex.basemodule.model.mine_model.UserCompanyStatusInfo
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.workbench.api.MineApi
import com.meltenex.workbench.contract.myqualifications.MyQualificationsContract

/**
 * 资质认证
 *
 */
class MyQualificationsPresenter(view: MyQualificationsContract.View) : MyQualificationsContract.Presenter(view){

    override fun net() {
        mView?: return
        mView.showProgress()
        val info = MineApi.getInstance().userCompanyStatusInfo
        subscribeSimple(info, object : CommonObserver<UserCompanyStatusInfo>(mView.context, false) {
            override fun onError(t: ResponseThrowable) {
                mView.dismissProgress()
                ToastUtils.showToast(t.message)
            }

            override fun onNext(t: UserCompanyStatusInfo) {
                // Routing happens before dismissProgress, so the chosen step is already requested
                // while progress is still shown.
                gotoNextStep(t)
                mView.dismissProgress()
            }
        })
    }

    /**
     * 根据认证状态显示对应步骤
     */
    private fun gotoNextStep(info: UserCompanyStatusInfo) {
        // Status "1", status "3" and any unrecognised status all open the business-license step.
        // Status "2" shows the pending-review state and opens no step fragment.
        when(info.status) {
            "1" -> mView.showEnterpriseBusinessLicenseFragment(info)
            "2" -> mView.showPendingReview()//待审核
            "3" -> mView.showEnterpriseBusinessLicenseFragment(info)
            "4" -> {
                // A null userManager also counts as no phone, because the safe call yields null
                // and isNullOrEmpty is then true.
                if (BaseApplication.getInstance().userManager?.phone.isNullOrEmpty()) {
                    ToastUtils.showToast("\"请先进入\"设置\"进行\"绑定手机号\" ")
                    // The phone-SMS step cannot run without a bound phone, so the hosting context
                    // is finished instead of showing that fragment.
                    mView.context.finish()
                    return
                }
                mView.showPhoneNumberCertificationFragment(info)//手机短信验证
            }
            "5" -> mView.showEnterprisePaymentFragment(info)//企业支付
            "6" -> mView.showCertificationCompletedFragment()//已完成
            "7" -> mView.showDetailFragment(info)
            else -> mView.showEnterpriseBusinessLicenseFragment(info)
        }
    }
}
