/*
 * Builds a circular POI search bound centred on a map coordinate, passing distance through
 * unchanged as the radius.
 */
@file:JvmName("PoiContractKt")

package com.meltenex.returnmodule.contract

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.poisearch.PoiSearch

fun LatLng.simpleSearchBoundByDistance(distance: Int): PoiSearch.SearchBound {
    return PoiSearch.SearchBound(
        LatLonPoint(
            latitude, longitude
        ), distance
    )
}
