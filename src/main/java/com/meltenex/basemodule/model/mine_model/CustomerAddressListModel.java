/*
 * One page of addresses: the list, which is null until set, and a flag that isHasNextPage() and
 * hasNextPage() both read from the same field, false by default.
 */
package com.meltenex.basemodule.model.mine_model;

import java.util.List;

/**
 * A page of customer addresses.
 */
public class CustomerAddressListModel {

    private List<CustomerAddressInfoModel> list;
    private boolean hasNextPage;

    public List<CustomerAddressInfoModel> getList() {
        return list;
    }

    public void setList(List<CustomerAddressInfoModel> list) {
        this.list = list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public boolean hasNextPage() {
        return hasNextPage;
    }
}
