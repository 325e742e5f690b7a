/*
 * Drives a UHF RFID reader through UHFRManager for an activity. On each ON_START it obtains the
 * reader, sets power and region, and records whether that worked. startOrStop then runs
 * back-to-back inventory rounds on a dedicated HandlerThread, and each tag read goes through
 * pooled6cData, which updates a reads-per-second figure and a de-duplicated EPC list and pushes
 * both to the callbacks on the UI thread. init must run first, because it supplies the activity
 * and loading dialog that later steps dereference. closeModule stops the loop and releases the
 * reader, and ON_DESTROY quits the thread.
 */
package com.zenvevan.idevice.impl.kjd

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import cn.pda.serialport.Tools
import com.handheld.uhfr.UHFRManager
import com.zenvevan.idevice.IUHFScan
import com.meltenex.basemodule.R
import com.meltenex.basemodule.constants.PreferencesConstant
import com.meltenex.basemodule.dialog.TankerProgressDialog
import com.meltenex.basemodule.utils.Util2Sound
import com.meltenex.basemodule.utils.kotlin.NumberUtils
import com.meltenex.basemodule.utils.kotlin.parseInt
import com.meltenex.basemodule.utils.kotlin.validationRfidRule
import com.uhf.api.cls.Reader
import java.math.RoundingMode

