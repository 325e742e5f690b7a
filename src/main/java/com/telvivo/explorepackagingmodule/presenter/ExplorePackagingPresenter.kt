/*
 * Loads a company info record and a paged list of score goods, and passes each result to the view.
 * refreshData moves a shared page counter before each request and puts it back if the request
 * fails. On success it appends goods to mGoodList and tells the view which range was added. The
 * view reads that same list through getGoodsList. A refresh restarts at page 1 and clears the list
 * only once the new page has arrived.
 */
package com.telvivo.explorepackagingmodule.presenter

import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.explore_packing.ListScoreGoodsResponseModel
import com.meltenex.basemodule.model.mine_model.BasicCompanyInfo
import com.telvivo.explorepackagingmodule.api.LogisticsRecordApi
import com.telvivo.explorepackagingmodule.contract.ExplorePackagingContract

class ExplorePackagingPresenter(view: ExplorePackagingContract.View) : ExplorePackagingContract.Presenter(view){

    /**
     * Page most recently asked for; after a failure it is restored, so it stays at the last page
     * that loaded.
     */
    private var mPagerNumber = 1
    /**
     * The one list instance that both getGoodsList and refreshData use; it is changed in place and
     * never replaced.
     */
    private val mGoodList = ArrayList<ListScoreGoodsResponseModel>()


    /**
     * 获取物流企业基础信息表
     * */
    override fun getBasicCompanyInfo() {
        val observable = BaseModuleApi.getInstance().basicCompanyInfo
        subscribeSimple(
            observable,
            object : CommonObserver<BasicCompanyInfo>(mView.context) {
                override fun onNext(model: BasicCompanyInfo) {
                    mView.refreshUI(model)
                }

                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    mView.showMessage(t.message)
                }
            }
        )
    }

    /**
     * Returns the live list rather than a copy, so the view sees entries as soon as onNext adds
     * them.
     */
    override fun getGoodsList(): MutableList<ListScoreGoodsResponseModel> {
        return mGoodList
    }

    override fun refreshData(isRefresh: Boolean) {
        if (mView == null) return
        // Kept so onError can restore the counter after the step below.
        val previousPage = mPagerNumber
        // Loading more moves the counter up, for example from 2 to 3. A refresh always asks for
        // page 1.
        if (!isRefresh) {
            mPagerNumber++
        }else{
            mPagerNumber = 1
        }
        val observable = LogisticsRecordApi.getInstance()
            .scoreShopListScoreGoods(mPagerNumber)
        subscribeSimple(
            observable,
            object : CommonObserver<PageInfo<ListScoreGoodsResponseModel>>(mView.context, false) {

                // A failure reports nothing added and no next page, and leaves mGoodList as it
                // was.
                override fun onError(t: ExceptionEngine.ResponseThrowable?) {
                    // Undoes the page step taken before the request so a retry asks for the same
                    // page; on a failed refresh the counter returns to the page last loaded.
                    mPagerNumber = previousPage
                    if (mView == null) return
                    mView.refreshData(
                        isSuccessNet = false,
                        refreshTop = isRefresh,
                        startPosition = 0,
                        count = 0,
                        hasNextPage = false
                    )
                }

                override fun onNext(t: PageInfo<ListScoreGoodsResponseModel>) {
                    if (mView == null) return
                    // The list is cleared here rather than before the request, so a failed refresh
                    // keeps the old goods on screen.
                    if (isRefresh) mGoodList.clear()
                    // Example: 30 goods already held and a page of 20 arrives. Only 10 fit, so
                    // startPosition is 30 and count is 10.
                    val startCount = mGoodList.size
                    var count = 0
                    if (!t.list.isNullOrEmpty()){
                        for (item in t.list){
                            // the whole list holds at most 40 goods
                            if (mGoodList.size >= 40) break
                            count++
                            mGoodList.add(item)
                        }
                    }
                    mView.refreshData(
                        isSuccessNet = true,
                        refreshTop = isRefresh,
                        startPosition = startCount,
                        count = count,
                        hasNextPage = if (mPagerNumber == 7) false else t.isHasNextPage
                    )
                }
            }
        )
    }

}
