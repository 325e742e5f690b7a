/*
 * Distinguishes adding a shipping address from editing an existing one.
 */
package com.meltenex.basemodule.constants

enum class ShopAddressEnum {

    /**
     * 添加收货地址
     */
    add,

    /**
     * 编辑收货地址
     */
    edit;
}
