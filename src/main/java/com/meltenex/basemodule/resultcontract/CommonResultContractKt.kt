/*
 * Shared contract passing an NfcIdCardModel to the activity at a fixed route and back; throws
 * NullPointerException on load if the route has no class.
 */
@file:JvmName("CommonResultContractKt")

package com.meltenex.basemodule.resultcontract

import com.meltenex.basemodule.model.NfcIdCardModel
import com.meltenex.basemodule.utils.kotlin.navigationClass

val NfcIdCardResultContract = SetAndGetValueResultContract(
    SetAndGetValueResultContract.Request.from(GetSetFromIntent.Parcelables<NfcIdCardModel>()),
    SetAndGetValueResultContract.Response.from(GetSetFromIntent.Parcelables<NfcIdCardModel>()),
    "/bm/NfcIdCardActivity".navigationClass()!!
)
