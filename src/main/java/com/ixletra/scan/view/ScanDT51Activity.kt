/*
 * Opens a device ScanManager, sets its output mode and two properties inside a coroutine, and then
 * waits for decode broadcasts. The first non-empty barcode is returned as the activity result and
 * the screen finishes. The receiver is registered in onResume and unregistered in onDestroy. It
 * reads mScanManager, which is assigned only by the initView coroutine.
 */
package com.ixletra.scan.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.device.ScanManager
import android.device.scanner.configuration.Triggering
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent

import androidx.lifecycle.lifecycleScope

import com.ixletra.scan.R
import com.ixletra.scan.support.ScanActivityResultContract
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar
import com.tools.OEMSymbologyId

class ScanDT51Activity :BaseActivity<BasePresenter>(){

    /**
     * Registering and unregistering share one helper, so the filter's action matches the one
     * onReceive checks.
     */
    private fun registerReceiver(register: Boolean) {
        if (register) {
            val filter = IntentFilter()
            filter.addAction("android.intent.ACTION_DECODE_DATA")
            registerReceiver(mReceiver, filter)
        } else
            unregisterReceiver(mReceiver)
    }

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.title = "扫码提示"
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    override fun getContentView(): Int {
        return R.layout.activity_scan_scan
    }


    /**
     * This stays null until the coroutine in initView runs, and the receiver uses it with !!.
     */
    var mScanManager: ScanManager? = null

    override fun initView(savedInstanceState: Bundle?) {


        // The trigger mode is CONTINUOUS while properties 6 and 7 are written, and it is switched
        // to HOST only afterwards. HOST is therefore the mode left in effect when this block
        // completes.
        lifecycleScope.launchWhenCreated {
            mScanManager = ScanManager()
            mScanManager!!.openScanner()
            mScanManager!!.switchOutputMode(0)
            mScanManager!!.setTriggerMode(Triggering.CONTINUOUS)

            // Each call passes one id and its value at matching indexes; here 6 and 7 both get 1,
            // in separate calls.
            mScanManager!!.setPropertyInts(
                intArrayOf(6),
                intArrayOf(1)
            )
            mScanManager!!.setPropertyInts(
                intArrayOf(7),
                intArrayOf(1)
            )
            mScanManager!!.setTriggerMode(Triggering.HOST)
        }


    }

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == "android.intent.ACTION_DECODE_DATA") {  // 获取扫描结果
                val barcode = intent.getStringExtra("barcode_string") //条码值
                // Broadcasts with a missing or empty barcode are skipped without finishing.
                if (!TextUtils.isEmpty(barcode)) {
                    val temp = intent.getByteExtra("barcodeType", 0.toByte())  //条码类型值
                    // The type lookup uses output parameter 7 together with the barcodeType byte,
                    // which defaults to 0 when the extra is absent.
                    val idValue: Int = OEMSymbologyId.getSymbologyId(
                        mScanManager!!.getOutputParameter(7)
                    )
                    val type: String = OEMSymbologyId.stringFromSymbologyType(idValue, temp.toInt())  //获取类型name
                    // Only the barcode text goes back to the caller; the template yields a
                    // non-null String.
                    ScanActivityResultContract.setResult(this@ScanDT51Activity, "$barcode")
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        registerReceiver(false)
    }

    override fun onResume() {
        super.onResume()
        registerReceiver(true)

    }
}
