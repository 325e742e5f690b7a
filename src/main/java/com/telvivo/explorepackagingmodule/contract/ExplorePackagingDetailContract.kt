/*
 * Contract for a goods detail screen: the presenter fetches the detail by id and loads mine info,
 * and the view renders the detail model or moves on through gotoNext.
 */
package com.telvivo.explorepackagingmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.explore_packing.GetScoreGoodsDetailResponseModel

/**
 * @desc： 探包装详情 契约接口
 */
interface ExplorePackagingDetailContract {

    interface View : BaseView {
        fun refreshUi(t: GetScoreGoodsDetailResponseModel)
        fun gotoNext()
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        abstract fun getScoreShopGetScoreGoodsDetail(id: String)
        /**
         * Declared non-null, so an implementation has to return a model or throw if called before
         * any detail exists.
         */
        abstract fun getModel(): GetScoreGoodsDetailResponseModel
        abstract fun getMineInfo()
    }
}
