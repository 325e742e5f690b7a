/*
 * Holds a vehicle location lookup result: a network-access flag kept as text, the vehicle number,
 * and a nested bean holding the coordinates.
 */
package com.meltenex.stockmodule.model;

public class LocationModel {

    private String isAccessNetWork;
    private LocationInfoBean locationInfo;
    private String vehicleNumber;

    public String getIsAccessNetWork() {
        return isAccessNetWork;
    }

    public LocationInfoBean getLocationInfo() {
        return locationInfo;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setIsAccessNetWork(String isAccessNetWork) {
        this.isAccessNetWork = isAccessNetWork;
    }

    public void setLocationInfo(LocationInfoBean locationInfo) {
        this.locationInfo = locationInfo;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    /**
     * Where the vehicle is: latitude and longitude as text (WGS84).
     */
    public static class LocationInfoBean {
        /**
         * The bean has no setters, so both fields stay null unless something writes them without
         * setters; callers must parse the text to get numeric coordinates.
         */
        private String lat;
        private String lon;

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }
    }
}
