/*
 * Fetches paged company lists from InventoryApi in two ways: one query takes a page and search
 * text, the other takes only a page and returns downstream companies. Both go through
 * subscribeSimple. Errors become a view message, and results go to the matching refresh method on
 * the contract View together with the page that was asked for.
 */
package com.meltenex.inventorymodule.presenter

import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.CustomerInfoModel
import com.meltenex.inventorymodule.api.InventoryApi
import com.meltenex.inventorymodule.contract.CirculationOutLibraryCustomerListContract

/**
 * A null view fails at the !! with NullPointerException.
 */
class CirculationOutLibraryCustomerListPresenter(view: CirculationOutLibraryCustomerListContract.View?): CirculationOutLibraryCustomerListContract.Presenter(view!!) {
    // Sample customer page for local testing
    private fun getData(): PageInfo<CustomerInfoModel>{
        val dataInfo = PageInfo<CustomerInfoModel>()
        val dataList = mutableListOf<CustomerInfoModel>()

        // Nine entries with ids "1" to "9" and the same company name; isHasNextPage is set to
        // true.
        for (i in 1 .. 9){
            val data = CustomerInfoModel()
            data.id = i.toString()
            data.companyName = "李四"

            dataList.add(data)
        }
        dataInfo.isHasNextPage = true
        dataInfo.list = dataList
        return dataInfo
    }
    override fun getC1MemberCompany(page: Int,searchTxt: String?) {
        val observable =
            InventoryApi.getInstance().getC1MemberCompany(page, searchTxt)
        subscribeSimple(observable, object : CommonObserver<PageInfo<CustomerInfoModel>>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(pageInfo: PageInfo<CustomerInfoModel>) {
                (mView as CirculationOutLibraryCustomerListContract.View).refreshUIC1MemberCompany(page,pageInfo)
            }
        })
    }

    /**
     * Takes only a page number, with no search text, and reports through
     * refreshUIDownstreamC1MemberCompany instead of the search-based callback.
     */
    override fun getDownstreamC1MemberCompany(page: Int) {
        val observable =
            InventoryApi.getInstance().getDownstreamC1MemberCompany(page)
        subscribeSimple(observable, object : CommonObserver<PageInfo<CustomerInfoModel>>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(pageInfo: PageInfo<CustomerInfoModel>) {
                (mView as CirculationOutLibraryCustomerListContract.View).refreshUIDownstreamC1MemberCompany(page,pageInfo)
            }
        })
    }
}
