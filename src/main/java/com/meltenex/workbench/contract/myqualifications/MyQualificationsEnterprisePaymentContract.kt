/*
 * Declares the contract for the corporate payment step. net() loads the data, refreshUi shows it,
 * and ensureNet submits an account number, after which the view is told success().
 */
package com.meltenex.workbench.contract.myqualifications

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.mine_model.CompanyAuthInfoModel
import io.reactivex.disposables.CompositeDisposable

interface MyQualificationsEnterprisePaymentContract {

    interface View : BaseView {
        fun success()
        fun refreshUi(companyAuthInfoModel: CompanyAuthInfoModel)
        fun getDisposable(): CompositeDisposable
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        abstract fun net()

        /**
         * Only the account number is submitted here. Compare this with the certification contract,
         * which also takes a bank and a region.
         */
        abstract fun ensureNet(accountNumber: String)
    }
}
