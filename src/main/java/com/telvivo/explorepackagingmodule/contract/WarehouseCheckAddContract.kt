/*
 * Contract for adding a warehouse reconciliation entry with an image: the presenter handles camera
 * or album result Intents, the view shows the upload model, and addWarehouseCheck submits a bill
 * path and score.
 */
package com.telvivo.explorepackagingmodule.contract

import android.content.Intent
import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.UploadImageModel

/**
 * @desc： 仓储对账-新增 契约接口
 */
interface WarehouseCheckAddContract {

    interface View : BaseView {
        fun refreshUploadImageUi(uploadImageModel: UploadImageModel?)
        fun addSuccess()
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        /**
         * Takes a non-null Intent, so callers must deal with a missing result Intent before
         * calling.
         */
        abstract fun dealWithCamera(data: Intent)
        abstract fun dealWithPhotoAlbum(data: Intent)
        abstract fun addWarehouseCheck(billPath: String?, statementScore: String?)
    }
}
