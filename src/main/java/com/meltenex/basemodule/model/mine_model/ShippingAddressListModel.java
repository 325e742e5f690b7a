/*
 * Holds one page of ShippingAddressInfoModel entries together with the total count and a
 * more-pages flag, both kept as strings.
 */
package com.meltenex.basemodule.model.mine_model;

import java.util.List;

public class ShippingAddressListModel {
    String hasNextPage;
    String total;
    List<ShippingAddressInfoModel> list;

    /**
     * Parses the flag with Boolean.valueOf, which gives true only for "true" in any letter case.
     * Null, empty or other text such as "1" gives false.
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

    public List<ShippingAddressInfoModel> getList() {
        return list;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setList(List<ShippingAddressInfoModel> list) {
        this.list = list;
    }
}
