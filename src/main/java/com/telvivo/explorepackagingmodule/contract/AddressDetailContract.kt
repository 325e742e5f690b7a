/*
 * Pairs a view that redraws from one ShopAddressDetailModel with a presenter that requests an
 * address detail; the presenter passes its view straight to BasePresenterImpl when constructed.
 */
package com.telvivo.explorepackagingmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.explore_packing.ShopAddressDetailModel

/**
 * @desc： 地址详情 契约接口
 */
interface AddressDetailContract {

    interface View : BaseView {
        fun refreshUi(model: ShopAddressDetailModel)
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        /**
         * Returns nothing, so any fetched detail has to reach the view through a callback such as
         * refreshUi.
         */
        abstract fun getCustomerShopReceiveAddressDetail(operateType: String, shopReceiveAddressId: String)
    }
}
