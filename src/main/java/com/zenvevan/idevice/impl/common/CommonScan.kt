/*
 * Drives the device's built-in UHF reader for an activity. init attaches a lifecycle observer that
 * builds and wires a UHFHelp on ON_CREATE, then passes start, resume, pause and destroy on to it.
 * Reader callbacks go to the three listeners given to the constructor. A list refresh rebuilds
 * mItemList from the shared tag buffer, hands it on and then reports speed. A start/stop change
 * goes straight to the status listener. Every callback is dropped once the activity is finishing.
 */
package com.zenvevan.idevice.impl.common

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.zenvevan.idevice.IUHFScan
import com.fenlerio.UHFHelp
import com.fenlerio.UHFUtils
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.common.HandDeviceFlag

/**
 * 默认实现--UHF 扫描
 *
 * */
class CommonScan(
    override val callRefreshText: IUHFScan.IRefreshSpeed, // 扫描速度刷新
    override val callDataRefresh: IUHFScan.IRefreshData, // 数据刷新
    override val callScanStatusChange: IUHFScan.IScanStatus // 扫描状态改变
) : IUHFScan {

    /**
     * Null until initUhf runs. Lifecycle forwarding and startOrStop use safe calls, so they do
     * nothing before then, while isScanning assumes it is set.
     */
    private var mUhfHelp: UHFHelp? = null
    /**
     * The tag strings from the last list refresh. The same instance is passed to onRefreshData
     * each time and is cleared and refilled in place on the next refresh.
     */
    private val mItemList = ArrayList<String>()

    /**初始化扫描*/
    private fun initUhf(activity: AppCompatActivity) {
        UHFHelp.newInstance().initConnectUtils(BaseApplication.getInstance())
        //针对设备附带的UHF扫描
        if (mUhfHelp == null) {
            mUhfHelp = UHFHelp.newInstance()
        }
        mUhfHelp!!.apply {
            initUHF()
            addScanCodeReceiver(activity)
            setScanCallback(object : UHFUtils.ScanCallback {
                override fun refreshText() {
                    if (activity.isFinishing) {
                        return
                    }
                }

                override fun refreshList() {
                    if (activity.isFinishing) {
                        return
                    }
                    // Speed is reported after refreshing mItemList, so its count is the size of
                    // this refresh.
                    callRefreshData()
                    callRefreshSpeed()
                }

                override fun refreshStartStop(isStart: Boolean) {
                    if (activity.isFinishing) {
                        return
                    }
                    callScanStatusChange.onScanStatusChange(isStart)
                }
            })
        }
    }

    override fun clear() {
        mUhfHelp?.clearList()
    }

    override fun init(activity: AppCompatActivity) {
        activity.lifecycle.addObserver(
            LifecycleEventObserver { source, event ->
                when (event) {
                    Lifecycle.Event.ON_CREATE -> {
                        initUhf(activity)
                    }

                    Lifecycle.Event.ON_START -> {
                        // A set shared flag asks for a second initialization on start. Clearing
                        // the flag makes later starts skip this and only pass on onStart.
                        if (HandDeviceFlag.isCommonDeviceOpenScan) {
                            this.initUhf(activity)
                            HandDeviceFlag.isCommonDeviceOpenScan = false
                        }
                        mUhfHelp?.onStart(activity)
                    }

                    Lifecycle.Event.ON_RESUME -> {
                        mUhfHelp?.onResume()
                    }

                    Lifecycle.Event.ON_PAUSE -> {
                        mUhfHelp?.onPause()
                    }

                    Lifecycle.Event.ON_DESTROY -> {
                        mUhfHelp?.onDestroy(activity)
                    }

                    else -> {}
                }
            }
        )
    }

    override fun isScanning(): Boolean {
        // Throws if called before ON_CREATE has run initUhf, because of the non-null assertion.
        return mUhfHelp!!.isKeyPressing
    }

    override fun newestData(): List<String> {
        // Reads the shared tag buffer directly, so the result can differ from the mItemList last
        // sent to listeners.
        val tagList = UHFHelp.getM_curOperateTagBuffer().lsTagList
        return tagList.map { it.strData }
    }

    override fun startOrStop(start: Boolean) {
        mUhfHelp?.startStopBt(start)
    }

    /**通用的不能关闭--isCloseRfid*/
    override fun isCloseRfid(): Boolean {
        return true
    }

    /**
     * 回调RFID数据刷新
     * */
    private fun callRefreshData() {
        refreshList()
        callDataRefresh.onRefreshData(mItemList)
    }

    /**
     * 回调扫描速度刷新
     * */
    private fun callRefreshSpeed() {
        // The tag end time minus the start time, divided by 1000 with integer division. A
        // difference of 2500 gives 2. A difference of -1500 gives -1, which the next line clamps
        // to 0.
        val interval =
            (UHFHelp.getM_curOperateTagBuffer().dtEndTag.time - UHFHelp.getM_curOperateTagBuffer().dtStartTag.time) / 1000
        val refreshSeconds = if (interval < 0) 0L else interval
        callRefreshText.onRefreshSpeed(
            mItemList.size,
            UHFHelp.getM_curOperateTagBuffer().nReadRate,
            refreshSeconds
        )
    }

    /**
     * 刷新列表
     * 保存列表数据
     */
    private fun refreshList() {
        val tagLists = UHFHelp.getM_curOperateTagBuffer().lsTagList
        // Cleared first, so a null or empty buffer leaves listeners an empty list rather than the
        // previous tags.
        mItemList.clear()
        //如果数据不空则保存到列表之中
        if (tagLists != null && tagLists.isEmpty().not()) {
            // Maps a copy of the buffer's list, not the list itself.
            mItemList.addAll(ArrayList(tagLists).map { it.strData })
        }
    }
}
