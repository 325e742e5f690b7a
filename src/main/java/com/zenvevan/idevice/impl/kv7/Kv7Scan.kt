/*
 * Adapts a LifecycleUHFG reader to the IUHFScan interface and forwards its results to the three
 * callbacks passed in. init must run before the other methods, since it creates the progress
 * dialog and the reader that they use. It builds the reader with power from Kv7Setting, the PRC
 * region and a per-tag parser, and it links the reader to the activity lifecycle. When the reader
 * reports a non-null manager, the dialog closes and the read-data and read-status flows start
 * feeding the callbacks.
 */
package com.zenvevan.idevice.impl.kv7

import android.view.KeyEvent
import kotlinx.coroutines.flow.collect

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleEventObserver

import com.zenvevan.idevice.IUHFScan
import com.meltenex.basemodule.R
import com.meltenex.basemodule.constants.PreferencesConstant
import com.meltenex.basemodule.dialog.TankerProgressDialog
import com.uhf.api.cls.Reader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

import me.iso88591.uhfg.LifecycleUHFG
import me.iso88591.uhfg.ReadTagInfoParse
import me.iso88591.uhfg.UHFGConfig
import me.iso88591.uhfg.embStr
import me.iso88591.uhfg.epcStr
import me.iso88591.uhfg.common.keyCallBack

class Kv7Scan(
    override val callRefreshText: IUHFScan.IRefreshSpeed,
    override val callDataRefresh: IUHFScan.IRefreshData,
    override val callScanStatusChange: IUHFScan.IScanStatus,
    private val coroutineScope: CoroutineScope
) : IUHFScan {
    /**
     * This is lateinit and set only in init, so isScanning, startOrStop and clear throw
     * UninitializedPropertyAccessException if called first.
     */
    lateinit var lifecyUHFG: LifecycleUHFG
    private lateinit var loading: TankerProgressDialog
    override fun isScanning(): Boolean = lifecyUHFG.readerController.readStatus

    /**
     * Always empty, because tag data reaches callers only through callDataRefresh.
     */
    override fun newestData(): List<String> = emptyList()

    override fun startOrStop(start: Boolean) {
        if (start) {
            // The mode argument is 1 when useEpcFlag is EPC and 3 otherwise, and it is read on
            // each start, so a changed flag takes effect on the next start.
            lifecyUHFG.readerController.loopRead(
                if (Kv7Setting.useEpcFlag == Kv7Setting.Companion.ScanAreaFlag.EPC) 1 else 3,
                coroutineScope
            )
        } else {
            // cancel gets the inner coroutine's scope, and any exception is printed and swallowed,
            // so a failed stop never reaches the caller.
            coroutineScope.launch {
                launch {
                    try {
                        lifecyUHFG.readerController.cancel(this)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun isCloseRfid(): Boolean = true

    override fun clear() {
        coroutineScope.launch {
            // This returns at once, before clearing finishes, because suspendClear must run inside
            // a coroutine.
            lifecyUHFG.readerController.suspendClear()
        }
    }

    override fun init(activity: AppCompatActivity) {
        loading =
            TankerProgressDialog(activity, R.style.CustomDialog).apply {
                setCanceledOnTouchOutside(false)
            }
        lifecyUHFG = LifecycleUHFG(
            UHFGConfig(
                Kv7Setting.pow,
                Reader.Region_Conf.RG_PRC,
                false
            ),
            {
                // Each tag is turned into a string from its EPC or its other area, using the
                // stored rfid_regex and the TwoDigitsOneSpace format.
                if (Kv7Setting.useEpcFlag == Kv7Setting.Companion.ScanAreaFlag.EPC) {
                    it.epcStr(
                        PreferencesConstant.getInstance().rfid_regex,
                        ReadTagInfoParse.TwoDigitsOneSpace
                    )
                } else {
                    it.embStr(
                        PreferencesConstant.getInstance().rfid_regex,
                        ReadTagInfoParse.TwoDigitsOneSpace
                    )
                }
            },
            { scope, uhfg, manager ->
                manager?.also {
                    // With a null manager the dialog stays open and no flows are collected, but
                    // key forwarding below is still registered.
                    loading.dismiss()
                    scope.launch {
                        // collectLatest cancels the callbacks for a list that is still running
                        // when a newer list arrives.
                        uhfg.readerController.readData.collectLatest { list ->
                            callDataRefresh.onRefreshData(list)
                            callRefreshText.onRefreshSpeed(
                                list.size,
                                uhfg.readerController.speed,
                                uhfg.readerController.readingTimeSum / 1000
                            )
                        }
                    }
                    scope.launch {
                        uhfg.readerController.readStatusFlow.collect {
                            callScanStatusChange.onScanStatusChange(it)
                        }
                    }
                }
                // Forward the hardware scan key (keycode 134) to the activity
                activity.keyCallBack(activity) { down, keyCode ->
                    if (134 == keyCode) {
                        // Actions 0 and 1 are KeyEvent.ACTION_DOWN and ACTION_UP.
                        if (down) activity.onKeyDown(keyCode, KeyEvent(0, keyCode))
                        else activity.onKeyUp(keyCode, KeyEvent(1, keyCode))
                    }
                }

            })

        activity.lifecycle.addObserver(LifecycleEventObserver { source, event ->
            try {
                lifecyUHFG.onStateChanged(source, event)
            } catch (e: Exception) {
                // A failure in lifecycle handling is printed and also closes the dialog, so the
                // loading indicator is not left on screen.
                e.printStackTrace()
                loading.dismiss()
            }
        })
        // This is set after construction and runs when the SDK starts initializing, showing the
        // dialog until the ready callback dismisses it.
        lifecyUHFG.onInitSdk = {
            loading.setText("连接设备")
            loading.show()
        }
    }
}