class KjdScan(
    override val callRefreshText: IUHFScan.IRefreshSpeed, override val callDataRefresh: IUHFScan.IRefreshData,
    override val callScanStatusChange: IUHFScan.IScanStatus
) : IUHFScan {
    val TAG = "Kjd-" + KjdScan::class.java.simpleName

    var content: AppCompatActivity? = null
    /**
     * Counts every tag reported since the last start or clear, including ones whose data fails
     * validation; it feeds the speed figure.
     */
    private var tagTotal = 0
    /**
     * Whole-number reads-per-second as a string; reset to "0" on start and whenever a round
     * returns no tags.
     */
    var speed = "0"
    @Volatile
    var isScan = false //是否正在扫描
    private var startTimeMillis = 0L

    /**
     * Becomes true only after a setPower call succeeds; until then startOrStop only notifies the
     * status callback.
     */
    private var RFID_INIT_STATUS = false //rfid初始化状态
    /**
     * Assigned in init; initUhf uses it, so init must come before the first ON_START.
     */
    private lateinit var loading: TankerProgressDialog//弹窗
    var mRfidManager: UHFRManager? = null//模块实例
    private val codeList: ArrayList<String> = ArrayList()
    //---------------------------读数据线程-------------------------

    private val MSG_INVENTORY = 1
    private val MSG_INVENTORY_TIME = 1000 + 1
    /**
     * Started at construction and quit on ON_DESTROY; all inventory rounds run on this thread, not
     * the UI thread.
     */
    private val inventoryHandlerThread = HandlerThread("kjd-inventory").apply { start() }
    val handler: Handler = object : Handler(inventoryHandlerThread.looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_INVENTORY -> {

                }

                MSG_INVENTORY_TIME -> {
                }
            }
        }

    }

    /**
     * Lazy so that the same instance is posted and later matched by removeCallbacks in startOrStop
     * and closeModule.
     */
    private val inventoryRunnable: Runnable by lazy {
        object : Runnable {
            override fun run() {
                if (mRfidManager != null) {
                    val resultTagList: List<Reader.TAGINFO>? = mRfidManager?.tagEpcOtherInventoryByTimer(
                        50.toShort(),
                        3,
                        0,
                        6,
                        Tools.HexString2Bytes("00000000")
                    )
                    // A null result restarts asynchronous reading by stopping and then starting it
                    // again; the round still reschedules below.
                    if (resultTagList == null) {
                        Log.d(TAG, "listTag = null")
                        mRfidManager?.asyncStopReading()
                        mRfidManager?.asyncStartReading()
                    }
                    // Null and empty results both fall to the else branch and zero the speed.
                    if (resultTagList?.isNotEmpty() == true) {
                        Log.d(TAG, "inventory listTag size = " + resultTagList.size)

                        // Beeps once per non-empty round, not once per tag, when beeper_model is
                        // 1, as KjdSetting.save stores for voice on.
                        if (PreferencesConstant.getInstance().beeper_model == 1) {
                            Util2Sound.play(1, 0)
                        }
                        for (taginfo in resultTagList) {
                            pooled6cData(taginfo)
                        }
                    } else speed = "0"

                    // Reschedules itself with no delay while isScan is set, so inventory rounds run
                    // back to back on the handler's thread until startOrStop(false) or closeModule
                    // stops it.
                    if (isScan) handler.postDelayed(this, 0)
                }
            }
        }
    }


    /**
     * Must run after init; it shows the loading dialog while the reader instance is fetched.
     */
    private fun initUhf(activity: AppCompatActivity) {
        Util2Sound.initSoundPool(activity)
        loading.setText("连接设备")
        loading.show()
        mRfidManager = UHFRManager.getInstance()
        if (mRfidManager != null) {
            loading.dismiss()
            Log.d(TAG, "initRfid()  success.")
            // Tries the power stored by KjdSetting first, then retries with 30; region is set only
            // after a successful setPower.
            if (mRfidManager?.setPower(KjdSetting.pow, KjdSetting.pow) == Reader.READER_ERR.MT_OK_ERR) {
                RFID_INIT_STATUS = true
                mRfidManager?.setRegion(Reader.Region_Conf.RG_PRC);
            } else {
                if (mRfidManager?.setPower(30, 30) == Reader.READER_ERR.MT_OK_ERR) {
                    RFID_INIT_STATUS = true
                    mRfidManager?.setRegion(Reader.Region_Conf.RG_PRC);
                } else Log.d(TAG, "initRfid  fail.")
            }
        } else {
            Log.d(TAG, "initRfid  fail.")
            loading.dismiss()
        }
    }

    /**
     * epc 格式化
     */
    fun pooled6cData(taginfo: Reader.TAGINFO): ArrayList<String> {
        tagTotal++
        val strEPC =
            if (taginfo.EmbededData != null && taginfo.EmbededDatalen > 0)
                Tools.Bytes2HexString(taginfo.EmbededData, taginfo.EmbededDatalen.toInt())
            else ""
        if (validationRfidRule(strEPC)) {
            // Removes spaces, then inserts one after each pair that has at least two more
            // characters behind it, so "A1B2C3" becomes "A1 B2 C3".
            val s = strEPC.replace(" ".toRegex(), "").replace("(.{2})(?=.{2})".toRegex(), "$1 ")
            // Whole seconds since start; during the first second this is 0, so speed keeps its
            // previous value.
            val time: Long = (System.currentTimeMillis() - startTimeMillis) / 1000
            Log.d(TAG, "time=" + time)
            if (time > 0) speed = NumberUtils.div(tagTotal.toString(), 0, RoundingMode.DOWN, time.toString())

            // Throws if init was never called, since content is only set there.
            content!!.runOnUiThread {
                // codeList is changed on the UI thread, which shows it; it keeps each distinct
                // formatted EPC once, in first-seen order; tagTotal still counts duplicates.
                if (!codeList.contains(s)) codeList.add(s)
                callRefreshText.onRefreshSpeed(codeList.size, parseInt(speed), 0)
                callDataRefresh.onRefreshData(codeList)
            }
        }
        // Called from the inventory thread, the UI-thread update is posted, so the returned list
        // may not yet hold this tag.
        return codeList
    }


    /**
     * Removing callbacks cancels only a pending round; a running round sees mRfidManager as null
     * afterwards and does not reschedule.
     */
    private fun closeModule() {
        handler.removeCallbacks(inventoryRunnable)
        mRfidManager?.let {
            it.close().apply {
                mRfidManager = null
                Log.d(TAG, "closeModule: rfid close=$this")
            }
        }
    }


    override fun init(activity: AppCompatActivity) {
        this.content = activity
        loading = TankerProgressDialog(activity, R.style.CustomDialog)
        loading.setCanceledOnTouchOutside(false)
        // initUhf runs on every ON_START, so the reader is fetched and configured again each time
        // the activity returns to the foreground.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> initUhf(activity)
                Lifecycle.Event.ON_DESTROY -> inventoryHandlerThread.quit()
                else -> {}
            }
        })
    }



    override fun isScanning(): Boolean = isScan
    override fun isCloseRfid(): Boolean {
        closeModule()
        return true
    }



    /**
     * Resets the count used for speed and sends the emptied list to the data callback.
     */
    override fun clear() {
        tagTotal = 0
        codeList.clear()
        callDataRefresh.onRefreshData(codeList)
    }

    override fun newestData(): List<String> {
        return listOf()
    }

    /**
     * The status callback is told of the request even when the reader never initialised.
     */
    override fun startOrStop(isScan: Boolean) {
        callScanStatusChange.onScanStatusChange(isScan)
        if (RFID_INIT_STATUS) {
            this.isScan = isScan
            if (isScan) {
                Log.d(TAG, "--- startInventory()   ----")
                if (mRfidManager != null) {
                    // The timer and counter reset before posting, since the loop runs on its own
                    // thread.
                    startTimeMillis = System.currentTimeMillis()
                    tagTotal = 0
                    speed = "0"
                    handler.postDelayed(inventoryRunnable, 0)
                }
            } else {
                Log.d(TAG, "--- stopInventory()   ----")
                if (mRfidManager != null) {
                    // Only cancels a pending post; the isScan flag set above stops a running round
                    // from reposting itself.
                    handler.removeCallbacks(inventoryRunnable)
                }
            }
        } else Log.d(TAG, "scanStartBtn  RFID未初始化 ")
    }

}
