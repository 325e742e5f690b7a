/*
 * Scanner for DT50: init registers ScanActivityResultContract, invokeWhenReady launches it with
 * DeviceEnum.DT50, and each non-null result is logged and then passed to onResult.
 */
package com.ixletra.scan.idevice.impl

import android.util.Log
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import com.ixletra.scan.idevice.Iinfrared
import com.ixletra.scan.support.ScanActivityResultContract
import com.meltenex.basemodule.constants.DeviceEnum

class DT50Infrared(private val onResult: (String) -> Unit) : Iinfrared {

    private lateinit var launcher: ActivityResultLauncher<DeviceEnum>

    /**
     * AndroidX requires this registration before the caller reaches the started state, otherwise
     * it throws.
     */
    override fun init(celler: ActivityResultCaller) {
        launcher = celler.registerForActivityResult(ScanActivityResultContract) {
            if (it != null) {
                Log.d("ScanLog", "DT50二维码: $it")
                onResult(it)
            }
        }
    }

    override fun invokeWhenReady() {
        launcher.launch(DeviceEnum.DT50)
    }
}
