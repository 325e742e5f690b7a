/*
 * Turns a calendar date into zero-padded year, month and day strings held in three builders, which
 * the getters read back. It also checks a filled-in address before letting the view accept it. The
 * builders are updated only while a view is attached. They are pushed to the view only when the
 * caller supplies a calendar.
 */
package com.telvivo.explorepackagingmodule.presenter

import com.meltenex.basemodule.model.explore_packing.LogisticsServicesReservationAddressInfoBean
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.validationPhoneNumber
import com.telvivo.explorepackagingmodule.contract.LogisticsServicesReservationAddressContract
import java.util.Calendar

class LogisticsServicesReservationAddressPresenter(view: LogisticsServicesReservationAddressContract.View) : LogisticsServicesReservationAddressContract.Presenter(view) {

    private val mYearSb = StringBuilder()
    private val mMonthSb = StringBuilder()
    private val mDaySb = StringBuilder()

    /**
     * Example: Calendar.MONTH 2 becomes month 3 and is stored as "03"; day 15 stays "15". With a
     * null argument the current date is used.
     */
    override fun getNowYearMonth(ca: Calendar?) {
        val c = ca ?: Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH) + 1   //0，1月 。。。
        val day = c.get(Calendar.DAY_OF_MONTH)
        if (mView == null) return
        mYearSb.clear()
        mYearSb.append(year)
        mMonthSb.clear()
        mMonthSb.append(if (month < 10) "0$month" else month.toString())
        mDaySb.clear()
        mDaySb.append(if (day < 10) "0$day" else day.toString())
        // With no calendar given, the builders still hold today's date for the getters, but the
        // view is not told.
        if (ca == null) return
        mView.setYearMonthDay(mYearSb.toString(), mMonthSb.toString(), mDaySb.toString())
    }

    override fun getYearStr(): String {
        return mYearSb.toString()
    }

    override fun getMonthStr(): String {
        return mMonthSb.toString()
    }

    override fun getDayStr(): String {
        return mDaySb.toString()
    }

    /**
     * A null bean, or a contact mobile that fails validationPhoneNumber, shows a toast and stops.
     * Only a bean that passes both checks reaches setNowResult.
     */
    override fun ensureNet(bean: LogisticsServicesReservationAddressInfoBean?) {
        if (bean == null){
            ToastUtils.showToast("请填写信息！")
            return
        }
        if (!bean.contactMobile.validationPhoneNumber()){
            ToastUtils.showToast("请填写正确的电话号码!")
            return
        }
        mView?.setNowResult()
    }

}
