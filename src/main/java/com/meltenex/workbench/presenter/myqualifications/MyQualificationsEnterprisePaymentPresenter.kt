/*
 * Handles the enterprise payment step, where the company's authentication info is loaded and the
 * user confirms the amount that arrived in the company account. net() requests
 * CompanyAuthInfoModel and passes it to the view's refreshUi. ensureNet(moneyStr) checks the
 * amount locally, sends it to verifyPayAuthAmount, and turns verifyStatus into either success() or
 * a toast. Both methods show progress before their request and dismiss it in every callback
 * branch. Each entry point and callback returns early when mView is null.
 */
package com.meltenex.workbench.presenter.myqualifications

import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine.ResponseThrowable
import com.meltenex.basemodule.model.VerifyPayAuthAmountModel
import com.meltenex.basemodule.model.mine_model.CompanyAuthInfoModel
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.parseDouble
import com.meltenex.workbench.api.MineApi
import com.meltenex.workbench.contract.myqualifications.MyQualificationsEnterprisePaymentContract

/**
 * 企业支付 （第五步
 *
 */
class MyQualificationsEnterprisePaymentPresenter(view: MyQualificationsEnterprisePaymentContract.View)
    : MyQualificationsEnterprisePaymentContract.Presenter(view){

    /**
     * 金额确认
     */
    override fun ensureNet(moneyStr: String) {
        if (mView == null) {
            return
        }
        val amount = moneyStr.parseDouble()
        // The amount must lie strictly between 0 and 1. For example, "0.35" passes, while "0" or
        // "1.00" only shows a toast and sends no request.
        if (amount <= 0 || amount >= 1) {
            ToastUtils.showToast("到账金额为0.01~0.99元之间！")
            return
        }
        mView.showProgress()
        // The text the user typed is sent, not the parsed double.
        val observable = MineApi.getInstance().verifyPayAuthAmount(moneyStr, "")
        subscribeSimple(observable, object : CommonObserver<VerifyPayAuthAmountModel>(mView.context, false) {
            override fun onError(t: ResponseThrowable) {
                mView?: return
                mView.dismissProgress()
                ToastUtils.showToast(t.message)
            }

            override fun onNext(t: VerifyPayAuthAmountModel) {
                if (mView == null) {
                    return
                }
                // "0" is a wrong amount, "1" is verified, and every other value is treated as the
                // daily attempt limit being used up.
                when(t.verifyStatus) {
                    "0" -> {//验证失败
                        mView.dismissProgress()
                        ToastUtils.showToast("您输入的数字有误，请确认后重新再输，每日有6次输入机会！")
                    }
                    "1" -> {//验证成功
                        // On success the view is told first, and progress is dismissed afterward.
                        mView.success()
                        mView.dismissProgress()
                    }
                    else -> {//验证次数已达上限
                        mView.dismissProgress()
                        ToastUtils.showToast("您今天的金额验证次数已满6次，请明天再进行填写！")
                    }
                }
            }
        })
    }

    /**
     * Loads the company auth data that fills this step's screen. The view is refreshed before the
     * progress indicator is dismissed.
     */
    override fun net() {
        mView?: return
        mView.showProgress()
        val info = MineApi.getInstance().companyAuthInfo
        subscribeSimple(info, object : CommonObserver<CompanyAuthInfoModel>(mView.context, false){
            override fun onError(t: ResponseThrowable) {
                mView?: return
                mView.dismissProgress()
                ToastUtils.showToast(t.message)
            }

            override fun onNext(t: CompanyAuthInfoModel) {
                mView?: return
                mView.refreshUi(t)
                mView.dismissProgress()
            }
        })
    }
}
