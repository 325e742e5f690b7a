/*
 * Contract for the address step of a logistics service reservation, which handles a date split
 * into year, month and day strings. The presenter exposes each part and takes a Calendar in
 * getNowYearMonth, while the view receives the parts through setYearMonthDay.
 */
package com.telvivo.explorepackagingmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.explore_packing.LogisticsServicesReservationAddressInfoBean
import java.util.Calendar

/**
 * @desc： 物流服务预约-商品地址 契约接口
 */
interface LogisticsServicesReservationAddressContract {

    interface View : BaseView {
        fun setNowResult()
        fun setYearMonthDay(yearStr: String, monthStr: String, dayStr: String)
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        abstract fun getYearStr(): String
        abstract fun getMonthStr(): String
        abstract fun getDayStr(): String
        /**
         * The Calendar argument is nullable, so implementations must cope with being given none.
         */
        abstract fun getNowYearMonth(ca: Calendar?)
        /**
         * Accepts a nullable address bean.
         */
        abstract fun ensureNet(bean: LogisticsServicesReservationAddressInfoBean?)
    }
}
