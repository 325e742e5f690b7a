/*
 * Declares the pair for a tabbed transport record list: getList loads one tab, and refreshUI
 * returns a page of logistics entries tagged with that tab.
 */
package com.meltenex.stockmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.LogisticsListModel

interface TransportRecordListContract {

    interface View : BaseView {

        fun refreshUI(tab: Int, list: PageInfo<LogisticsListModel>)
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {

        abstract fun getList(tab: Int)
    }
}
