/*
 * Declares the contract for the corporate bank-account certification step. net() loads the
 * province, city and bank lists. ensureNet() submits the account. The view either refreshes from a
 * CompanyAuthInfoModel or is told success().
 */
package com.meltenex.workbench.contract.myqualifications

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.BankNameModel
import com.meltenex.basemodule.model.ProvinceCityModel
import com.meltenex.basemodule.model.mine_model.CompanyAuthInfoModel
import io.reactivex.disposables.CompositeDisposable

interface MyQualificationsEnterprisePaymentCertificationContract {

    interface View : BaseView {
        fun success()
        fun refreshUi(companyAuthInfoModel: CompanyAuthInfoModel)
        fun getDisposable(): CompositeDisposable
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        abstract fun net() //获取省市列表，开户行信息

        /**
         * The bank, province and city are nullable, so an implementation must handle a selection
         * that has not been made yet.
         */
        abstract fun ensureNet(accountNumber: String, bank: BankNameModel?, accountName: String, province: ProvinceCityModel?, city: ProvinceCityModel?)
    }
}
