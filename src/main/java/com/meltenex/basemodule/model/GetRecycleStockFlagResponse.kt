/*
 * Wraps a single nullable text flag, made Parcelable by @Parcelize.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

 @Parcelize
data class GetRecycleStockFlagResponse(var flag:String?=null):Parcelable
