/* Stand-in for AMap's search SDK (its cloud service cannot be had here): the address the stand-in server gives for a point. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.MapService;
import com.google.gson.JsonObject;

public final class RegeocodeAddress {
    private final JsonObject answer;

    RegeocodeAddress(JsonObject answer) {
        this.answer = answer;
    }

    public final String getFormatAddress() {
        return MapService.text(answer, "formatAddress");
    }

    public final String getProvince() {
        return MapService.text(answer, "province");
    }

    public final String getCity() {
        return MapService.text(answer, "city");
    }

    public final String getCityCode() {
        return MapService.text(answer, "cityCode");
    }

    public final String getDistrict() {
        return MapService.text(answer, "district");
    }

    public final String getTownship() {
        return MapService.text(answer, "township");
    }

    public final String getNeighborhood() {
        return MapService.text(answer, "neighborhood");
    }

    public final String getBuilding() {
        return MapService.text(answer, "building");
    }
}
