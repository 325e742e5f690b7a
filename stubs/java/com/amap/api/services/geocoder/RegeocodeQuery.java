/* Stand-in for AMap's search SDK (its cloud service cannot be had here): a reverse lookup's point. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    /** radius: not used (the nearest place answers); latLonType: GeocodeSearch.AMAP, the only kind the app sends. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
