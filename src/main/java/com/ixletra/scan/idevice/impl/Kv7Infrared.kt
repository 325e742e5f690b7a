/*
 * Scanner that InfraredDi returns for DeviceEnum.K71: init registers the scan contract, and
 * invokeWhenReady launches it with K71.
 */
package com.ixletra.scan.idevice.impl

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import com.ixletra.scan.idevice.Iinfrared
import com.ixletra.scan.support.ScanActivityResultContract
import com.meltenex.basemodule.constants.DeviceEnum

/**
 * 接入设备
 */
class Kv7Infrared(private val onResult: (String) -> Unit) : Iinfrared {

    /**
     * Must be set by init before any launch.
     */
    private lateinit var launcher: ActivityResultLauncher<DeviceEnum>

    override fun init(celler: ActivityResultCaller) {
        launcher = celler.registerForActivityResult(ScanActivityResultContract) {
            // Null outputs are ignored, so only non-null strings reach onResult.
            if (it != null)
                onResult(it)
        }
    }

    override fun invokeWhenReady() {
        launcher.launch(DeviceEnum.K71)
    }
}
