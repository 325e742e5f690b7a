/*
 * Holds an RFID outbound request as mutable string fields plus a list of tray codes. Each field
 * defaults to empty, so the model can be created with no arguments and filled in step by step.
 */
package com.meltenex.basemodule.model.uhf_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RfidOutRequestModel(
    var customerCompanyClientRelationId: String = "",
    var customerCompanyId: String = "",
    var customerDeliveryAddressId: String = "",
    var customerReceivingAddressId: String = "",
    var trayCodeList: ArrayList<String> = arrayListOf(),
    var planCount: String = "", //计划数量
    var count: String = "",
    var shipmentNumberStr: String = "",
    var outboundVehicle: String ="",
    var pickUpPeoplePhone: String = "", //提货人手机号
    var sinopecStockOutId: String = "",
    var transportType:String = "",//运输方式
    var productCategoryId: String = "",
    var productSpecId: String = "",
    var type: String = "",
    var outboundTonnage:String = "",
    var currentCount: String = "",
    var icguid: String = "",
    var chemicalSaleOrderNo: String = "",
    var tips: String = "",
    var stockInOutType: String = "",
    var customerOutboundOrderId: String = "",
    var from: String = "",
    var idCard :String = "", //身份证
    var verificationCode: String = ""
) : Parcelable {


}
