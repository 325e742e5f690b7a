/*
 * Contract for a customer-picking list, in which a Presenter built around the View fetches member
 * companies page by page. Each of its two fetch methods has a View refresh callback that takes the
 * page number with a PageInfo of CustomerInfoModel.
 */
package com.meltenex.inventorymodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.CustomerInfoModel

interface CirculationOutLibraryCustomerListContract{

    interface View : BaseView {

        fun refreshUIC1MemberCompany(page:Int,pageInfo: PageInfo<CustomerInfoModel>)

        fun refreshUIDownstreamC1MemberCompany(page:Int,pageInfo: PageInfo<CustomerInfoModel>)

    }

    abstract class Presenter(view: CirculationOutLibraryCustomerListContract.View) : BasePresenterImpl<CirculationOutLibraryCustomerListContract.View>(view){
        abstract fun getC1MemberCompany(page:Int,keyword:String?)
        /**
         * Unlike getC1MemberCompany, this method takes no keyword, so it can be filtered only by
         * page.
         */
        abstract fun getDownstreamC1MemberCompany(page:Int)

    }
}
