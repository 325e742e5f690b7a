/*
 * Creates a two-way contract's fragment by routing its base key as a path.
 */
package com.meltenex.basemodule.resultcontract

import androidx.fragment.app.Fragment

fun <Req, Res> BiDirectionalFragmentContract<Req, Res>.createFragment(): Fragment {
    return this.key.createFragment()
}
