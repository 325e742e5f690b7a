/*
 * Turns AMap fixes into a LatLng only when the error code is zero, and builds lifecycle-bound
 * AMapUtils builders with the caller's config block applied first.
 */
package com.meltenex.basemodule.utils

import androidx.lifecycle.Lifecycle
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.meltenex.basemodule.base.BaseActivity

/**
 * Position of a successful fix, or null when the location reports an error.
 */
fun AMapLocation.latlng(): LatLng? {
    return if (errorCode == 0) {
        LatLng(latitude, longitude)
    } else {
        null
    }
}

fun Lifecycle.makeLocationListener(
    configBlock: AMapUtils.Builder.() -> Unit = {},
): AMapUtils.Builder {
    return AMapUtils().create(this).also {
        configBlock(it)
    }
}

/**
 * Also attaches the listener after configuration and starts locating with the activity;
 * makeLocationListener leaves both steps to the caller.
 */
fun Lifecycle.setLocationListener(
    context: BaseActivity<*>,
    configBlock: AMapUtils.Builder.() -> Unit = {},
    listener: AMapLocationListener,
) {
    AMapUtils().create(this)
        .also {
            configBlock(it)
        }
        .setLocationListener(listener)
        .start(context)

}
