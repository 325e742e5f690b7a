/*
 * Carries one customer receiving address and the tray types it takes, and lets a list of them
 * travel between screens inside an Intent as Parcelable. writeToParcel writes the seven address
 * strings, then the tray-type count, then four strings per type; the Parcel constructor reads them
 * back in exactly that order, and CREATOR is what Android calls to rebuild objects.
 * getTypeNameList turns the stored types into display labels. TrayTypesBean is not itself
 * Parcelable; its fields are flattened into the parent's parcel.
 */
package com.meltenex.basemodule.model.order_model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A receiving address of the customer with the tray types it takes.
 */
public class AddressesAndTypesModel implements Parcelable {

    private String customerReceivingAddressId;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String detailAddress;
    private String contactName;
    private String contactMobile;
    /**
     * Starts as an empty list so that getTypeNameList, writeToParcel and the Parcel constructor's
     * add calls work without any setter call; both iterating methods assume it is never null.
     */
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
            // Joins the two names with one space; a null name is appended as the text "null", so
            // names "A" and null give "A null".
            names.add(bean.getProductCategoryName() + " " + bean.getProductCategorySecondName());
        }
        return names;
    }

    // Parcelable: the publish screen hands the address list to the address picker in an Intent.
    public AddressesAndTypesModel() {
    }

    /**
     * Reads must follow the order and count of writeToParcel exactly; reading one field out of
     * place shifts every later value into the wrong field.
     */
    protected AddressesAndTypesModel(Parcel in) {
        customerReceivingAddressId = in.readString();
        provinceName = in.readString();
        cityName = in.readString();
        areaName = in.readString();
        detailAddress = in.readString();
        contactName = in.readString();
        contactMobile = in.readString();
        // The count written before the types drives the loop: a count of 2 reads 8 more strings,
        // and a count of 0 leaves productTypes empty. The bean's private fields can be set
        // directly because the bean is nested in this class.
        for (int i = in.readInt(); i > 0; i--) {
            TrayTypesBean t = new TrayTypesBean();
            t.productCategoryId = in.readString();
            t.productCategoryName = in.readString();
            t.productCategorySecondId = in.readString();
            t.productCategorySecondName = in.readString();
            productTypes.add(t);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerReceivingAddressId);
        dest.writeString(provinceName);
        dest.writeString(cityName);
        dest.writeString(areaName);
        dest.writeString(detailAddress);
        dest.writeString(contactName);
        dest.writeString(contactMobile);
        // The size must come before the items so the reading constructor knows how many groups of
        // four strings follow.
        dest.writeInt(productTypes.size());
        // Each type writes id, name, second id and second name, the same order the constructor
        // reads them in.
        for (TrayTypesBean t : productTypes) {
            dest.writeString(t.productCategoryId);
            dest.writeString(t.productCategoryName);
            dest.writeString(t.productCategorySecondId);
            dest.writeString(t.productCategorySecondName);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and an int, no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<AddressesAndTypesModel> CREATOR = new Creator<AddressesAndTypesModel>() {
        @Override
        public AddressesAndTypesModel createFromParcel(Parcel in) {
            return new AddressesAndTypesModel(in);
        }

        @Override
        public AddressesAndTypesModel[] newArray(int size) {
            return new AddressesAndTypesModel[size];
        }
    };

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
