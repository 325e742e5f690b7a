/*
 * Contract between an address-picking screen and its presenter, in which the Presenter is built
 * around the View and hands it to BasePresenterImpl. Both fetch methods return nothing, so results
 * reach the screen only through the matching refresh callbacks, which take the page number with a
 * PageInfo.
 */
package com.meltenex.inventorymodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.CirculationOutLibraryAddressListModel

interface  CirculationOutLibraryAddressListContract{
    interface View : BaseView {

        fun refreshUIRelationAddress(page:Int,pageInfo: PageInfo<CirculationOutLibraryAddressListModel>)

        fun refreshUIAllAddress(page:Int,pageInfo: PageInfo<CirculationOutLibraryAddressListModel>)

    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view){
        /**
         * Every filter may be null, and the page value matches the one that
         * refreshUIRelationAddress takes.
         */
        abstract fun getRelationAddress(page:Int,customerId:String?,customerFilters:String?,addressName:String?)
        abstract fun getAllAddress(page:Int,provinceCityArea:String?,addressName:String?)

    }
}
