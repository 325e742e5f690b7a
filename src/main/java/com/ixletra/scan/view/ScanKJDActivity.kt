/*
 * Returns the first infrared scan result to the launching screen through
 * ScanActivityResultContract, then finishes and closes the scanner obtained from scanUtil(). A
 * hardware key handler starts and stops that same scanner.
 */
package com.ixletra.scan.view

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.ixletra.scan.R
import com.ixletra.scan.support.ScanActivityResultContract
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar
import me.iso88591.uhfg.common.keyCallBack
import me.iso88591.uhfg_infrared.lifecycle.infrared
import me.iso88591.uhfg_infrared.lifecycle.scanUtil
import kotlinx.coroutines.flow.collect

class ScanKJDActivity : BaseActivity<BasePresenter>() {

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.setTitle("扫码提示")
    }

    override fun getContentView() = R.layout.activity_scan_scan

    override fun initView(savedInstanceState: Bundle?) {
        val scanner = scanUtil()
        // launchWhenCreated pauses the collector whenever the lifecycle is below CREATED.
        lifecycleScope.launchWhenCreated {
            infrared().collect {
                ScanActivityResultContract.setResult(this@ScanKJDActivity, it)
                finish()
                // Runs after finish() because finish() returns at once rather than destroying the
                // activity.
                scanner.close()
            }
        }
        // key 134 held down starts scanning, released stops it
        keyCallBack(this) { down, keyCode ->
            if (keyCode == 134) {
                if (down) {
                    scanner.startScan()
                    scanner.scan()
                } else {
                    // Releasing the key stops the scan that was started on key-down.
                    scanner.stopScan()
                }
            }
        }
    }
}
