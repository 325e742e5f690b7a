/*
 * Parcelable data class for a receiving address looked up by company ID. All seven fields are
 * nullable and default to null, so it can be built from partial data.
 */
package com.meltenex.basemodule.model.inventory_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 根据主体公司ID获取收货地址
 */
@Parcelize
data class GetReceivingAddressByCompanyIdModel(
    var addressName: String? = null,
    var areaName: String? = null,
    var cityName: String? = null,
    var detailAddress: String? = null,
    var id: String? = null,
    var provinceName: String? = null,
    var visible: String? = null
) : Parcelable {
    /**
     * Lists all seven properties in declaration order; a null field appears as the text null.
     */
    override fun toString(): String {
        return "GetReceivingAddressByCompanyIdModel(addressName=$addressName, areaName=$areaName, cityName=$cityName, detailAddress=$detailAddress, id=$id, provinceName=$provinceName, visible=$visible)"
    }
}
