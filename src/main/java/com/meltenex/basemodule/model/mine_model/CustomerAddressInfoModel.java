/*
 * Plain holder of a customer address with getters and setters; getUIAddress() joins the four place
 * parts into one string for display.
 */
package com.meltenex.basemodule.model.mine_model;

/**
 * A customer address of the company.
 */
public class CustomerAddressInfoModel {

    /**
     * customerChineseName, contactName and contactMobile are not part of getUIAddress().
     */
    private String customerChineseName;
    private String contactName;
    private String contactMobile;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String detailAddress;

    public String getCustomerChineseName() {
        return customerChineseName;
    }

    public void setCustomerChineseName(String customerChineseName) {
        this.customerChineseName = customerChineseName;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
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

    /**
     * Province, city, area and street in one line.
     */
    public String getUIAddress() {
        // Appends the parts in province, city, area, detail order with no separator and skips null
        // ones. For example "P", null, "A", "D" gives "PAD", and all four null gives the empty
        // string, never null.
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{provinceName, cityName, areaName, detailAddress}) {
            // Only null is skipped; an empty part adds nothing anyway, and spaces are kept as they
            // are.
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
