/*
 * Converts a point given in 1/600000-degree units from WGS-84 to GCJ-02 by adding
 * polynomial-plus-sine offsets and scaling them into degrees with ellipsoid radii of curvature.
 * Points outside a fixed longitude/latitude box are only rescaled to degrees. Both results put
 * latitude first.
 */
package com.meltenex.stockmodule.util;

/**
 * @Description: 经纬度相关工具类
 */
public class LocationUtil {

    private static final double pi = 3.14159265358979324;

    private static final double x_PI = 52.35987755982988;

    private static final double a = 6378245.0;

    private static final double ee = 0.00669342162296594323;

    /**
     * Gives a latitude offset for a point already shifted by (105, 35); wgs84togcj02 turns it into
     * degrees.
     */
    private static double transformlat(double lng, double lat) {

        double ret = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat + 0.2 * Math.sqrt(Math.abs(lng));

        ret += (20.0 * Math.sin(6.0 * lng * pi) + 20.0 * Math.sin(2.0 * lng * pi)) * 2.0 / 3.0;

        ret += (20.0 * Math.sin(lat * pi) + 40.0 * Math.sin(lat / 3.0 * pi)) * 2.0 / 3.0;

        ret += (160.0 * Math.sin(lat / 12.0 * pi) + 320 * Math.sin(lat * pi / 30.0)) * 2.0 / 3.0;

        return ret;

    }

    // lng ==> longitude
    // lat ==> latitude

    private static double transformlng(double lng, double lat) {

        double ret = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1 * Math.sqrt(Math.abs(lng));

        ret += (20.0 * Math.sin(6.0 * lng * pi) + 20.0 * Math.sin(2.0 * lng * pi)) * 2.0 / 3.0;

        ret += (20.0 * Math.sin(lng * pi) + 40.0 * Math.sin(lng / 3.0 * pi)) * 2.0 / 3.0;

        ret += (150.0 * Math.sin(lng / 12.0 * pi) + 300.0 * Math.sin(lng / 30.0 * pi)) * 2.0 / 3.0;

        return ret;

    }

    // World Geodetic System ==> Mars Geodetic System
    public static double[] wgs84togcj02(double lng, double lat) {

        // input is given in units of 1/600000 degree
        lng = lng / 600000.0;

        lat = lat / 600000.0;

        // The box test runs after scaling, so it works in degrees. A point outside it keeps its
        // position but still comes back in degrees, latitude first.
        if (out_of_china(lng, lat)) {
            return new double[]{lat, lng};
        }

        // Both offsets take the point relative to 105°E, 35°N. For example, inputs 69600000 and
        // 23940000 scale to 116.0 and 39.9, which gives arguments 11.0 and 4.9.
        double dlat = transformlat(lng - 105.0, lat - 35.0);

        double dlng = transformlng(lng - 105.0, lat - 35.0);

        double radlat = lat / 180.0 * pi;

        double magic = Math.sin(radlat);

        magic = 1 - ee * magic * magic;

        double sqrtmagic = Math.sqrt(magic);


        // Dividing by the meridian radius a(1-ee)/(1-ee·sin²lat)^1.5 and applying 180/pi turns the
        // latitude offset into degrees. The longitude line divides by the prime-vertical radius
        // times cos(lat) instead.
        dlat = (dlat * 180.0) / ((a * (1 - ee)) / (magic * sqrtmagic) * pi);

        dlng = (dlng * 180.0) / (a / sqrtmagic * Math.cos(radlat) * pi);

        double mglat = lat + dlat;

        double mglng = lng + dlng;

        // Latitude comes first here, the reverse of the argument order.
        return new double[]{mglat, mglng};

    }

    /**
     * Plain rectangle test in degrees. A point lying exactly on an edge counts as inside and is
     * shifted.
     */
    private static boolean out_of_china(double lng, double lat) {

        // lat ： 纬度
        // lng : 经度
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;

    }
}
