/*
 * Pairs a presenter that exposes a list of CurrentCustomerCompanyModel, makes a getMyCompany
 * request and switches login to a chosen company with a view that has only a parameterless
 * refreshUi callback.
 */
package com.meltenex.workbench.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.CurrentCustomerCompanyModel

interface SwitchCompanyContract {

    interface View: BaseView {
        fun refreshUi()
    }

    abstract class Presenter(view: View): BasePresenterImpl<View>(view) {

        abstract fun getList(): List<CurrentCustomerCompanyModel>

        abstract fun getMyCompany()

        abstract fun switchCompanyLogin(model: CurrentCustomerCompanyModel)

    }
}
