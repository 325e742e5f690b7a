/*
 * Contract for the explore-packaging home screen, which pages a goods list and shows company info;
 * refreshData tells the view how a load went and which items changed, and getGoodsList returns the
 * list of goods models.
 */
package com.telvivo.explorepackagingmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.explore_packing.ListScoreGoodsResponseModel
import com.meltenex.basemodule.model.mine_model.BasicCompanyInfo

/**
 * @desc： 探包装首页 契约接口
 */
interface ExplorePackagingContract {

    interface View : BaseView {
        /**
         * Reports whether the request succeeded, whether it was a top refresh, the start position
         * and count of changed items, and whether another page exists.
         */
        fun refreshData(isSuccessNet: Boolean, refreshTop: Boolean, startPosition: Int, count: Int, hasNextPage: Boolean)
        fun refreshUI(model: BasicCompanyInfo?)
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        abstract fun refreshData(
            isRefreshTop: Boolean
        )

        abstract fun getBasicCompanyInfo()

        /**
         * Returns a MutableList, so callers can change its contents.
         */
        abstract fun getGoodsList(): MutableList<ListScoreGoodsResponseModel>
    }
}
