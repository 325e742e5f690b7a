/*
 * Backs the settings screen: it refreshes the signed-in user's profile and routes the
 * administrator flows by the company's audit status. getMineInfo saves the profile through the
 * user manager before the view is told about it. getUserCompanyStatusInfo wraps its request in the
 * progress indicator and hands the answer to gotoNextStep, which picks the next screen. The
 * caller's isNewAdmin flag is passed through unchanged and, in each status branch, chooses between
 * the new-administrator and apply-for-admin variants.
 */
package com.meltenex.workbench.presenter

import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.constants.TopImageCenterTextAndCenterHintEnum
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.mine_model.MineInfoModel
import com.meltenex.basemodule.model.mine_model.UserCompanyStatusInfo
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.workbench.api.MineApi
import com.meltenex.workbench.contract.SetContract

/**
 * Description : 设置
 */
class SetPresenter(view: SetContract.View) : SetContract.Presenter(view) {
    /**
     * Maps authorizedWaitAuditStatus to navigation: "0" opens the form, "1" shows the
     * already-submitted or success result, and "2" shows the rejection result. Any other value
     * matches no branch, so nothing happens.
     */
    private fun gotoNextStep(isNewAdmin: Boolean, it: UserCompanyStatusInfo) {
        when (it.authorizedWaitAuditStatus) {
            "0" -> if (isNewAdmin) {
                mView?.gotoAuthorizeNewAdministratorActivity(false, "")
            } else {
                mView?.gotoApplyAdminActivity(false)
            }
            "1" -> {
                val dataList: TopImageCenterTextAndCenterHintEnum = if (isNewAdmin) {
                    TopImageCenterTextAndCenterHintEnum.NEW_ADMINISTRATOR_ALREADY_SUBMITTED
                } else {
                    TopImageCenterTextAndCenterHintEnum.APPLY_ADMIN_SUCCESS
                }
                mView?.gotoResult(dataList)
            }
            "2" -> {
                val tictache: TopImageCenterTextAndCenterHintEnum = if (isNewAdmin) {
                    // Enum entries are single shared instances, so the reject reason (and, for new
                    // administrators, the contact id) is written onto the constant itself. It
                    // stays there until the next rejection overwrites it, and it must be set
                    // before gotoResult reads the constant.
                    TopImageCenterTextAndCenterHintEnum.NEW_ADMINISTRATOR_NOT_APPROVED.centerHintTextStr = "失败原因：${it.authorizeRejectReason}"
                    TopImageCenterTextAndCenterHintEnum.NEW_ADMINISTRATOR_NOT_APPROVED.id = it.authorizeContactId
                    TopImageCenterTextAndCenterHintEnum.NEW_ADMINISTRATOR_NOT_APPROVED
                } else {
                    TopImageCenterTextAndCenterHintEnum.APPLY_ADMIN_FAILURE.centerHintTextStr = "失败原因：${it.authorizeRejectReason}"
                    TopImageCenterTextAndCenterHintEnum.APPLY_ADMIN_FAILURE
                }
                mView?.gotoResult(tictache)
            }
        }

    }

    override fun getMineInfo() {
        val observable = MineApi.getInstance().mineInfo
        subscribeSimple(observable, object : CommonObserver<MineInfoModel>(mView.context, false) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(mineInfoModel: MineInfoModel) {
                // The phone number held by the user manager overwrites the one in the response
                // before the model is saved, so the stored profile keeps the locally known number.
                mineInfoModel.userMobile = BaseApplication.getInstance().userManager.phone
                BaseApplication.getInstance().userManager.updateUserInfo(mineInfoModel)
                mView.mineInfoSuccess(mineInfoModel)
            }
        })
    }

    override fun getUserCompanyStatusInfo(isNewAdmin: Boolean) {
        if (mView == null) return
        mView.showProgress()
        val observable = MineApi.getInstance().userCompanyStatusInfo
        subscribeSimple(observable, object : CommonObserver<UserCompanyStatusInfo>(mView.context, false) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.dismissProgress()
                ToastUtils.showToast(t.message)
            }

            override fun onNext(t: UserCompanyStatusInfo) {
                // Navigation runs before the progress indicator is dismissed; on error the
                // indicator is dismissed and the message is toasted instead.
                gotoNextStep(isNewAdmin, t)
                mView.dismissProgress()

            }
        })
    }
}
