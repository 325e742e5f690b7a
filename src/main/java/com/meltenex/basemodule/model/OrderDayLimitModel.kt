/*
 * Holds three integer lists plus code, province and city strings, all parcelable for Android.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * SerializedName maps the three lists to the JSON keys 1_29, 30_69 and 70, and each list stays
 * nullable despite its empty default.
 */
@Parcelize
data class OrderDayLimitModel(
    @SerializedName("1_29")
    var dayLimit1:ArrayList<Int>?=ArrayList(),
    @SerializedName("30_69")
    var dayLimit2:ArrayList<Int>?=ArrayList(),
    @SerializedName("70")
    var dayLimit3:ArrayList<Int>?=ArrayList(),
    var code:String="",
    var province:String="",
    var city:String=""
):Parcelable
