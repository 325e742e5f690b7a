/*
 * Keeps a coordinate as the lng and lat Strings it receives and lazily turns them into doubles
 * through GPSUtils.gps84_To_Gcj02, caching the pair so the conversion runs once per object.
 */
package com.meltenex.basemodule.model.customer_model;

import com.meltenex.basemodule.utils.GPSUtils;

public class LonAndLatModel {

    private String lng;
    private String lat;

    // 转换后的坐标缓存
    private volatile double[] gps84;

    public String getLat() {
        return lat;
    }

    /**
     * The position as {lat, lng} in GCJ-02, as the address lookup takes it.
     */
    public double[] getLatAndLng() {
        // Either getter called here triggers the conversion on first use, so both entries come
        // from the same cached pair.
        return new double[]{getLatDouble(), getLogDouble()};
    }

    public double getLatDouble() {
        if (gps84 == null) {
            // Lat and lng must both be set and numeric before the first read: Double.valueOf
            // throws NullPointerException on null and NumberFormatException on other text. Once
            // cached, later setLat or setLng calls leave the returned doubles unchanged.
            gps84 = GPSUtils.gps84_To_Gcj02(Double.valueOf(lat), Double.valueOf(lng));
        }
        return gps84[0];
    }


    public String getLng() {
        return lng;
    }

    public double getLogDouble() {
        if (gps84 == null) {
            gps84 = GPSUtils.gps84_To_Gcj02(Double.valueOf(lat), Double.valueOf(lng));
        }
        return gps84[1];
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
