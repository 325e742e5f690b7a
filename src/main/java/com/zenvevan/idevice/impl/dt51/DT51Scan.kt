/*
 * Wraps an RFID reader SDK as an IUHFScan so an activity can run tag inventories and see the
 * results. init ties the reader's lifetime to the activity: initRfid connects on ON_CREATE and the
 * SDK is released on ON_DESTROY. Once connected, the SDK's data callback cuts each tag's TID or
 * EPC down, formats it and keeps each distinct code once in codeList. It then pushes both the list
 * and a tags-per-second figure to the UI callbacks. startOrStop only reaches the reader after
 * RFID_INIT_STATUS has been set by a successful connection, and it resets the counters when an
 * inventory starts.
 */
package com.zenvevan.idevice.impl.dt51

import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.zenvevan.idevice.IUHFScan
import com.meltenex.basemodule.constants.PreferencesConstant
import com.meltenex.basemodule.dialog.TankerProgressDialog
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.NumberUtils
import com.meltenex.basemodule.utils.kotlin.parseInt
import com.meltenex.basemodule.utils.kotlin.validationRfidRule
import com.obrovik.usdk.RFIDSDKManager
import com.obrovik.usdk.bean.ReadTag
import com.obrovik.usdk.bean.enums.QueryMemBank
import com.obrovik.usdk.listener.DataCallback
import com.obrovik.usdk.rfid.RfidManager
import com.obrovik.usdk.util.SoundTool
import com.uhf.uhf.R

import java.math.RoundingMode
import java.util.Collections

