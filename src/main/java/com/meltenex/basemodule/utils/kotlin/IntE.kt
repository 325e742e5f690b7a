/*
 * Converts dp to pixels with the application's display metrics, truncating fractions: at density
 * 1.5, 3 dp gives 4 px.
 */
package com.meltenex.basemodule.utils.kotlin

import android.util.TypedValue

import com.meltenex.basemodule.BaseApplication

fun Int.dp2px(): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), BaseApplication.getInstance()
            .applicationContext.resources.displayMetrics
    ).toInt()
}
