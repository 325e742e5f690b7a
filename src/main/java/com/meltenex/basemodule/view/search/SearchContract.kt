/*
 * Pairs a search screen with its presenter: the view reports its search type and can show a result
 * fragment or a no-data screen, and the presenter maps that type to hint text and a fragment.
 */
package com.meltenex.basemodule.view.search

import androidx.fragment.app.Fragment
import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.constants.NoDataTypeEnum
import com.meltenex.basemodule.constants.SearchTypeEnum
import com.meltenex.basemodule.event.msg.NoDataFragmentMs
import com.meltenex.basemodule.model.SearchRequestParameterModel


interface SearchContract {
    interface View : BaseView {

        fun showFragment(show:Boolean)
        fun showNoDataFragment(noDataTypeEnum: NoDataTypeEnum)

        val typeEnum: SearchTypeEnum
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        /**
         * Receives a no-data message and picks which of the view's two display methods to call.
         */
        abstract fun doWithShow(noDataFragmentMs: NoDataFragmentMs)

        /**
         * 获取到对应的Hint文字
         */
        abstract val etHintStr:String
        /**
         * 获取对应的fragment
         */
        abstract fun getFragment(searchRequestParameterModel: SearchRequestParameterModel):Fragment
        /**
         * 初始化UI
         */
        abstract fun initUi():Unit
    }
}
