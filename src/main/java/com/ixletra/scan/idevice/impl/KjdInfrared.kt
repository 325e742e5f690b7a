/*
 * Scanner whose launch passes DeviceEnum.KJD to ScanActivityResultContract; InfraredDi returns it
 * for the KJD device type.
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
class KjdInfrared(private val onResult: (String) -> Unit) : Iinfrared {

    /**
     * Assigned only in init, so calling invokeWhenReady earlier throws.
     */
    private lateinit var launcher: ActivityResultLauncher<DeviceEnum>

    override fun init(celler: ActivityResultCaller) {
        launcher = celler.registerForActivityResult(ScanActivityResultContract) {
            // A null result means nothing is forwarded.
            if (it != null)
                onResult(it)
        }
    }

    override fun invokeWhenReady() {
        launcher.launch(DeviceEnum.KJD)
    }
}
