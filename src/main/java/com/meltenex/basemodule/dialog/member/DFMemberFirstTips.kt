/*
 * Shows a full-screen, non-cancelable dialog fragment that closes when its text view is tapped.
 * The tap stream is throttled, so repeated taps within a second act only once. On the accepted
 * tap, the callback runs first and the dialog is dismissed after it.
 */
package com.meltenex.basemodule.dialog.member

import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.R
import com.meltenex.basemodule.dialog.DFBase

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

class DFMemberFirstTips : DFBase() {

    private var mCallback: Callback? = null

    override fun createView(): Int {
        return R.layout.bm_df_member_first_tips
    }

    override fun initView(view: View?) {
        // throttleFirst passes the first tap and drops any others for one second, so a double tap
        // calls the callback once and dismisses once.
        cd.add(requireView().findViewById<TextView>(R.id.mTv).clicks().throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mCallback?.callback()
                    dismiss()
                })
    }

    override fun setWindowLayout(window: Window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun setNotCancelable() {
        // Back presses and outside touches do not close the dialog, so the tap handler closes it.
        isCancelable = false
    }

    fun setCallback(callback: Callback) {
        this.mCallback = callback
    }

    companion object {
        @JvmStatic
        fun newInstance(callback: Callback): DFMemberFirstTips {
            val fragment = DFMemberFirstTips()
            // The callback lives only in a field, so an instance recreated by the system has no
            // callback and a tap just dismisses it.
            fragment.setCallback(callback)
            return fragment
        }
    }

    interface Callback {
        fun callback()
    }
}
