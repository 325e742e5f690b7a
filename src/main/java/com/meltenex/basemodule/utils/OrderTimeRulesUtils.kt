/*
 * Looks up per-code day-limit lists from a bundled JSON asset and picks one of three lists by
 * distance band.
 */
package com.meltenex.basemodule.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.model.OrderDayLimitModel
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

object OrderTimeRulesUtils {
    /**
     * Parsed once from order_day_limit.json on first access, then kept for the object's lifetime.
     */
    private val mOrderDayLimitList: MutableList<OrderDayLimitModel?>? by lazy {
        Gson().fromJson<MutableList<OrderDayLimitModel?>?>(
            InputStreamReader(
                BaseApplication.getInstance().assets.open("order_day_limit.json"),
                StandardCharsets.UTF_8
            ), object : TypeToken<MutableList<OrderDayLimitModel?>?>() {
            }.type
        )
    }

    @JvmStatic
    fun getDayLimit(code: String, distance: Double): ArrayList<Int>? {
        val list = ArrayList<OrderDayLimitModel>()
        for (model in mOrderDayLimitList!!) {
            if (model!!.code == code) {
                list.add(model)
            }
        }
        // Only the first matching model counts; with none, a default model stands in and yields an
        // empty list when its code is null or empty.
        val orderDayLimitModel = list.getOrElse(0) { OrderDayLimitModel() }
        if (orderDayLimitModel.code == null || orderDayLimitModel.code!!.isEmpty()) {
            return ArrayList()
        } else if (distance <= 29) {
            return orderDayLimitModel.dayLimit1
        } else if (distance <= 69) {
            return orderDayLimitModel.dayLimit2
        } else if (distance > 69) {
            return orderDayLimitModel.dayLimit3
        } else {
            return ArrayList()
        }
    }
}
