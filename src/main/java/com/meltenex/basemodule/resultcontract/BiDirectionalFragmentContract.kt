/*
 * Pairs two one-way fragment result channels, one per direction, under one base key.
 */
package com.meltenex.basemodule.resultcontract

class BiDirectionalFragmentContract<Req, Res>(
    val key: String,
    req: BundleAble<Req>,
    res: BundleAble<Res>,
) {

    /**
     * Key "a" yields the channels "arequest" and "aresponse".
     */
    val request: UnIdirectionalFragmentContract<Req> = UnIdirectionalFragmentContract(key+"request", req)
    val response: UnIdirectionalFragmentContract<Res> = UnIdirectionalFragmentContract(key+"response", res)

}
