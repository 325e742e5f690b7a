package com.meltenex.basemodule.model.mine_model;

/**
 * A shipping address of a downstream (C1) company: the same fields as ShippingAddressInfoModel.
 */
public class ShippingC1AddressInfoModel extends ShippingAddressInfoModel {
}
