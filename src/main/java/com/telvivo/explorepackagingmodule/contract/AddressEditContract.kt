/*
 * Contract for adding or editing a shop receive address: the view adds nothing to BaseView, and
 * the presenter takes eleven string fields describing one address.
 */
package com.telvivo.explorepackagingmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl

/**
 * @desc： 地址编辑 契约接口
 */
interface AddressEditContract {

    interface View : BaseView

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        /**
         * Every value, including the isDefault flag, is a String rather than a typed value, and
         * callers pass all eleven in this fixed order.
         */
        abstract fun addOrEditCustomerShopReceiveAddress(
            addressDetail: String,
            areaId: String,
            areaName: String,
            cityId: String,
            cityName: String,
            isDefault: String,
            provinceId: String,
            provinceName: String,
            shopReceiveAddressId: String,
            userMobile: String,
            userName: String
        )
    }
}
