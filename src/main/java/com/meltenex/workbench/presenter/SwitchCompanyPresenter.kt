/*
 * Lists the companies the user belongs to, with the current one first, and switches the login to a
 * chosen company. getMyCompany refills the list that getList exposes and then asks the view to
 * redraw. switchCompanyLogin swaps the login, closes the main screen and opens home again.
 */
package com.meltenex.workbench.presenter

import android.text.TextUtils
import com.melvotra.android.AppInsight
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.base.AppManager
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.CurrentCustomerCompanyModel
import com.meltenex.basemodule.model.SwitchCompanyAppLoginModel
import com.meltenex.basemodule.router.ReflectUtils
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.workbench.contract.SwitchCompanyContract

/**
 * Description : 切换公司
 */
class SwitchCompanyPresenter(view: SwitchCompanyContract.View) : SwitchCompanyContract.Presenter(view) {

    /**
     * getList hands out this same instance, so the view sees each refill once refreshUi is called.
     */
    private val list = ArrayList<CurrentCustomerCompanyModel>()
    override fun getList(): List<CurrentCustomerCompanyModel> = list

    override fun getMyCompany() {
        if (mView == null) return
        val observable = BaseModuleApi.getInstance().listCurrentCustomerCompany()
        subscribeSimple(observable, object : CommonObserver<List<CurrentCustomerCompanyModel>>(mView.context) {
            override fun onNext(t: List<CurrentCustomerCompanyModel>) {
                // The list is cleared on every success, so an empty response empties the screen;
                // on error the previous entries stay.
                list.clear()
                if (t.isNotEmpty()) {
                    // The current company is listed first
                    t.forEach {
                        if (it.id == BaseApplication.getInstance().userManager.user.customerCompanyId) {
                            // Each match is inserted at index 0: for ids A, B, C with B as the
                            // current company, the list becomes B, A, C.
                            list.add(0, it)
                        } else list.add(it)
                    }
                }
                mView.refreshUi()
            }

            override fun onError(throwable: ExceptionEngine.ResponseThrowable?) {
                if (mView == null) return
                ToastUtils.showToast(throwable?.message ?: "")
            }
        })
    }

    override fun switchCompanyLogin(t: CurrentCustomerCompanyModel) {
        if (mView == null) return
        val observable = BaseModuleApi.getInstance().switchCompanyLogin(t)
        subscribeSimple(observable, object : CommonObserver<SwitchCompanyAppLoginModel>(mView.context) {
            override fun onNext(t: SwitchCompanyAppLoginModel) {
                // Records the new company's name as a user property before any screen changes.
                AppInsight.setUserProperty("company", t.customerCompanyName)
                // The main activity is looked up by class name and finished before the user data
                // is replaced and home is opened; after that this screen finishes too.
                val mainActivityClass = Class.forName("com.meltenex.mainmodule.view.MainActivity")
                AppManager.getInstance().finishActivity(mainActivityClass)
                t.updateUser(mView.context)
                // Home is entered with 0 when the new login carries a customer company id, and
                // with 2 when that id is empty.
                ReflectUtils.navigationToHome(mView.context, if (!TextUtils.isEmpty(t.customerCompanyId)) 0 else 2)
                mView.context.finish()
            }

            override fun onError(throwable: ExceptionEngine.ResponseThrowable?) {
                ToastUtils.showToast(throwable?.message ?: "")
            }
        })
    }

}
