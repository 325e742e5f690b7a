/*
 * Declares a form with the same countdown, SMS, upload and submit members as ApplyAdminContract,
 * plus choosing an administrator from a searched list of SearchCustomerAccountResponseModel
 * entries. getAllAdministratorNet takes a keyword and a switch flag. The view has
 * showDFModelBottom, which takes a list of entries, and selectAdministrator, which takes one
 * entry.
 */
package com.meltenex.workbench.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.ImageBean
import com.meltenex.basemodule.model.ImageModel
import com.meltenex.basemodule.model.mine_model.SearchCustomerAccountResponseModel

interface AuthorizeNewAdministratorContract {
    interface View: BaseView {
        fun setCountDown(isCountDown: Boolean, sec: Int)
        fun uploadSuccess(image: ImageModel)
        fun setIdTextStr(idTextStr: String)
        fun setCheckType(isEdit: Boolean)
        fun selectAdministrator(item: SearchCustomerAccountResponseModel)
        fun showDFModelBottom(datas: ArrayList<SearchCustomerAccountResponseModel>)
    }

    abstract class Presenter(view: View): BasePresenterImpl<View>(view) {
        abstract fun isCountDown(): Boolean
        abstract fun cancelCountDown()
        abstract fun getEnsure(isEdit: Boolean, name: String, phone: String)
        abstract fun getSmsNet(phone: String)
        abstract fun upload(images: ArrayList<ImageBean>)
        /**
         * The selection is nullable in both the getter and the setter, so callers must handle the
         * case where nothing is selected.
         */
        abstract fun getSelectAdministratorModel(): SearchCustomerAccountResponseModel?
        abstract fun setSelectAdministratorModel(model: SearchCustomerAccountResponseModel?)
        abstract fun getAllAdministratorNet(isSwitch: Boolean, keyword: String)
    }
}
