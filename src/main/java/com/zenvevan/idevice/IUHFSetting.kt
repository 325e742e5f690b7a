package com.zenvevan.idevice

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle

/**
 * Reader settings for UHF; init must run before the read and refresh calls.
 */
interface IUHFSetting {
    /**
     * 初始化
     *
     * @param context 界面context
     * @param lifecycle 界面lifecycle
     */
    fun init(context: Context, lifecycle: Lifecycle)

    /**
     * 读取功率
     */
    fun readPower(): Int


    /**
     * 读取温度
     */
    fun readTemperature(): String

    /**
     * 刷新功率
     * 结果回调刷新界面
     */
    fun refreshPower()

    /**
     * 刷新温度
     * 结果回调刷新界面
     */
    fun refreshTemperature()

    /**
     * 保存设置
     *
     * @param power     功率数值
     * @param openVoice 是否使用铃声
     */
    fun save(power: Int, openVoice: Boolean)

    /**
     * openVoice:是否使用铃声
     *
     * @return true:使用 false:不使用
     */
    fun openVoince(): Boolean

    /**
     * 设置专用UI
     * */
    fun specialUi(parent: FrameLayout) {}

}
