/*
 * Contract for a UHF RFID scanner. An implementation reports scan state, tag lists and read speed
 * through three callback objects it exposes. The caller controls it with init, startOrStop,
 * newestData, isScanning and clear.
 */
package com.zenvevan.idevice

import androidx.appcompat.app.AppCompatActivity

interface IUHFScan {

    interface IScanStatus {
        fun onScanStatusChange(isScanning: Boolean)
    }

    interface IRefreshData {
        fun onRefreshData(dataList: List<String>)
    }

    interface IRefreshSpeed {
        /**
         * In CommonScan, totalReadCount is the size of the list just passed to onRefreshData, and
         * seconds is never negative.
         */
        fun onRefreshSpeed(totalReadCount: Int, readRate: Int, seconds: Long)
    }

    /**RFID扫描状态改变*/
    val callScanStatusChange: IScanStatus

    /**RFID数据刷新*/
    val callDataRefresh: IRefreshData

    /**扫描速度刷新*/
    val callRefreshText: IRefreshSpeed

    /**开始/停止扫描*/
    fun startOrStop(start: Boolean)

    /**获取最新数据*/
    fun newestData(): List<String>

    /**状态*/
    fun isScanning(): Boolean

    /**
     * 是否启用--IOT版本,只有IOT才需要这个字段
     * */
    fun isCloseRfid(): Boolean

    /**初始化 onCreate里面调用*/
    fun init(activity: AppCompatActivity)

    /**清空*/
    fun clear()
}
