/*
 * Kotlin extensions for converting dp to pixels and for showing short toasts from a context or a
 * fragment.
 */
package com.meltenex.basemodule.utils.kotlin

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.widget.Toast
import androidx.fragment.app.Fragment

/** dp in px */
val Int.dp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics)

fun Context.toast(msg: String?) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Fragment.toast(msg: String?) {
    // requireContext throws when the fragment is not attached.
    requireContext().toast(msg)
}
