/*
 * Loads paged delivery-address lists from InventoryApi in two variants. One lists every address,
 * filtered by downstream company id and search text; the other lists relation addresses, also
 * filtered by c1MemberCompanyId. Each request goes to subscribeSimple with a CommonObserver built
 * on the view's context. A failure shows the error message on the view. A success passes the
 * requested page number back unchanged with the page of results, so the view learns which page
 * arrived.
 */
package com.meltenex.inventorymodule.presenter

import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.CirculationOutLibraryAddressListModel
import com.meltenex.inventorymodule.api.InventoryApi
import com.meltenex.inventorymodule.contract.CirculationOutLibraryAddressListContract

/**
 * The !! makes the nullable view argument required: constructing with null throws
 * NullPointerException before the base presenter receives a view.
 */
class CirculationOutLibraryAddressListPresenter(view: CirculationOutLibraryAddressListContract.View?): CirculationOutLibraryAddressListContract.Presenter(view!!) {

    // Sample address page for local testing
    private fun getData(): PageInfo<CirculationOutLibraryAddressListModel>{
        val dataInfo = PageInfo<CirculationOutLibraryAddressListModel>()
        val dataList = mutableListOf<CirculationOutLibraryAddressListModel>()

        // Builds nine entries whose ids run "1" to "9" and whose address fields are all the same;
        // the page is marked as having a next page.
        for (i in 1 .. 9){
            val data = CirculationOutLibraryAddressListModel()
            data.id = i.toString()
            data.provinceName = "湖南省"
            data.cityName = "衡阳市"
            data.areaName = "衡南县"
            data.detailAddress = "清华路2001号"
            data.addressName = "衡南一中"

            dataList.add(data)
        }
        dataInfo.isHasNextPage = true
        dataInfo.list = dataList
        return dataInfo
    }
    override fun getAllAddress(page: Int,downstreamC1MemberCompanyId: String?,searchTxt: String?) {
        val observable =
            InventoryApi.getInstance().getAllAddress(page, downstreamC1MemberCompanyId,searchTxt)
        subscribeSimple(observable, object : CommonObserver<PageInfo<CirculationOutLibraryAddressListModel>>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            // Casting mView to the contract View reaches refreshUIAllAddress; the page number
            // comes from the call arguments, not from the response.
            override fun onNext(pageInfo: PageInfo<CirculationOutLibraryAddressListModel>) {
                (mView as CirculationOutLibraryAddressListContract.View).refreshUIAllAddress(page,pageInfo)
            }
        })
    }

    /**
     * Same flow as getAllAddress, but it also filters by c1MemberCompanyId and reports through
     * refreshUIRelationAddress, so the two lists reach the view through separate callbacks.
     */
    override fun getRelationAddress(page: Int,downstreamC1MemberCompanyId: String?,c1MemberCompanyId: String?,searchTxt: String?) {
        val observable =
            InventoryApi.getInstance().getRelationAddress(page, downstreamC1MemberCompanyId,c1MemberCompanyId,searchTxt)
        subscribeSimple(observable, object : CommonObserver<PageInfo<CirculationOutLibraryAddressListModel>>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(pageInfo: PageInfo<CirculationOutLibraryAddressListModel>) {
                (mView as CirculationOutLibraryAddressListContract.View).refreshUIRelationAddress(page,pageInfo)
            }
        })
    }
}
