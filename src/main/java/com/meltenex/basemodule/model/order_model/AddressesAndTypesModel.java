package com.meltenex.basemodule.model.order_model;

import java.util.ArrayList;
import java.util.List;

/**
 * A receiving address of the customer with the tray types it takes.
 */
public class AddressesAndTypesModel {

    private String customerReceivingAddressId;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String detailAddress;
    private String contactName;
    private String contactMobile;
    private List<TrayTypesBean> productTypes = new ArrayList<>();

    public String getCustomerReceivingAddressId() {
        return customerReceivingAddressId;
    }

    public void setCustomerReceivingAddressId(String customerReceivingAddressId) {
        this.customerReceivingAddressId = customerReceivingAddressId;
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

    public List<TrayTypesBean> getProductTypes() {
        return productTypes;
    }

    public void setProductTypes(List<TrayTypesBean> productTypes) {
        this.productTypes = productTypes;
    }

    /**
     * The names of the tray types, in the order of getProductTypes().
     */
    public List<String> getTypeNameList() {
        List<String> names = new ArrayList<>();
        for (TrayTypesBean bean : productTypes) {
            names.add(bean.getProductCategoryName() + " " + bean.getProductCategorySecondName());
        }
        return names;
    }

    /**
     * A tray type.
     */
    public static class TrayTypesBean {

        private String productCategoryId;
        private String productCategoryName;
        private String productCategorySecondId;
        private String productCategorySecondName;

        public String getProductCategoryId() {
            return productCategoryId;
        }

        public void setProductCategoryId(String productCategoryId) {
            this.productCategoryId = productCategoryId;
        }

        public String getProductCategoryName() {
            return productCategoryName;
        }

        public void setProductCategoryName(String productCategoryName) {
            this.productCategoryName = productCategoryName;
        }

        public String getProductCategorySecondId() {
            return productCategorySecondId;
        }

        public void setProductCategorySecondId(String productCategorySecondId) {
            this.productCategorySecondId = productCategorySecondId;
        }

        public String getProductCategorySecondName() {
            return productCategorySecondName;
        }

        public void setProductCategorySecondName(String productCategorySecondName) {
            this.productCategorySecondName = productCategorySecondName;
        }
    }
}
