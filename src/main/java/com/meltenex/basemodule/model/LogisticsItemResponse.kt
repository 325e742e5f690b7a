package com.meltenex.basemodule.model

import android.os.Parcelable
import java.util.ArrayList
import kotlinx.android.parcel.Parcelize

/**
 * <pre>
 *     desc   : 物流需求列表返回数据
 * </pre>
 */
@Parcelize
data class LogisticsItemResponse(var recycleCode: ArrayList<String> = arrayListOf(),
                                 var count: String? = null,
                                 var recycleCount: String? = null,
                                 var backCount: String? = null,
                                 var responseDTOS: ArrayList<LogisticsItemListResponse> = arrayListOf()) : Parcelable
