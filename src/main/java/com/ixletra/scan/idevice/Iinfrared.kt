/*
 * Scanner contract: call init first to register, then invokeWhenReady to start a scan.
 */
package com.ixletra.scan.idevice

import androidx.activity.result.ActivityResultCaller

interface Iinfrared {

    fun init(celler: ActivityResultCaller)

    fun invokeWhenReady()

    /**
     * The companion is itself an Iinfrared that does nothing.
     */
    companion object: Iinfrared {
        override fun init(celler: ActivityResultCaller) {

        }

        override fun invokeWhenReady() {

        }


    }
}
