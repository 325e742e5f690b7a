/*
 * Fallback scanner that InfraredDi returns for device types without their own class; it launches
 * the scan contract with DeviceEnum.PHONE and forwards non-null results to onResult.
 */
package com.ixletra.scan.idevice.impl

import android.content.Context
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import com.ixletra.scan.idevice.Iinfrared
import com.ixletra.scan.support.ScanActivityResultContract
import com.meltenex.basemodule.constants.DeviceEnum

class PhoneInfrared(private val context: Context, private val onResult: (String) -> Unit) : Iinfrared {

    private lateinit var launcher: ActivityResultLauncher<DeviceEnum>

    override fun init(celler: ActivityResultCaller) {

        // AndroidX requires registering before the caller's started state, otherwise this call
        // throws.
        launcher = celler.registerForActivityResult(ScanActivityResultContract) {
            if (it != null)
                onResult(it)
        }
    }

    override fun invokeWhenReady() {
        launcher.launch(DeviceEnum.PHONE)
    }
}
