/*
 * Contract for a paged sale-order list, in which the Presenter fetches orders and the single View
 * callback takes the page number with a PageInfo.
 */
package com.meltenex.inventorymodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.CirculationOutLibrarySaleListModel

interface CirculationOutLibrarySaleListContract {

    interface View : BaseView {
        fun refreshUI(page:Int,pageDto: PageInfo<CirculationOutLibrarySaleListModel>)
    }

    abstract class Presenter(view: CirculationOutLibrarySaleListContract.View) : BasePresenterImpl<CirculationOutLibrarySaleListContract.View>(view){
        /**
         * All three filters are nullable, and page is the only required argument.
         */
        abstract fun getMultiCirculationOutOrderInfo(page:Int,filters:String?,customerCode:String?,status:String?)
    }
}