class DT51Scan(
    override val callRefreshText: IUHFScan.IRefreshSpeed,
    override val callDataRefresh: IUHFScan.IRefreshData,
    override val callScanStatusChange: IUHFScan.IScanStatus
) : IUHFScan {

    val TAG = "DT51-${DT51Scan::class.java.simpleName}"
    private var mRfidManager: RfidManager? = null
    /**
     * Set only in the SDK's success callback and cleared on ON_DESTROY; startOrStop checks it
     * before using the reader.
     */
    private var RFID_INIT_STATUS = false
    var content: AppCompatActivity? = null
    var isScan = false
    private var startTimeMillis = 0L
    private lateinit var loading: TankerProgressDialog
    var speed = "0"
    /**
     * Counts every inventory callback, repeats and tags that fail validation included, so it can
     * exceed codeList.size.
     */
    private var tagTotal = 0
    var readerType = 0
    /**
     * Formatted, de-duplicated codes; the same list object is passed to callDataRefresh on each
     * refresh.
     */
    private val codeList: ArrayList<String> = arrayListOf()

    override fun clear() {
        tagTotal = 0
        codeList.clear()
        // The listener gets the now-empty list.
        callDataRefresh.onRefreshData(codeList)
    }

    override fun init(activity: AppCompatActivity) {
        content = activity
        // Assigned before the observer is added, because the lateinit dialog is used by initRfid.
        loading = TankerProgressDialog(activity, R.style.CustomDialog).apply {
            setCanceledOnTouchOutside(false)
        }

        // An observer added after the activity is already created still gets ON_CREATE replayed,
        // so initRfid runs even if init is called late.
        activity.lifecycle.addObserver(LifecycleEventObserver { source, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    initRfid(activity)
                }
                Lifecycle.Event.ON_DESTROY -> {
                    // Cleared first so that startOrStop ignores requests once teardown starts.
                    RFID_INIT_STATUS = false
                    if (mRfidManager != null) {
                        RFIDSDKManager.getInstance().release()
                        Log.d(TAG, "onDestroyView: rfid close")
                    }
                }
                else -> {}
            }
        })
    }

    private fun initRfid(activity: AppCompatActivity) {
        // On a repeated connection, the previous manager is disconnected and the SDK released
        // before connecting again.
        mRfidManager?.let {
            it.disConnect()
            RFIDSDKManager.getInstance().release()
            Log.d(TAG, "initUhf: rfid close")
        }
        loading.setText("连接设备")
        loading.show()

        RFIDSDKManager.getInstance().init(activity) { init ->
            if (init) {
                loading.dismiss()
                Log.d(TAG, "initRfid()  success.")
                RFID_INIT_STATUS = true
                mRfidManager = RFIDSDKManager.getInstance().rfidManager
                mRfidManager?.apply {
                    setQueryMemoryBank(QueryMemBank.fromOrdinal(2), 0, 3)
                    // The output power is read from DT51Setting's stored value, so a power saved
                    // in settings takes effect on the next connection.
                    setOutputPower(DT51Setting.getPow())
                }
                // The data callback is registered only after a successful connection, once
                // mRfidManager is non-null.
                setCallback()
            } else {
                Log.d(TAG, "initRfid  fail.")
                ToastUtils.showToast("RFID初始化失败，请返回重试或联系管理员！")
                loading.dismiss()
            }
        }
    }

    private fun setCallback() {
        mRfidManager?.addDataCallback(object : DataCallback {
            override fun onInventoryTag(tag: ReadTag?) {
                tagTotal++
                Log.d(
                    TAG, "onInventoryTag:............... epc:" + tag?.epcId + "  tid:"
                            + tag?.memId + "   strRSSI:" + tag?.rssi + " tagTotal:" + tagTotal
                )

                if (PreferencesConstant.getInstance().beeper_model != 0) {
                    SoundTool.getInstance().playSound(1)
                }

                //更新RecycleView的列表
                var tid = tag?.memId ?: ""
                // Only codes of at least 12 characters are cut to their first 12; shorter ones are
                // kept whole.
                if (tid.isNotEmpty() && tid.length >= 12) {
                    tid = tid.substring(0, 12)
                }
                var epc = tag?.epcId ?: ""
                if (epc.isNotEmpty() && epc.length >= 12) {
                    epc = epc.substring(0, 12)
                }

                // The TID is preferred and the EPC is a fallback; if neither passes
                // validationRfidRule, the tag is counted but not listed.
                if (validationRfidRule(tid)) {
                    val newStr = tid.replace(" ".toRegex(), "")
                    // This puts a space after every pair that has at least two more characters
                    // after it, e.g. "E28011606000" becomes "E2 80 11 60 60 00".
                    val resultStr = newStr.replace("(.{2})(?=.{2})".toRegex(), "$1 ")
                    // The contains check keeps each formatted code only once.
                    content!!.runOnUiThread { if (!codeList.contains(resultStr)) codeList.add(resultStr) }
                } else if (validationRfidRule(epc)) {
                    val newStr = epc.replace(" ".toRegex(), "")
                    val resultStr = newStr.replace("(.{2})(?=.{2})".toRegex(), "$1 ")
                    content!!.runOnUiThread { if (!codeList.contains(resultStr)) codeList.add(resultStr) }
                }

                // Whole seconds since the inventory started; 1999 ms gives 1, so speed stays at
                // its reset "0" during the first second.
                val time = (System.currentTimeMillis() - startTimeMillis) / 1000
                Log.d(TAG, "time=$time")
                if (time > 0) {
                    speed = NumberUtils.div(tagTotal.toString(), 0, RoundingMode.DOWN, time.toString())
                }
                content!!.runOnUiThread {
                    callRefreshText.onRefreshSpeed(codeList.size, speed.parseInt(), time)
                    callDataRefresh.onRefreshData(codeList)
                }
            }

            override fun onInventoryTagEnd() {}
        })
    }

    override fun newestData(): MutableList<String> = Collections.emptyList()

    override fun isScanning() = isScan

    override fun startOrStop(isScan: Boolean) {
        callScanStatusChange.onScanStatusChange(isScan)
        // The status listener above hears about the request even when the reader is not ready;
        // isScan changes only once connected.
        if (RFID_INIT_STATUS) {
            this.isScan = isScan
            if (isScan) {
                Log.d(TAG, "--- startInventory()   ----")
                mRfidManager?.let {
                    val startInt: Int = it.startInventoryWithTimeout(200)
                    // Counters and start time are reset only when the SDK returns 0 for the start
                    // call.
                    if (startInt == 0) {
                        startTimeMillis = System.currentTimeMillis()
                        tagTotal = 0
                        speed = "0"
                    }
                    Log.d(TAG, "--- startInt=$startInt")
                }
            } else {
                Log.d(TAG, "--- stopInventory()   ----")
                mRfidManager?.let {
                    val stopInt = it.stopInventory()
                    Log.d(TAG, "--- stopInt=$stopInt")
                }
            }
        } else {
            Log.d(TAG, "scanStartBtn  RFID未初始化 ")
        }
    }

    /**
     * Always reports true for this reader.
     */
    override fun isCloseRfid() = true
}
