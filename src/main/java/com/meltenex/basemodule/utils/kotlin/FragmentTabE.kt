/*
 * Builds IFragmentCreate factories: lazyCreate caches the first Fragment and returns it on later
 * calls, while reflectCreate asks ReflectUtils anew each time.
 */
package com.meltenex.basemodule.utils.kotlin

import androidx.fragment.app.Fragment

import com.meltenex.basemodule.router.ReflectUtils

fun lazyCreate(create: () -> Fragment): IFragmentCreate {
    val lazy = lazy(create)
    return IFragmentCreate { lazy.value }
}


fun reflectCreate(className: String): IFragmentCreate {
    return IFragmentCreate {
        ReflectUtils.getFragment(
            className
        )
    }
}
