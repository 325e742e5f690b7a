/*
 * Immutable record pairing a customer company and receiving address with product and stock fields,
 * all non-null Strings; equality compares every field.
 */
package com.meltenex.basemodule.model

data class CurrentUserAddressNameModel(
    val customerCompanyName: String,//用户名称
    val getProductCategorySpecByNameIdsResponseModels: String,
    val inStockCount: String,
    val productCategoryId: String,
    val productInfo: String,
    val productSpecyId: String,
    val receivingAddressId: String,//地址id
    val receivingAddressName: String,//地址名称
    val trayCustomerCompanyId: String
)
