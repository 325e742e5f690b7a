/*
 * Loads the paged list of transport records for the list screen. getList asks the stock API for
 * one page and forwards the resulting PageInfo, with the requested page number, to the view's
 * refreshUI. Errors reported through the CommonObserver are shown as a message, and refreshUI is
 * not called for them.
 */
package com.meltenex.stockmodule.presenter

import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.LogisticsListModel
import com.meltenex.stockmodule.api.StockApi
import com.meltenex.stockmodule.contract.TransportRecordListContract

/**
 * The view is force-unwrapped, so a null argument throws a NullPointerException here.
 */
class TransportRecordListPresenter(view: TransportRecordListContract.View?) : TransportRecordListContract.Presenter(view!!) {

    // Sample data for local testing
    private fun getData(): PageInfo<LogisticsListModel> {
        // Sample page of twenty records with hasNextPage set; canConfirm alternates by index, "0"
        // for odd i and "1" for even i, so record 1 gets "0" and record 2 gets "1".
        val model = PageInfo<LogisticsListModel>()
        val list: MutableList<LogisticsListModel> = arrayListOf()
        for (i in 1..20) {
            val m = LogisticsListModel()
            m.logisticsDemandStatus = "1"
            m.logisticsDemandId = "HR202200020220${i}"
            m.logisticsDemandCode = "CR202200020220${i}"
            m.sourceWarehouseName = "示例仓库${i}"
            m.warehouseAddress = "示例路1号101"
            m.category = "示例液体 IBC${i}"
            m.createdTime = "2025.04.01"
            m.applyCount = "10${i}"
            m.canConfirm = if (i % 2 != 0) "0" else "1"
            list.add(m)
        }
        model.hasNextPage = true
        model.list = list
        return model
    }

    override fun getList(page: Int) {
        subscribeSimple(StockApi.getInstance().searchLogisticsItem(page), object : CommonObserver<PageInfo<LogisticsListModel>>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(model: PageInfo<LogisticsListModel>) {
                mView.refreshUI(page, model)
            }
        })
    }
}
