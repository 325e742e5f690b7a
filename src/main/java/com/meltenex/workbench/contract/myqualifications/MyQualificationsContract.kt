/*
 * Declares the view and presenter pair for the company qualification screen. The presenter's net()
 * looks up the user's company certification status. The view has one show method per possible
 * screen state. Five of them take the UserCompanyStatusInfo, so the status that was fetched can be
 * passed on to the step being shown.
 */
package com.meltenex.workbench.contract.myqualifications

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.mine_model.CompanyAuthInfoModel
import com.meltenex.basemodule.model.mine_model.UserCompanyStatusInfo

interface MyQualificationsContract {

    interface View : BaseView {
        fun showPendingReview()
        fun showCertificationCompletedFragment()
        fun showDetailFragment(companyStatusInfo: UserCompanyStatusInfo)
        fun showPhoneNumberCertificationFragment(companyStatusInfo: UserCompanyStatusInfo)
        fun showEnterpriseBusinessLicenseFragment(companyStatusInfo: UserCompanyStatusInfo)
        fun showEnterprisePaymentFragment(companyStatusInfo: UserCompanyStatusInfo)
        /**
         * Only this step also receives a CompanyAuthInfoModel, and that argument may be null.
         */
        fun showEnterprisePaymentCertificationFragment(companyStatusInfo: UserCompanyStatusInfo,
                                                       companyAuthInfoModel: CompanyAuthInfoModel?)
    }

    /**
     * The view is passed in through the constructor and handed to BasePresenterImpl, so an
     * implementation is bound to a single view.
     */
    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        //查询用户公司认证信息状态
        abstract fun net()
    }
}
