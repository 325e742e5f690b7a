/*
 * Builds a SetAndGetValueResultContract whose target class is resolved from this route string;
 * throws NullPointerException when no class is found.
 */
package com.meltenex.basemodule.resultcontract

import com.meltenex.basemodule.utils.kotlin.navigationClass

fun <Req, Res> String.setAndGetValueResultContract(
    req: GetSetFromIntent<Req>,
    res: GetSetFromIntent<Res>,
): SetAndGetValueResultContract<Req, Res> {
    return SetAndGetValueResultContract(
        SetAndGetValueResultContract.Request.from(req),
        SetAndGetValueResultContract.Response.from(res),
        this.navigationClass()!!
    )
}
