/*
 * Turns a route path into a fragment through ARouter.
 */
package com.meltenex.basemodule.resultcontract

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter

fun <Req> UnIdirectionalFragmentContract<Req>.createFragment(): Fragment {
    return this.key.createFragment()
}

fun String.createFragment(): Fragment {
    // The cast throws if navigation yields null or a non-Fragment.
    return (ARouter.getInstance().build(this).navigation() as Fragment)
}
