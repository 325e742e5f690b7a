/*
 * Loads the counter-offer stock-out list page by page for a start time and keeps every loaded row
 * in one list, which the view reads through getModelList. A refresh restarts at page 1 and
 * replaces the rows, while a load-more asks for the next page and appends to them. After each
 * success it posts a no-data state on RxBus and tells the view how many rows were already shown
 * and how many were added. A failed request restores the previous page number.
 */
package com.meltenex.stockmodule.presenter

import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.constants.NoDataTypeEnum
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.event.msg.NoDataFragmentMs
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.stock_model.SearchRecycleOutListResponseModel
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.stockmodule.api.StockApi
import com.meltenex.stockmodule.contract.CounterOfferContract

/**
 * 还盘出库
 *
 */
class CounterOfferPresenter(view: CounterOfferContract.View) :
    CounterOfferContract.Presenter(view) {

    /**
     * getModelList hands this same instance to the view, so the rows added here are the rows the
     * view lists.
     */
    private val mList = mutableListOf<SearchRecycleOutListResponseModel>()
    /**
     * The current page number, starting at 1.
     */
    private var mPageNumber = 1
    override fun getModelList(): MutableList<SearchRecycleOutListResponseModel> {
        return mList
    }

    override fun netList(isRefresh: Boolean, startTime: String?) {
        mView ?: return
        // A null start time clears the rows, posts the NULL state and closes the refresh without
        // making a request. The page number is left unchanged.
        if (startTime == null) {
            mList.clear()
            RxBus.getInstanceBus().post(NoDataFragmentMs(NoDataTypeEnum.NULL))
            (mView as CounterOfferContract.View).closeRefresh()
            return
        }
        // Worked example: with page 3 loaded, a load-more asks for page 4 and a refresh asks for
        // page 1. If either request fails, mPageNumber goes back to 3.
        val previousPage = mPageNumber
        if (isRefresh) {
            mPageNumber = 1
        } else {
            mPageNumber++
        }
        subscribeSimple(StockApi.getInstance().searchRecycleOutList(startTime,mPageNumber), object : CommonObserver<PageInfo<SearchRecycleOutListResponseModel>>(mView.context, false) {

            override fun onError(throwable: ExceptionEngine.ResponseThrowable?) {
                // Returns to the page last loaded, so the next load-more asks for the page after
                // the rows still shown.
                mPageNumber = previousPage
                (mView as CounterOfferContract.View?)?.apply {
                    ToastUtils.showToast(throwable!!.message)
                    closeRefresh()
                }
            }


            override fun onNext(data : PageInfo<SearchRecycleOutListResponseModel>) {
                // The list is updated even if the view has since detached; only the view calls
                // below are skipped.
                if (isRefresh){
                    mList.clear()
                }
                // This size is read after a refresh has cleared the list, so it is 0 on refresh.
                // On a load-more with 20 rows shown and 10 returned, refreshData gets 20 and 10.
                val oldDataSize = mList.size
                val newDataList = data.list

                val newDataSize = newDataList.size
                if (newDataList.isNotEmpty()){
                    mList.addAll(newDataList)
                }
                (mView as CounterOfferContract.View?)?.apply {
                    // The check covers the whole list, so a load-more that returns no rows still
                    // posts NULL while earlier rows remain.
                    if (mList.isEmpty()){
                        RxBus.getInstanceBus().post(NoDataFragmentMs(NoDataTypeEnum.NO_DATA))
                    }else{
                        RxBus.getInstanceBus().post(NoDataFragmentMs(NoDataTypeEnum.NULL))
                    }
                    refreshData(isRefresh,data.isHasNextPage, oldDataSize, newDataSize)
                    closeRefresh()
                }
            }
        })

    }
}
