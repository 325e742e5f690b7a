/*
 * Waits for DataDecoder to emit a list of decoded tags, then returns the barcode value of the last
 * tag as the activity result and closes the screen. Separately, a key down with code 134 stamps a
 * start time in CalculateSpeed.
 */
package com.ixletra.scan.view

import android.os.Bundle
import android.view.KeyEvent

import androidx.lifecycle.LiveData

import com.reader2.helper.TDCodeTagBuffer
import com.ixletra.scan.R
import com.ixletra.scan.support.DataDecoder
import com.ixletra.scan.support.ScanActivityResultContract
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar
import com.tools.CalculateSpeed

class ScanActivity: BaseActivity<BasePresenter>() {
    private lateinit var scanResults: LiveData<MutableList<TDCodeTagBuffer.BinDCodeTagMap>>

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.title = "扫码提示"
    }

    override fun getContentView(): Int {
        return R.layout.activity_scan_scan
    }

    override fun initView(savedInstanceState: Bundle?) {

        // The DataDecoder is bound to this activity and its lifecycle before it is observed, and
        // the same LiveData is kept in scanResults. The first emission that reaches the observer
        // calls finish().
        scanResults = DataDecoder().apply{
            bind(this@ScanActivity, this@ScanActivity.lifecycle)
            observe(this@ScanActivity){
                // Only the newest tag in the emitted list is reported; a list of three tags yields
                // the third tag's mBarCodeValue.
                val last = it.last()
                ScanActivityResultContract.setResult(this@ScanActivity,last.mBarCodeValue)
                finish()
            }
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when(keyCode){
            134->{
                // Records the moment the key went down so CalculateSpeed can measure from it. The
                // event still goes to super, so default key handling is unchanged.
                CalculateSpeed.mStartTime = System.currentTimeMillis()
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
