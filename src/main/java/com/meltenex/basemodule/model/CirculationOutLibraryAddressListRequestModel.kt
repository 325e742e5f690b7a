package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 描述:商家地址请求模型
 */
@Parcelize
data class CirculationOutLibraryAddressListRequestModel(
    var trayParentCompanyId: String? = null,
    var trayCustomerCompanyId: String? = null
):Parcelable
