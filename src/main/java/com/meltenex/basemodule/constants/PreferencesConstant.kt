/*
 * Exposes stored settings as delegated properties of a lazily built singleton, all kept in the
 * same preferences file, each with its own default value. Building the instance evaluates every
 * delegate against BaseApplication's context, so getInstance must run only once that application
 * instance is available.
 */
package com.meltenex.basemodule.constants

import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.utils.preferences.preferencesExt

/**
 * 存在 XML　文件的常量
 */
class PreferencesConstant private constructor() {

    /**
     * Both _session and _flag read as -1 until a value has been stored for them.
     */
    var _session by BaseApplication.getInstance().applicationContext.preferencesExt(-1, filename = "yelo_enjoy_pallet")

    var _flag by BaseApplication.getInstance().applicationContext.preferencesExt(-1, filename = "yelo_enjoy_pallet")

       /**
         * 设置是否开启验证提示
         */
        var beeper_model by BaseApplication.getInstance().applicationContext.preferencesExt(2, filename = "yelo_enjoy_pallet")

        /**
         * RFID 编码校验正则
         */
        var rfid_regex by BaseApplication.getInstance().applicationContext.preferencesExt("^((1[1-2]11)[A-Z0-9]{8}\$|(86)[A-Z0-9]{10}\$|(87)[A-Z0-9]{10}\$|(F1)[A-Z0-9]{10}\$|(F6)[A-Z0-9]{10}\$|(BC)[A-Z0-9]{10}\$)", filename = "yelo_enjoy_pallet")

        /**
         * 是否第一次进入物流服务预定商品页面
         */
        var is_first_into_logistics_services_reservation_goods by BaseApplication.getInstance().applicationContext.preferencesExt(true, filename = "yelo_enjoy_pallet")

        /**
         * 会员动画显示标记，按当前用户手机号分别保存
         */
        var is_show_member_animation by BaseApplication.getInstance().applicationContext.preferencesExt(0, { "${BaseApplication.getInstance().userManager.phone}_is_show_member_animation" }, filename = "yelo_enjoy_pallet")

    companion object {

        private var instance: PreferencesConstant? = null

        // Synchronized so that concurrent first calls create only one instance; every later call
        // returns the cached one.
        @JvmStatic
        @Synchronized
        fun getInstance(): PreferencesConstant {
            if (instance == null)
                instance = PreferencesConstant()
            return instance!!
        }
    }
}
