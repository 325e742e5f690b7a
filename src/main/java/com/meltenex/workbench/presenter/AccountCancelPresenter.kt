/*
 * Drives the account cancellation screen by calling remote endpoints and pushing each outcome back
 * to the view. A caller can check whether the account may be deleted, request a verification code
 * that starts the view's countdown on success, and then submit cancellation with that code. A
 * successful cancellation sends the user to login and shuts the application down. All three
 * requests go through subscribeSimple, and each failure is reported by showing its error message.
 */
package com.meltenex.workbench.presenter

import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.mine_model.checkUserCanDeleteResponseDTO
import com.meltenex.basemodule.router.ReflectUtils
import com.meltenex.workbench.api.MineApi
import com.meltenex.workbench.contract.AccountCancelContract

class AccountCancelPresenter(view: AccountCancelContract.View)
    : AccountCancelContract.Presenter(view) {

    override fun cancellationAccount(smsCode: String) {
        // On success the user is routed to the login screen first, and only then does the
        // application exit and this activity finish.
        subscribeSimple(MineApi.getInstance().cancellationAccount(smsCode), object : CommonObserver<Any>(mView.context) {
            override fun onNext(s: Any) {
                mView.showMessage("账号注销成功!")
                ReflectUtils.navigationToLogin(mView.context)
                BaseApplication.getInstance().exit()
                mView.context.finish()
            }

            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }
        })
    }

    override fun checkUserCanDelete() {
        subscribeSimple(MineApi.getInstance().checkUserCanDelete(), object : CommonObserver<checkUserCanDeleteResponseDTO>(mView.context) {
            override fun onNext(model: checkUserCanDeleteResponseDTO) {
                mView.checkUserCanDeleteSuccess(model)
            }

            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }
        }
        )
    }

    override fun getVerificationCode(phoneNumber: String, email: String, type: Int) {
        // The numeric type is sent as a string. A failure restores the SMS controls through
        // resetSmsUI, and the countdown is started only on success.
        subscribeSimple(BaseModuleApi.getInstance().getCode(phoneNumber, email, type.toString(), "", ""),
                object : CommonObserver<String>(mView.context) {
                    override fun onNext(s: String) {
                        mView.startCountDown()
                        mView.showMessage("验证码已发送！")
                    }

                    override fun onError(t: ExceptionEngine.ResponseThrowable) {
                        mView.resetSmsUI()
                        mView.showMessage(t.message)

                    }

                })
    }
}
