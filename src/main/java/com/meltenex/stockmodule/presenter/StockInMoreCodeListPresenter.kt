/*
 * Fetches one page of extra codes for an order code and hands it to the view's refreshUI, together
 * with the page index that was requested. The caller owns the page numbering: the presenter stores
 * no page number or rows, so the view must use pageIndex to decide whether to replace or append.
 * Errors reach the view only as a message.
 */
package com.meltenex.stockmodule.presenter

import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.StockInMoreCodeListModel
import com.meltenex.stockmodule.api.StockApi
import com.meltenex.stockmodule.contract.StockInMoreCodeListContract

class StockInMoreCodeListPresenter(view: StockInMoreCodeListContract.View?) :
    StockInMoreCodeListContract.Presenter(view!!) {

    private fun getData(): PageInfo<StockInMoreCodeListModel> {
        val pageInfo = PageInfo<StockInMoreCodeListModel>()
        val list = mutableListOf<StockInMoreCodeListModel>()
        for (i in 1 until 21) {
            val model = StockInMoreCodeListModel()
            model.checimalCode = "HR202200020220$i"
            model.deliveryCode = "CR202200020220$i"
            list.add(model)
        }
        pageInfo.isHasNextPage = true
        pageInfo.list = list
        return pageInfo
    }

    /**
     * The observer captures pageIndex, so refreshUI receives the index of this request even if
     * another page was requested in the meantime. For example, getList(2, code) ends in
     * refreshUI(2, page).
     */
    override fun getList(pageIndex: Int, orderCode: String) {
        val moreCode = StockApi.getInstance().getMoreCode(pageIndex, orderCode)
        subscribeSimple(
            moreCode,
            object : CommonObserver<PageInfo<StockInMoreCodeListModel>>(mView.context) {
                override fun onNext(pageInfo: PageInfo<StockInMoreCodeListModel>) {
                    (mView as StockInMoreCodeListContract.View).refreshUI(
                        pageIndex,
                        pageInfo
                    )
                }

                // refreshUI is not called on failure, so the view is not asked to change its rows.
                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    mView.showMessage(t.message)

                }
            }
        )
    }
}
