/*
 * Parcelable holder for an order number, the CA agreement page URL and a sid.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every field is nullable and defaults to null.
 */
@Parcelize
data class GetCaAgreeInfoRespDto(
        var orderNo: String? = null,
        var caAgreementUrl: String? = null,//ca签署协议页面url
        var sid: String? = null //sid用来激活用户
) : Parcelable
