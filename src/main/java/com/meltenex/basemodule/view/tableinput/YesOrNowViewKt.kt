/*
 * Lets a yes/no view show the given views only while yes is chosen, hiding them for no or no
 * choice.
 */
@file:JvmName("YesOrNowViewKt")

package com.meltenex.basemodule.view.tableinput

import android.view.View

fun YesOrNowView.onYesVisibleElseGone(vararg view: View) {
    this.onYesOrNowCall = {
        if (it == true) {
            view.forEach {
                it.visibility = View.VISIBLE
            }
        } else {
            view.forEach {
                it.visibility = View.GONE
            }
        }
    }
}
