/*
 * Holds one page of ShippingC1AddressInfoModel entries, together with a total count and a
 * more-pages flag stored as strings.
 */
package com.meltenex.basemodule.model.mine_model;

import java.util.List;

public class ShippingC1AddressListModel {
    String hasNextPage;
    String total;
    List<ShippingC1AddressInfoModel> list;

    /**
     * Boolean.valueOf returns true only for "true", ignoring case. Null, an empty string or values
     * like "yes" or "1" all give false.
     */
    public boolean hasNextPage() {
        return Boolean.valueOf(hasNextPage);
    }

    public void setHasNextPage(String hasNextPage) {
        this.hasNextPage = hasNextPage;
    }


    public String getHasNextPage() {
        return hasNextPage;
    }

    public String getTotal() {
        return total;
    }

    public List<ShippingC1AddressInfoModel> getList() {
        return list;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setList(List<ShippingC1AddressInfoModel> list) {
        this.list = list;
    }
}
