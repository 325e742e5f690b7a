package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 描述:商家地址列表模型
 */
@Parcelize
data class CirculationOutLibraryAddressListModel(
    /**
     * 主键ID
     */
    var id: String? = null,
    /**
     * 名称
     */
    var addressName: String? = null,
    /**
     * 所在区域 省
     */
    var provinceName: String? = null,
    /**
     * 所在区域 市
     */
    var cityName: String? = null,
    /**
     * 所在区域 区
     */
    var areaName: String? = null,
    /**
     * 详细地址
     */
    var detailAddress: String? = null,
    /**
     * 可见范围 ALL：所有，SALE：指定销售本人，CUSTOM：指定客户。只有设置状态为可见且设置状态状态为审核通过才能看到此地址
     */
    var visible: String? = null
):Parcelable
