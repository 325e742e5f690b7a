/*
 * Collects messages from the infrared flow and returns the first one that arrives as the activity
 * result, then finishes. A scanUtil tied to this activity's lifecycle is started while key 134 is
 * held down and stopped when it is released, so the hardware key controls scanning through
 * scanUtil.
 */
package com.ixletra.scan.view

import android.os.Bundle
import kotlinx.coroutines.flow.collect

import androidx.lifecycle.lifecycleScope

import com.ixletra.scan.R
import com.ixletra.scan.support.ScanActivityResultContract
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar

import me.iso88591.uhfg.common.keyCallBack
import me.iso88591.uhfg_infrared.lifecycle.infrared
import me.iso88591.uhfg_infrared.lifecycle.scanUtil

class ScanK71Activity : BaseActivity<BasePresenter>() {

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.title = "扫码提示"
    }


    override fun getContentView(): Int {
        return R.layout.activity_scan_scan
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Collection starts once the activity is created. Each collected message calls setResult
        // and then finish().
        lifecycleScope.launchWhenCreated {
            infrared().collect { msg->
                ScanActivityResultContract.setResult(this@ScanK71Activity, msg)
                finish()
            }
        }
       val scan = scanUtil(
            context = this,
            lifecycle = lifecycle
        )
        // The callback receives a pressed flag and a key code. Pressing 134 calls scan(),
        // releasing it calls stopScan(), and every other key is ignored.
        keyCallBack(this){
            down,keyCode->
            when(keyCode){
                134->{
                    when(down){
                        true->{
                            scan.scan()
                        }
                        false->{
                            scan.stopScan()
                        }
                    }
                }
                else->{

                }
            }
        }
    }


}
