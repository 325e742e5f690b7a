/*
 * Picks the search hint text and the result fragment from the view's search type, and sends
 * no-data messages either back to the normal display or on to the no-data screen. The fragment is
 * built once and cached, and initUi reports whether it exists yet, so getFragment must run first
 * for the fragment to be shown.
 */
package com.meltenex.basemodule.view.search

import androidx.fragment.app.Fragment
import com.meltenex.basemodule.constants.NoDataTypeEnum
import com.meltenex.basemodule.constants.SearchTypeEnum
import com.meltenex.basemodule.event.msg.NoDataFragmentMs
import com.meltenex.basemodule.model.SearchRequestParameterModel
import com.meltenex.basemodule.utils.ARouterManagerUtils

class SearchPresenter(view: SearchContract.View) : SearchContract.Presenter(view) {
    override val etHintStr: String
        get() {
            return when (mView.typeEnum){
                SearchTypeEnum.COUNTER_OFFER_SEARCH ->"可搜索车船号、运单号"
                SearchTypeEnum.ADD_OUT_STOCK_SEARCH_CAR_NUMBER ->"可搜索车船号"
                else -> "请输入搜索内容"
            }
        }


    private var mFragment :Fragment?=null
    override fun getFragment(searchRequestParameterModel: SearchRequestParameterModel): Fragment {
        // Once built, the same fragment comes back on every call, whatever model is passed.
        if (mFragment !=null){
            return mFragment!!
        }
        mFragment= when (mView.typeEnum) {
            SearchTypeEnum.COUNTER_OFFER_SEARCH -> ARouterManagerUtils.gotoStockMCounterOfferSearchFragment()
            SearchTypeEnum.ADD_OUT_STOCK_SEARCH_CAR_NUMBER -> ARouterManagerUtils.gotoCMAddOutStockSearchCarNumberFragment(searchRequestParameterModel)
            else -> throw IllegalArgumentException("请传递正确的 type类型")
        }
        return mFragment!!
    }

    override fun initUi() {

        if (mView == null)return
        mView.showFragment(mFragment !=null)
    }





    override fun doWithShow(noDataFragmentMs: NoDataFragmentMs) {
        // NULL means there is nothing to report, so the normal display is restored.
        if (noDataFragmentMs.noDataTypeEnum == NoDataTypeEnum.NULL){
            initUi()
        }else{
            mView.showNoDataFragment(noDataFragmentMs.noDataTypeEnum)
        }
    }


}
