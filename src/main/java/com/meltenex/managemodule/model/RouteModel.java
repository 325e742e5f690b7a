/*
 * Holds an outbound order as a plain bean of String fields with getters and setters. Every field
 * starts null and is kept as given, with no parsing or validation.
 */
package com.meltenex.managemodule.model;

/**
 * An outbound order of a stock that is on the road: the receiving company and address, the tray
 * count and the tray type.
 */
public class RouteModel {
    private String id;
    private String companyName;
    /**
     * The tray count stays text, so parse it before summing and handle null or non-numeric values.
     */
    private String outboundTrayCount;
    /**
     * The address comes in four separate parts; joining them for display must allow for any part
     * being null.
     */
    private String provinceName;
    private String cityName;
    private String areaName;
    private String detailAddress;
    /**
     * Type name and standard are separate strings; a label that combines them must handle either
     * one missing.
     */
    private String trayTypeName;
    private String trayStandard;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getOutboundTrayCount() {
        return outboundTrayCount;
    }

    public void setOutboundTrayCount(String outboundTrayCount) {
        this.outboundTrayCount = outboundTrayCount;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getTrayTypeName() {
        return trayTypeName;
    }

    public void setTrayTypeName(String trayTypeName) {
        this.trayTypeName = trayTypeName;
    }

    public String getTrayStandard() {
        return trayStandard;
    }

    public void setTrayStandard(String trayStandard) {
        this.trayStandard = trayStandard;
    }
}
