/*
 * Shows a dialog that the back key and outside taps cannot close. Its only built-in way out is the
 * tvIKnow view: a click runs the dismissCall passed to the constructor and then dismisses. Clicks
 * are throttled to the first one per second, so a quick double tap fires dismissCall once.
 */
package com.meltenex.basemodule.dialog

import android.graphics.Point
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.R
import com.meltenex.basemodule.utils.kotlin.dp
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class AuthicatorAlreadySendDialog(val dismissCall: () -> Unit) : DFBase() {
    override fun createView() = R.layout.layout_authticator_already_send
    override fun initView(view: View?) {
        isCancelable = false
        cd.add(
            requireView().findViewById<View>(R.id.tvIKnow).clicks()
                .throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    dismissCall()
                    dismiss()
                }

        )
    }

    override fun applyWindowSize(window: Window) {
        val wm = window?.windowManager
        val point = Point()
        wm?.defaultDisplay?.getSize(point)
        val attributes = window.attributes
        // The width is the screen width minus 70.dp, and the height wraps the layout. For example,
        // a 1080px screen at 3x density gives 1080 - 210 = 870px.
        attributes.width = point.x - 70.dp.toInt()

        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
    }
}
