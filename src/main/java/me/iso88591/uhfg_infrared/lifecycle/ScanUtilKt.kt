/*
 * Creates a ScanUtil driven by a lifecycle. On every resume it calls startScan and then
 * setScanMode(0), and on pause and on destroy it calls close.
 */
package me.iso88591.uhfg_infrared.lifecycle

import android.content.Context

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import me.iso88591.uhfg_infrared.data.ScanUtil

fun ComponentActivity.scanUtil(): ScanUtil {
    return scanUtil(this, this.lifecycle)
}

fun Fragment.scanUtil(): ScanUtil {
    // Binds to the view lifecycle, so this throws unless the fragment is attached and its view
    // exists.
    return scanUtil(requireContext(), getViewLifecycleOwner().lifecycle)
}

fun scanUtil(context: Context, lifecycle: Lifecycle): ScanUtil {
    val util = ScanUtil(context)
    lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    util.startScan()
                    util.setScanMode(0)
                }
                Lifecycle.Event.ON_PAUSE -> util.close()
                // After a pause, the destroy event calls close a second time.
                Lifecycle.Event.ON_DESTROY -> util.close()
                else -> {}
            }
        }
    })
    return util
}
