/*
 * Carries a recycle demand request as mutable string fields plus a list of stock items, each
 * defaulting to empty so an instance can be built without arguments and filled in field by field.
 * As a Parcelable, it can be passed between Android components.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GenRecycleDemandRequestDto (
    var customerCompanyId:String="",
    var customerAddressId:String="",
    var productCategoryId:String="",
    var count:String="",
    var expectPickGoodsTime:String="",
    var remark:String="",
    var fromProvinceId:String="",
    var fromProvinceName:String="",
    var fromCityId:String="",
    var fromCityName:String="",
    var fromAreaId:String="",
    var fromAreaName:String="",
    var fromDetailAddress:String="",
    var fromContactMobile:String="",
    var fromContactName:String="",
    var actualFromAddressName:String="",
    var stockItemList: ArrayList<GetOrderUseStockItemResponseDto> = arrayListOf(),
    var availableOnWeekends:String="",
    var customerCompanyType:String="",
    var longitude:String="",
    var latitude:String="",
    var poiId:String="",
    var poiName:String="",
    var upCustomerName:String="",
    var purchaseCode:String="",
    var useCount:String="",
    var upContactName:String="",
    var upContactMobile:String="",
    var stockPeriodType:String=""
): Parcelable
