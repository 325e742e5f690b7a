/*
 * Drives the DT50 reader through the vendor SDK and turns raw tag reads into a de-duplicated list
 * of formatted codes plus a read rate. init stores the activity, builds the dialog and registers a
 * lifecycle observer: ON_CREATE starts the SDK and ON_DESTROY releases it. A successful start
 * fetches the RfidManager, applies the saved power and installs the tag callback. startOrStop acts
 * only after that success has set RFID_INIT_STATUS. Changes to codeList and listener calls are
 * posted to the UI thread through the stored activity.
 */
package com.zenvevan.idevice.impl.dt50

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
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

class DT50Scan(
    override val callRefreshText: IUHFScan.IRefreshSpeed,
    override val callDataRefresh: IUHFScan.IRefreshData,
    override val callScanStatusChange: IUHFScan.IScanStatus,
) : IUHFScan {
    val TAG = "DT50-${DT50Scan::class.java.simpleName}"
    /**
     * Holds the last computed rate as text. It keeps its old value during the first second and is
     * parsed to an Int for onRefreshSpeed.
     */
    var speed: String = "0"
    var isScan = false
    /**
     * The same list instance is passed to onRefreshData, so listeners see later additions and
     * clear().
     */
    private val codeList: ArrayList<String> = arrayListOf()

    /**
     * Counts every read, duplicates included, so it can exceed codeList.size.
     */
    private var tagTotal = 0
    private var startTimeMillis: Long = 0
    private var mRfidManager: RfidManager? = null
    private var RFID_INIT_STATUS = false
    private lateinit var loading: TankerProgressDialog

    var readerType = 0
    /**
     * The tag callback dereferences this with !!, so init must have set it before any read
     * arrives.
     */
    var content: AppCompatActivity? = null


    private fun initRfid(activity: AppCompatActivity) {
        // A previous manager is disconnected and the SDK released before a new init starts.
        mRfidManager?.let {
            it.disConnect()
            RFIDSDKManager.getInstance().release()
            Log.d(TAG, "initUhf: rfid close")
        }

        loading.setText("连接设备")
        loading.show()
        RFIDSDKManager.getInstance().init(activity) { b ->
            if (b) {
                loading.dismiss()
                Log.d(TAG, "initRfid()  success.")
                RFID_INIT_STATUS = true
                mRfidManager = RFIDSDKManager.getInstance().getRfidManager()
                mRfidManager?.let {
                    it.setQueryMemoryBank(QueryMemBank.fromOrdinal(2), 0, 3)
                    // Power comes from DT50Setting.pow, which is 33 if never saved. Within this
                    // class it is applied only here, so a changed setting reaches the reader on
                    // the next successful init.
                    it.setOutputPower(DT50Setting.pow)
                }
                // On failure no callback is registered and RFID_INIT_STATUS stays false.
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
                    TAG,
                    "onInventoryTag:............... epc:" + tag?.epcId + "  tid:" + tag?.memId + "   strRSSI:" + tag?.rssi + " tagTotal:" + tagTotal
                )
                if (PreferencesConstant.getInstance().beeper_model != 0) {
                    SoundTool.getInstance().playSound(1)
                }
                // A missing TID or EPC becomes an empty string. Values of 12 or more characters
                // are cut to their first 12, so IDs sharing that prefix collapse into one code.
                var tid = if (tag?.memId.isNullOrEmpty()) "" else tag?.memId
                if (tid!!.isNotEmpty() && tid.length >= 12) {
                    tid = tid.substring(0, 12)
                }
                var epc = if (tag?.epcId.isNullOrEmpty()) "" else tag?.epcId
                if (epc!!.isNotEmpty() && epc.length >= 12) {
                    epc = epc.substring(0, 12)
                }
                // TID takes priority over EPC. A read where neither passes validationRfidRule adds
                // nothing but still counts toward tagTotal.
                if (validationRfidRule(tid)) {
                    var addCode = Regex(" ").replace(tid, "")
                    // Puts a space after each pair that has at least two more characters after it.
                    // For example, E2801160ABCD becomes E2 80 11 60 AB CD, and ABCDE becomes AB
                    // CDE.
                    addCode = Regex("(.{2})(?=.{2})").replace(addCode, "$1 ")
                    content!!.runOnUiThread {
                        // The check and the add both run on the UI thread, so the check sees every
                        // earlier posted add.
                        if (!codeList.contains(addCode)) {
                            codeList.add(addCode)
                        }
                    }
                } else if (validationRfidRule(epc)) {
                    var addCode = Regex(" ").replace(epc, "")
                    addCode = Regex("(.{2})(?=.{2})").replace(addCode, "$1 ")
                    content!!.runOnUiThread {
                        if (!codeList.contains(addCode)) {
                            codeList.add(addCode)
                        }
                    }
                }
                val currTimeMillis = System.currentTimeMillis()
                // Gives whole seconds since the last successful start. For example, a start at
                // 10000 ms and a current time of 12900 ms gives 2.
                val time = (currTimeMillis - startTimeMillis) / 1000
                Log.d(TAG, "time=${time}")
                // Skipped while time is 0, so the division by elapsed seconds is never by zero.
                if (time > 0) {
                    speed = NumberUtils.div(tagTotal.toString(), 0, RoundingMode.DOWN, "$time")
                }
                content!!.runOnUiThread {
                    // Fires after every read, even when nothing new was added.
                    callRefreshText.onRefreshSpeed(codeList.size, speed.parseInt(), time)
                    callDataRefresh.onRefreshData(codeList)
                }

            }

            override fun onInventoryTagEnd() {
            }

        })
    }

    /**
     * Does not reset startTimeMillis, so after clear() the new count is divided by the time since
     * the last start.
     */
    override fun clear() {
        tagTotal = 0
        codeList.clear()
        callDataRefresh.onRefreshData(codeList)
    }

    override fun init(activity: AppCompatActivity) {
        this.content = activity
        loading = TankerProgressDialog(activity, R.style.CustomDialog)
        loading.setCanceledOnTouchOutside(false)
        // Observers added after creation are still brought up to the current state and receive
        // ON_CREATE, so calling init from onCreate still triggers initRfid.
        activity.lifecycle.addObserver(LifecycleEventObserver { source: LifecycleOwner, event: Lifecycle.Event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    initRfid(activity)
                }
                Lifecycle.Event.ON_DESTROY -> {
                    RFID_INIT_STATUS = false
                    if (mRfidManager != null) {
                        RFIDSDKManager.getInstance().release()
                        Log.d(TAG, "onDestroyView: rfid close")
                    }
                }
                else ->{

                }
            }
        })
    }

    override fun isScanning() = isScan


    override fun newestData(): List<String> = listOf()
    override fun startOrStop(isScan: Boolean) {
        // The listener hears the requested state before the init check, even if nothing then
        // starts.
        callScanStatusChange.onScanStatusChange(isScan)
        if (RFID_INIT_STATUS) {
            this.isScan = isScan
            if (isScan) {
                Log.d(TAG, "--- startInventory()   ----")
                mRfidManager?.let {
                    val startInt = it.startInventoryWithTimeout(200)
                    // Only a return of 0 resets the clock, count and rate; otherwise the old
                    // values remain.
                    if (startInt == 0) {
                        startTimeMillis = System.currentTimeMillis();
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

    override fun isCloseRfid(): Boolean = true
}
