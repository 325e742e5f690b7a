/*
 * Builds up a list of tray stock check records page by page. netList moves the page counter and
 * requests that page. On success it appends the rows to mList, clearing it first on a refresh. The
 * view then gets four values: whether another page exists, whether this was a refresh, the index
 * where the new rows start, and how many arrived. getList returns mList itself, not a copy.
 */
package com.meltenex.managemodule.presenter

import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.TrayStockCheckResponseModel
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.managemodule.api.ManageApi
import com.meltenex.managemodule.contract.InventoryCountContract

class InventoryCountPresenter(view: InventoryCountContract.View) : InventoryCountContract.Presenter(view) {

    private val mList = ArrayList<TrayStockCheckResponseModel>()

    /**
     * 1-based number of the page last requested; a refresh resets it to 1 and each load-more adds
     * one.
     */
    private var pagerNumber = 1

    override fun netList(isRefresh: Boolean) {
        // With no view attached, nothing is requested and the page counter is left unchanged.
        if (mView == null) {
            return
        }
        val previousPage = pagerNumber
        if (isRefresh) {
            pagerNumber = 1
        } else {
            pagerNumber++
        }

        subscribeSimple(ManageApi.getInstance().searchTrayStockCheckList(pagerNumber),
                object : CommonObserver<PageInfo<TrayStockCheckResponseModel>>(mView.context) {
                    override fun onNext(data: PageInfo<TrayStockCheckResponseModel>) {
                        if (mView == null) {
                            return
                        }
                        if (isRefresh) {
                            mList.clear()
                        }
                        // Example: 20 rows are held and load-more brings 10, so refreshUi receives
                        // (hasNext, false, 20, 10). After a refresh, before is 0 because the list
                        // was just cleared.
                        val before = mList.size

                        mList.addAll(data.list)

                        mView?.refreshUi(data.isHasNextPage, isRefresh, before, data.list.size)
                    }

                    override fun onError(throwable: ExceptionEngine.ResponseThrowable?) {
                        if (mView == null) {
                            return
                        }
                        // Undoes the page step taken in netList so the next load-more asks for the
                        // same page again; after a failed refresh the page of the kept rows returns.
                        pagerNumber = previousPage
                        ToastUtils.showToast(throwable?.message ?: "")
                        mView?.showMessage(throwable?.message ?: "")
                        mView?.closeSrlRefresh()
                    }
                })
    }

    override fun getList(): List<TrayStockCheckResponseModel> {
        return mList
    }
}
