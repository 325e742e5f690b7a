/*
 * A non-cancelable dialog fragment with a top message, a centre confirm text and a bottom close
 * icon. newInstance stores both strings in the arguments. createView rejects a fragment without
 * arguments and turns off cancelling. initView fills the texts from lazy fields and subscribes to
 * throttled clicks; each click dismisses the dialog, then calls clickEnsure or clickClose.
 * clickClose has an empty default, so callers only have to implement clickEnsure.
 */
package com.meltenex.basemodule.dialog

import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.jakewharton.rxbinding2.view.RxView
import com.meltenex.basemodule.R
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class DFTopTextCentreEnsureBottomClose : DFBase() {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            topStr: String,
            centreStr: String = "确定"
        ): DFTopTextCentreEnsureBottomClose {
            val dFTopTextCentreEnsureBottomClose = DFTopTextCentreEnsureBottomClose()
            val bundle = Bundle()
            bundle.putString("topString", topStr)
            bundle.putString("centreString", centreStr)
            dFTopTextCentreEnsureBottomClose.arguments = bundle
            return dFTopTextCentreEnsureBottomClose
        }
    }

    /**
     * If the key is absent, getString returns the key name itself, so the dialog shows "topString"
     * rather than failing.
     */
    private val mTopStr: String by lazy {
        (arguments
            ?: throw IllegalArgumentException("DFTopTextCentreEnsureBottomClose未传递arguments")).getString(
            "topString",
            "topString"
        )
    }
    private val mCentreStr: String by lazy {
        (arguments
            ?: throw IllegalArgumentException("DFTopTextCentreEnsureBottomClose未传递arguments")).getString(
            "centreString",
            "centreString"
        )
    }

    interface Callback {
        fun clickEnsure()
        fun clickClose() {}
    }

    private var mCallback: Callback? = null

    @LayoutRes
    override fun createView(): Int {
        arguments ?: throw IllegalArgumentException("DFTopTextCentreEnsureBottomClose未传递arguments")
        // With cancelling off, back press and outside touches do nothing, and only the two
        // controls can close the dialog.
        isCancelable = false
        return R.layout.bm_df_top_text_centre_ensure_bottom_close
    }

    override fun initView(view: View?) {
        // With a null view, no text or click handling is set up.
        view ?: return

        getView()!!.findViewById<TextView>(R.id.mTopTv).text = mTopStr
        getView()!!.findViewById<TextView>(R.id.mCenterTv).text = mCentreStr

        // throttleFirst passes the first click and drops any more within one second, so a double
        // tap cannot call clickEnsure twice.
        cd.add(RxView.clicks(getView()!!.findViewById<TextView>(R.id.mCenterTv))
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Dismiss runs before the callback, so the callback can safely open another
                // dialog.
                dismiss()
                mCallback?.clickEnsure()
            })

        cd.add(
            RxView.clicks(getView()!!.findViewById<ImageView>(R.id.mBottomIv))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    dismiss()
                    mCallback?.clickClose()
                }
        )
    }

    override fun initWindowSize(window: Window) {
        val display = Point().also {
            window.windowManager.defaultDisplay.getSize(it)
        }
        // The width is 81% of the display width. For example, a 1080 px display gives 874.8, which
        // is truncated to 874. The height of -2 is WRAP_CONTENT.
        window.setLayout((display.x * 0.81).toInt(), -2)
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }
}
