/*
 * Pairs a view that is refreshed with a page number and an IntegrationListModel with a presenter
 * that loads a page and takes a nullable URL to download.
 */
package com.meltenex.workbench.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.IntegrationListModel

interface IntegrationListContract {
    interface View: BaseView {
        fun refreshUI(page: Int, data: IntegrationListModel)
    }

    abstract class Presenter(view: View): BasePresenterImpl<View>(view) {
        abstract fun getList(page: Int)
        abstract fun processDownLoad(url: String?)
    }
}
