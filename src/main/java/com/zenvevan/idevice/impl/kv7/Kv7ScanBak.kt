/*
 * Runs a UHF reader through LifecycleUHFG and passes its results to the three callbacks the caller
 * supplies. init must be called first. It builds the loading dialog and the LifecycleUHFG, then
 * registers that object on the activity lifecycle. Read data and read status are collected only
 * after the SDK callback delivers a non-null transparent value. Start, stop and clear run on the
 * injected scope, while the collectors run on the activity's lifecycleScope.
 */
package com.zenvevan.idevice.impl.kv7

import android.view.KeyEvent

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.zenvevan.idevice.IUHFScan
import com.meltenex.basemodule.R
import com.meltenex.basemodule.constants.PreferencesConstant
import com.meltenex.basemodule.dialog.TankerProgressDialog
import com.uhf.api.cls.Reader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import me.iso88591.uhfg.LifecycleUHFG
import me.iso88591.uhfg.ReadTagInfoParse
import me.iso88591.uhfg.UHFGConfig
import me.iso88591.uhfg.common.keyCallBack
import me.iso88591.uhfg.embStr
import me.iso88591.uhfg.epcStr

class Kv7ScanBak(
    override val callRefreshText: IUHFScan.IRefreshSpeed,
    override val callDataRefresh: IUHFScan.IRefreshData,
    override val callScanStatusChange: IUHFScan.IScanStatus,
    private val coroutineScope: CoroutineScope,
) : IUHFScan {
    /**
     * Assigned in init, so calling clear, isScanning or startOrStop before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lifecyUHFG: LifecycleUHFG

    private lateinit var loading: TankerProgressDialog


    override fun clear() {
        // suspendClear suspends, so it is launched on the injected scope and clear returns before
        // the clearing finishes.
        coroutineScope.launch {
            lifecyUHFG.readerController.suspendClear()
        }
    }


    override fun init(activity: AppCompatActivity) {
        loading = TankerProgressDialog(activity, R.style.CustomDialog)
        loading.setCanceledOnTouchOutside(false)

        lifecyUHFG = LifecycleUHFG(UHFGConfig(
            Kv7Setting.pow,
            Reader.Region_Conf.RG_NA,
            false
        ),
            epcExec = { taginfo ->
                if (Kv7Setting.useEpcFlag == Kv7Setting.Companion.ScanAreaFlag.EPC) epcStr(
                    taginfo,
                    PreferencesConstant.getInstance().rfid_regex,
                    ReadTagInfoParse.TwoDigitsOneSpace
                ) else embStr(
                    taginfo,
                    PreferencesConstant.getInstance().rfid_regex,
                    ReadTagInfoParse.TwoDigitsOneSpace
                )
            },
            callback = { obj, transparent ->
                if (transparent != null) {
                    // Closes the dialog that the setOnInitSdk callback opened.
                    loading.dismiss()
                    activity.lifecycleScope.launchWhenCreated {
                        // collectLatest drops an unfinished refresh when a newer list arrives, and
                        // readingTimeSum is divided by 1000 before being passed on.
                        obj.readerController.readData.collectLatest {
                            callRefreshText.onRefreshSpeed(
                                it.size,
                                obj.readerController.speed,
                                obj.readerController.readingTimeSum / 1000
                            )
                            callDataRefresh.onRefreshData(it)
                        }
                    }
                    activity.lifecycleScope.launchWhenCreated {
                        obj.readerController.readStatusFlow.collect {
                            callScanStatusChange.onScanStatusChange(it)
                        }
                    }

                }
                // Forward the device's F4 key presses to the activity as key events
                activity.keyCallBack(activity) { down, keyCode ->
                    if (KeyEvent.KEYCODE_F4 == keyCode) {
                        // Other key codes are ignored, and F4 reaches the activity's own onKeyDown
                        // or onKeyUp through a synthesized KeyEvent.
                        if (down) activity.onKeyDown(keyCode, KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
                        else activity.onKeyUp(keyCode, KeyEvent(KeyEvent.ACTION_UP, keyCode))
                    }
                }
            }
        )

        // Without this observer, LifecycleUHFG would not follow the activity's lifecycle events.
        activity.lifecycle.addObserver(lifecyUHFG)

        lifecyUHFG.setOnInitSdk {
            loading.setText("连接设备")
            loading.show()
        }
    }

    override fun isScanning(): Boolean {
        return lifecyUHFG.readerController.readStatus
    }

    override fun newestData(): List<String> {
        // Always empty, because data arrives only through callDataRefresh.
        return listOf()
    }


    override fun startOrStop(start: Boolean) {
        if (start) {
            lifecyUHFG.readerController.loopRead(
                if (Kv7Setting.useEpcFlag == Kv7Setting.Companion.ScanAreaFlag.EPC) 1 else 3,
                coroutineScope
            )
        } else {
            lifecyUHFG.readerController.cancel(coroutineScope)
        }
    }

}
