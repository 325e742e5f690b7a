/*
 * Scanner that first runs Connect with the context and launches the scan contract with
 * DeviceEnum.COMMON only inside Connect's callback; non-null scan strings reach onResult.
 */
package com.ixletra.scan.idevice.impl

import android.content.Context
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import com.ixletra.scan.idevice.Iinfrared
import com.ixletra.scan.support.Connect
import com.ixletra.scan.support.ScanActivityResultContract
import com.meltenex.basemodule.constants.DeviceEnum

class CommonInfrared(private val context: Context, private val onResult: (String) -> Unit) : Iinfrared {

    /**
     * Set in init; because it is lateinit, calling invokeWhenReady before init throws.
     */
    private lateinit var launcher: ActivityResultLauncher<DeviceEnum>

    override fun init(celler: ActivityResultCaller) {
        launcher = celler.registerForActivityResult(ScanActivityResultContract) {
            if (it != null)
                onResult(it)
        }
    }

    override fun invokeWhenReady() {
        // 先连接，再启动扫码
        Connect().invoke(context) {
            // Runs only when Connect invokes this callback, so no launch happens otherwise.
            launcher.launch(DeviceEnum.COMMON)
        }
    }
}
