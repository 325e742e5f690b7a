/*
 * Contract for confirming an explore-packaging order: the presenter exposes an address model,
 * loads an address by id and submits the order, while the view shows a success popup or refreshes
 * its address display.
 */
package com.telvivo.explorepackagingmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.explore_packing.GetScoreGoodsDetailResponseModel
import com.meltenex.basemodule.model.explore_packing.ShopAddressDetailModel

/**
 * @desc： 探包装确认订单 契约接口
 */
interface ExplorePackagingConfirmOrderContract {

    interface View : BaseView {
        fun showOrderSubmitSuccessPopupWindow()
        fun refreshAddress()
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        /**
         * Nullable, so the view must handle the case where no address model is set.
         */
        abstract val addressModel: ShopAddressDetailModel?
        abstract fun getAddressDetail(addressId: String)
        /**
         * The quantity and the total amount arrive as strings alongside the goods model, not as
         * numbers.
         */
        abstract fun ensureNet(goodModel: GetScoreGoodsDetailResponseModel, numberStr: String, totalAmountStr: String)
    }
}
