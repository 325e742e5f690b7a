package com.meltenex.basemodule.model.uhf_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * RFID出库实体类
 */
@Parcelize
data class RfidOutSaveRequestModel(
    /**
     * 关系id
     */
    var customerCompanyClientRelationId: String = "",

    /**
     * 客户公司id
     */
    var customerCompanyId: String = "",

    /**
     * 卸货地址ID
     */
    var customerDeliveryAddressId: String = "",

    /**
     * 收货地址ID
     */
    var customerReceivingAddressId: String = "",

    /**
     * 托盘列表
     */
    var trayCodeList: ArrayList<String> = arrayListOf(),

    /**
     * 计划数量
     */
    var planCount: String = "",

    /**
     * 实际数量
     */
    var count: String = "",
    /**
     * 提货单id
     */
    var shipmentNumberStr: String = "",
    /**
     * 出库车辆
     */
    var outboundVehicle: String = "",
    /**
     * 提货人电话
     */
    var pickUpPeoplePhone: String = "",
    /**
     * 出库单id
     */
    var sinopecStockOutId: String = "",
    /**
     * 车辆类型
     */
    var transportType: String = "",

    /**
     * 产品Id
     */
    var productCategoryId: String = "",
    var productSpecId: String = "",

    /**上传方式*/
    var type: String = "",
    /**
     * 出库量
     */
    var outboundTonnage: String = "",

    /**
     * 当前出库量(累计本次的)
     */
    var currentCount: String = "",

    var icguid: String = "",
    var chemicalSaleOrderNo: String = "",
    var tips: String = "",
    var stockInOutType: String = ""

) : Parcelable
