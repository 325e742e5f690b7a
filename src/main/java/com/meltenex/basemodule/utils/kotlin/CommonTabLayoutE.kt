/*
 * Copies a list of any CustomTabEntity subtype into an ArrayList<CustomTabEntity>, the exact type
 * the member setTabData takes.
 */
package com.meltenex.basemodule.utils.kotlin

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity

import java.util.ArrayList

fun <T : CustomTabEntity> CommonTabLayout.setTabData(tabDatas: ArrayList<out T>) {
    val data = ArrayList<CustomTabEntity>()
    tabDatas.forEach {
        data.add(it)
    }
    this.setTabData(data)
}
