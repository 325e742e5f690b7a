/*
 * Contract for the receive-address list screen: the presenter's list call takes no arguments and
 * returns nothing, and the view is redrawn from a list of ShopAddressModel.
 */
package com.telvivo.explorepackagingmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.explore_packing.ShopAddressModel
import java.util.ArrayList

/**
 * @desc： 地址清单 契约接口
 */
interface AddressListContract {

    interface View : BaseView {
        /**
         * Requires a java.util.ArrayList rather than a read-only List, so callers must supply that
         * concrete type.
         */
        fun refreshUi(list: ArrayList<ShopAddressModel>)
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        abstract fun listCustomerShopReceiveAddress()
    }
}
