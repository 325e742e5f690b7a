/*
 * Contract for searching goods to add to a reservation: the presenter maps a search value to a
 * list of strings, and the view can refresh an item.
 */
package com.telvivo.explorepackagingmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl

/**
 * @desc： 物流服务预约-商品添加商品搜索 契约接口
 */
interface LogisticsServicesReservationGoodsAddGoodSearchContract {

    interface View : BaseView {
        fun refreshItem()
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        /**
         * Returns the results directly as a read-only List instead of through a view callback.
         */
        abstract fun getItemList(value: String): List<String>
    }
}
