/*
 * Chooses the scanner for the current DeviceEnum.deviceType() and hands each choice the same
 * onResult callback; only CommonInfrared and PhoneInfrared also get the Context. The caller must
 * run init on the returned object before invokeWhenReady.
 */
package com.ixletra.scan.idevice

import android.content.Context
import com.ixletra.scan.idevice.impl.CommonInfrared
import com.ixletra.scan.idevice.impl.DT50Infrared
import com.ixletra.scan.idevice.impl.DT51Infrared
import com.ixletra.scan.idevice.impl.KjdInfrared
import com.ixletra.scan.idevice.impl.Kv7Infrared
import com.ixletra.scan.idevice.impl.PhoneInfrared
import com.meltenex.basemodule.constants.DeviceEnum

object InfraredDi {

    fun inject(context: Context, onResult: (String) -> Unit): Iinfrared {
        // Any device type not listed here, including PHONE, falls back to PhoneInfrared.
        return when (DeviceEnum.deviceType()) {
            DeviceEnum.COMMON -> CommonInfrared(context, onResult)
            DeviceEnum.K71 -> Kv7Infrared(onResult)
            DeviceEnum.KJD -> KjdInfrared(onResult)
            DeviceEnum.DT51 -> DT51Infrared(onResult)
            DeviceEnum.DT50 -> DT50Infrared(onResult)
            else -> PhoneInfrared(context, onResult)
        }
    }

}
