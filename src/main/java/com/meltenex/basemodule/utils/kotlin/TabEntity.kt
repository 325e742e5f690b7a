/*
 * Adapts a title and selected and unselected icon resources to CustomTabEntity, carrying an
 * IFragmentCreate that defaults to IFragmentCreate.Companion.
 */
package com.meltenex.basemodule.utils.kotlin

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * tab 通用实体类
 */
data class TabEntity(
    var title: String, // name
    var selectedIcon: Int, // 选中
    var unSelectedIcon: Int, // 未选中
    val fragmentCreate: IFragmentCreate = IFragmentCreate.Companion
) : CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon


    override fun getTabUnselectedIcon(): Int = unSelectedIcon


}
