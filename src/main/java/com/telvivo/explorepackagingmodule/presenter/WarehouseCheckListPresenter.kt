/*
 * Loads one page of warehouse check records for a WarehouseCheckListContract.View. It passes the
 * page number as a string, plus an optional status filter, to ShopApi, and hands the page back
 * together with its number so the view can place it. Failures reach the view only as a message.
 */
package com.telvivo.explorepackagingmodule.presenter

import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.explore_packing.WarehouseCheckModel
import com.telvivo.explorepackagingmodule.api.ShopApi
import com.telvivo.explorepackagingmodule.contract.WarehouseCheckListContract

class WarehouseCheckListPresenter(view: WarehouseCheckListContract.View?):WarehouseCheckListContract.Presenter(view) {

    /**
     * Builds nine fixed models, with ids and statuses 0 through 8, in a single page marked as
     * having no next page.
     */
    private fun getDatas(): PageInfo<WarehouseCheckModel> {
        val pageInfo = PageInfo<WarehouseCheckModel>()
        val data = mutableListOf<WarehouseCheckModel>()
        for (index in 0..8){
            val warehouseCheckModel = WarehouseCheckModel()
            warehouseCheckModel.billPath = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/" +
                    "u=1165721711,2566303467&fm=26&gp=0.jpg"
            warehouseCheckModel.id = "$index"
            warehouseCheckModel.launchTime = "2020/10/20  20:30"
            warehouseCheckModel.launchUserName = "张三"
            warehouseCheckModel.statementCode = "Yelo-WAS201016001"
            warehouseCheckModel.statementScore = "611"
            warehouseCheckModel.status = "$index"
            warehouseCheckModel.rejectedReason = "因为积分尚未满足我司要求，并进行核实后决定驳回处理。"
            data.add(warehouseCheckModel)
        }
        pageInfo.hasNextPage = false
        pageInfo.list = data
        return pageInfo
    }

    override fun searchStorageStatementList(
        pageNo: Int,
        status: String?
    ) {
        // The inherited view is cast to the list contract once here to supply the observer's
        // context. The callbacks cast it again when results arrive, and the safe calls skip the
        // update if the view is null.
        val mView = mView as WarehouseCheckListContract.View?
        subscribeSimple(ShopApi.searchStorageStatementList("$pageNo",status),object :
            CommonObserver<PageInfo<WarehouseCheckModel>>(mView?.context){
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                (this@WarehouseCheckListPresenter.mView as WarehouseCheckListContract.View?)?.showMessage(t.message?:"")
            }

            override fun onNext(pageInfo: PageInfo<WarehouseCheckModel>) {
                (this@WarehouseCheckListPresenter.mView as WarehouseCheckListContract.View?)?.refreshUI(pageNo, pageInfo)
            }
        })
    }
}
