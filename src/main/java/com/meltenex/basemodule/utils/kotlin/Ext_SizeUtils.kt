/*
 * Converts dp and sp values to pixels with TypedValue.applyDimension against Resources.getSystem()
 * metrics, so no Context is needed. The Int overloads widen to Float first.
 */
package com.meltenex.basemodule.utils.kotlin

import android.content.res.Resources
import android.util.TypedValue

fun Float.getDp(): Float {
    return this.trans2TargetUnit(TypedValue.COMPLEX_UNIT_DIP)
}

fun Float.getSp(): Float {
    return this.trans2TargetUnit(TypedValue.COMPLEX_UNIT_SP)
}
private fun Float.trans2TargetUnit(unit: Int): Float {
    return TypedValue.applyDimension(
        unit,
        this,
        Resources.getSystem().displayMetrics
    )
}

fun Int.getDp(): Float {
    return this.toFloat().getDp()
}

fun Int.getSp(): Float {
    return this.toFloat().getSp()
}
