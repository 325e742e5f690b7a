/*
 * Declares the member certification screen. The presenter downloads a PDF, showing it or not, and
 * looks up the company's administrator account, the member bound to an invitation code and the
 * company's level list. The view has one callback for each of these results, and its invite-code
 * result is nullable.
 */
package com.meltenex.workbench.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.CompanyLevelDto
import com.meltenex.basemodule.model.InviteCodeInfo
import com.meltenex.basemodule.model.mine_model.CustomerAddressListModel
import com.meltenex.basemodule.model.mine_model.MineAdminInfoModel
import java.io.File

interface MemberCertificationContract {

    /**
     * This is declared on the contract interface itself, not on View, so only classes that
     * implement MemberCertificationContract must provide it; its address list argument is
     * nullable.
     */
    fun refreshUI(model: CustomerAddressListModel?)

    interface View: BaseView {

        fun showPdf(file: File)

        fun refreshUI(model: MineAdminInfoModel)

        /**
         * 获取邀请码绑定的信息
         */
        fun inviteCodeInfoSuccess(model: InviteCodeInfo?)

        /**
         * 认证 条件列表
         */
        fun companyLevelSuccess(levelList: CompanyLevelDto)
    }

    abstract class Presenter(view: View): BasePresenterImpl<View>(view) {

        abstract fun isPdfDownLoad(): Boolean

        //下载pdf
        abstract fun getPdf(url: String, isShowPdf: Boolean)

        /**
         * 获取企业账号超管信息
         */
        abstract fun getAdministratorAccount()

        /**
         * 获取邀请码绑定的信息
         */
        abstract fun getCustomerMemberByInvitationCode(invitationCode: String)

        /**
         * 认证 条件列表
         */
        abstract fun getCompanyLevel(companyId: String)
    }
}
