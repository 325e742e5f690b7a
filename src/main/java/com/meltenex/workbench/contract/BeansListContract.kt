/*
 * Pairs a paged view and a presenter. The view is refreshed per page number with a PageInfo of
 * BeansModel and has a score callback. The presenter loads a page, loads the score and takes a
 * nullable URL to download.
 */
package com.meltenex.workbench.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.BeansModel
import com.meltenex.basemodule.model.TrayAccountSearchListResponseDto

interface BeansListContract {
    interface View: BaseView {
        fun refreshUI(page: Int, data: PageInfo<BeansModel>)
        fun getScoreSuccess(res: TrayAccountSearchListResponseDto)
    }

    abstract class Presenter(view: View): BasePresenterImpl<View>(view) {
        abstract fun getList(page: Int)
        abstract fun processDownLoad(url: String?)
        abstract fun getScore()
    }
}
