/*
 * Parcelable region lookup result holding a province, city and area, each as an id and name pair.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetMapByLonLatResponse(
        var provinceId: String? = null,
        var provinceName: String? = null,
        var cityId: String? = null,
        var cityName: String? = null,
        var areaId: String? = null,
        var areaName: String? = null
) : Parcelable
