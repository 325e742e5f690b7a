/*
 * Builds the scan engine for the current handset. DeviceEnum.deviceType() selects one IUHFScan
 * implementation, and the three listener callbacks are passed to it unchanged, so the caller
 * receives speed, data and status updates from whichever reader was chosen.
 */
package com.zenvevan.idevice.impl.di

import com.zenvevan.idevice.IUHFScan
import com.zenvevan.idevice.impl.common.CommonScan
import com.zenvevan.idevice.impl.dt50.DT50Scan
import com.zenvevan.idevice.impl.dt51.DT51Scan
import com.zenvevan.idevice.impl.kjd.KjdScan
import com.zenvevan.idevice.impl.kv7.Kv7Scan
import com.meltenex.basemodule.constants.DeviceEnum
import kotlinx.coroutines.CoroutineScope

object ScanDi {

    fun inject(
        callRefreshText: IUHFScan.IRefreshSpeed,
        callDataRefresh: IUHFScan.IRefreshData,
        callScanStatusChange: IUHFScan.IScanStatus,
        coroutineScope: CoroutineScope
    ): IUHFScan {
        // Of the branches here, only K71 also receives the coroutine scope.
        return when (DeviceEnum.deviceType()) {
            DeviceEnum.DT50 -> {
                DT50Scan(callRefreshText, callDataRefresh, callScanStatusChange)
            }
            DeviceEnum.K71 -> {
                Kv7Scan(callRefreshText, callDataRefresh, callScanStatusChange, coroutineScope)
            }
            DeviceEnum.COMMON -> {
                CommonScan(callRefreshText, callDataRefresh, callScanStatusChange)
            }
            DeviceEnum.DT51 -> {
                DT51Scan(callRefreshText, callDataRefresh, callScanStatusChange)
            }
            DeviceEnum.KJD -> {
                KjdScan(callRefreshText, callDataRefresh, callScanStatusChange)
            }
            else -> {
                // There is no fallback branch, so an unlisted device type makes inject throw
                // instead of returning a generic scanner.
                throw IllegalStateException("illegal device")
            }
        }
    }
}
