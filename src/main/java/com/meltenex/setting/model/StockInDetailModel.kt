/*
 * Holds one stock-in record as nullable strings covering customer, shipment and receiving
 * addresses, cargo, vehicle, state and attached bill images, so it can be passed between Android
 * components through a Parcel; every field defaults to null.
 */
package com.meltenex.setting.model

import android.os.Parcelable

import com.meltenex.basemodule.model.UploadImageModel

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates Parcel writing and reading from the primary constructor's properties only,
 * so a new field must be added there to be carried.
 */
@Parcelize
class StockInDetailModel(
    var actualInCount: String? = null,// 实际入库
    var customerCompanyName: String? = null,
    var customerOrderId: String? = null,
    var driverInfo: String? = null,
    var estimatedPickUpCount: String? = null,// 预计可提
    var lastModifiedBy: String? = null,
    var lastModifiedTime: String? = null,
    var objectCode: String? = null,
    var customerReceivingAddressId: String? = null,
    var receivingAddressName: String? = null,
    var receivingAreaName: String? = null, //区
    var receivingCityName: String? = null,
    var receivingDetailAddress: String? = null,
    var receivingProvinceName: String? = null,
    var remark: String? = null, //注意事项
    var shipmentAddressName: String? = null,
    var shipmentsAreaName: String? = null,
    var shipmentsCityName: String? = null,
    var shipmentsDetailAddress: String? = null,
    var shipmentsProvinceName: String? = null,
    var state: String? = null,
    var productCategorySecondName: String? = null,// 货物
    var productCategoryName: String? = null,// 品名
    var vehicleNumber: String? = null,
    var stockInType: String? = null,
    var canScan: String? = null,
    var transportType: String? = null,
    var type: String? = null,
    var billList: List<UploadImageModel>? = null,
    var visible : String? = null //1是自己，2是其他公司
) : Parcelable {
    /**
     * Runs on every construction, including recreation from a Parcel, since the generated creator
     * calls this constructor; a null bill list skips the call.
     */
    init {
        // Walks the bill list once; the result is not kept
        billList?.map { }
    }
}
