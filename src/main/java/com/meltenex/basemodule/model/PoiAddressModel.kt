/*
 * Holds a searched AMap point of interest together with its optional map marker.
 */
package com.meltenex.basemodule.model

import com.amap.api.maps.model.Marker
import com.amap.api.services.core.PoiItem

data class PoiAddressModel constructor(
        var poiItem: PoiItem? = null,
        var marker: Marker? = null
) {
}
