/*
 * Declares the view and presenter for a form with SMS verification, image upload and an edit mode.
 * The presenter can query and cancel a countdown, send an SMS, load details, upload images and
 * submit a name and phone. The view receives countdown state with seconds, uploaded images, ID
 * text and the edit flag.
 */
package com.meltenex.workbench.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.ImageBean
import com.meltenex.basemodule.model.ImageModel

interface ApplyAdminContract {

    interface View: BaseView {

        fun setCountDown(isCountDown: Boolean, sec: Int)

        fun uploadSuccess(image: ImageModel)

        fun setIdTextStr(idTextStr: String)

        fun setCheckType(isEdit: Boolean)
    }

    abstract class Presenter(view: View): BasePresenterImpl<View>(view) {

        abstract fun isCountDown(): Boolean

        abstract fun cancelCountDown()

        abstract fun getEnsure(isEdit: Boolean, name: String, phone: String)

        abstract fun getSmsNet(phone: String)

        abstract fun getDetail()

        abstract fun upload(images: ArrayList<ImageBean>)
    }
}
