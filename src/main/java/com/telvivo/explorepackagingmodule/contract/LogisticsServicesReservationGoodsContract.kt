/*
 * Empty contract for the reservation goods step: neither the view nor the presenter adds any
 * member to BaseView or BasePresenterImpl.
 */
package com.telvivo.explorepackagingmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl

/**
 * @desc： 物流服务预约-商品 契约接口
 */
interface LogisticsServicesReservationGoodsContract {

    interface View : BaseView {
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
    }
}
