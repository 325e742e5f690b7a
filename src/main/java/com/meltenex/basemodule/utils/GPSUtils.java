/*
 * Turns positions into addresses with AMap. parseAddressWithAmap looks up a GCJ-02 point
 * asynchronously and reports through a listener, while parseAddress reads a photo's EXIF position,
 * converts it from GPS to GCJ-02 with gps84_To_Gcj02 and looks it up synchronously. The conversion
 * adds offsets from transformLat and transformLng, which are computed in metres around a fixed
 * centre and then scaled to degrees.
 */
package com.meltenex.basemodule.utils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.meltenex.basemodule.BaseApplication;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Coordinates: GPS (WGS-84) to the Chinese map datum (GCJ-02), and address lookup of a position
 * with AMap.
 */
public class GPSUtils {

    /**
     * A and EE serve as the ellipsoid's radius in metres and its squared eccentricity in the
     * metre-to-degree scaling of gps84_To_Gcj02.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public interface OnRegeocodeListener {
        /**
         * @param code AMapException.CODE_AMAP_SUCCESS when the address was found
         */
        void onRegeocodeSearched(RegeocodeResult result, int code);
    }

    /**
     * Looks up the address of latAndLng ({lat, lng}, GCJ-02) and reports it to listener.
     */
    public static void parseAddressWithAmap(double[] latAndLng, OnRegeocodeListener listener) {
        // Any runtime failure during setup, including latAndLng holding fewer than two values, is
        // reported to the listener as CODE_AMAP_CLIENT_UNKNOWN_ERROR with a null result.
        try {
            GeocodeSearch search = new GeocodeSearch(BaseApplication.getInstance());
            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int code) {
                    listener.onRegeocodeSearched(result, code);
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int code) {
                }
            });
            // GeocodeSearch.AMAP marks the point as already in AMap's datum, so GPS positions must
            // be converted first; the result arrives later through the listener above.
            search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latAndLng[0], latAndLng[1]), 200, GeocodeSearch.AMAP));
        } catch (RuntimeException e) {
            listener.onRegeocodeSearched(null, AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
        }
    }

    /**
     * The address where a photo was taken (its EXIF position, looked up with AMap); "" when the
     * photo holds no position or the lookup fails.
     */
    public static String parseAddress(String photoPath) {
        try {
            float[] latLng = new float[2];
            // A missing file throws IOException and a photo with no GPS tags returns false; both
            // end in "".
            if (!new ExifInterface(photoPath).getLatLong(latLng)) {
                return "";
            }
            double[] gcj = gps84_To_Gcj02(latLng[0], latLng[1]);
            // This is the blocking form of the lookup, so the method should run off the main
            // thread.
            RegeocodeAddress address = new GeocodeSearch(BaseApplication.getInstance())
                    .getFromLocation(new RegeocodeQuery(new LatLonPoint(gcj[0], gcj[1]), 200, GeocodeSearch.AMAP));
            return address == null ? "" : address.getFormatAddress();
        } catch (IOException | AMapException | RuntimeException e) {
            return "";
        }
    }

    /**
     * WGS-84 (lat, lng) to GCJ-02 {lat, lng}; positions outside China stay as they are.
     */
    public static double[] gps84_To_Gcj02(double lat, double lng) {
        // A rough box around China in degrees; for example, lng 10 is below 72.004, so the point
        // comes back unchanged.
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        // Offsets are taken around the centre lng 105, lat 35, so both transforms get x as the
        // longitude offset and y as the latitude offset.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides each offset by the metres in one degree: by the meridian radius for latitude,
        // and by the parallel's radius, scaled by the cosine of latitude, for longitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
