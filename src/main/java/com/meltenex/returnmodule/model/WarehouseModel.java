/*
 * Plain holder for one warehouse record, with a getter and setter per field and no logic. Every
 * field is null until it is set.
 */
package com.meltenex.returnmodule.model;

/**
 * A warehouse that trays can be returned to: its id, Chinese name and address parts.
 */
public class WarehouseModel {

    /**
     * Every field is a String, the id included, so ids compare as text.
     */
    private String id;
    private String chineseName;
    private String cityName;
    private String areaName;
    private String detailAddress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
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
}
