/*
 * Adds an AMap extension that puts a blank marker on the map, sets its icon from a resource id,
 * then applies the caller's block to it.
 */
@file:JvmName("PoiSearchActivityKt")

package com.meltenex.returnmodule.view

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions

fun AMap.addMarker(markerIcon: Int, applyBlock: Marker.() -> Unit): Marker? {
    return this.addMarker(MarkerOptions())?.apply {
        this.setIcon(BitmapDescriptorFactory.fromResource(markerIcon))
        this.apply(applyBlock)
    }
}
