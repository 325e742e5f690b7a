/*
 * Declares a settings screen. Its presenter loads the user's info and the company status info, the
 * latter with an isJump flag. Its view receives the info and calls that navigate to a result page,
 * the admin application or the new-administrator authorization.
 */
package com.meltenex.workbench.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.constants.TopImageCenterTextAndCenterHintEnum
import com.meltenex.basemodule.model.mine_model.MineInfoModel

interface SetContract {

    interface View: BaseView {

        fun mineInfoSuccess(res: MineInfoModel)

        fun gotoResult(type: TopImageCenterTextAndCenterHintEnum)

        fun gotoApplyAdminActivity(isEdit: Boolean)

        fun gotoAuthorizeNewAdministratorActivity(isEdit: Boolean, phone: String)
    }

    abstract class Presenter(view: View): BasePresenterImpl<View>(view) {

        abstract fun getMineInfo()

        abstract fun getUserCompanyStatusInfo(isJump: Boolean)
    }
}
