/*
 * Shows a full-screen, non-cancelable dialog fragment that plays a MemberAnimationView anchored at
 * the point passed to newInstance and reports when it finishes. The coordinates travel in the
 * arguments bundle and are read lazily, while the callback is stored only in a field. When the
 * view signals completion, the fragment dismisses itself and then calls the callback.
 */
package com.meltenex.basemodule.dialog.member

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.meltenex.basemodule.R
import com.meltenex.basemodule.dialog.DFBase
import com.meltenex.basemodule.widget.MemberAnimationView

import kotlin.jvm.JvmStatic

class DFMemberAnimation : DFBase() {

    /**
     * If the arguments or either key is missing, that coordinate falls back to 0.
     */
    private val w by lazy { arguments?.getInt("w", 0) ?: 0 }
    private val h by lazy { arguments?.getInt("h", 0) ?: 0 }
    private var mCallback: Callback? = null

    override fun createView(): Int {
        return R.layout.bm_df_member_animation
    }

    override fun initView(view: View?) {
        requireView().findViewById<MemberAnimationView>(R.id.mView).setPoint(w, h)
        requireView().findViewById<MemberAnimationView>(R.id.mView).setCallback(object : MemberAnimationView.Callback {
            override fun callback() {
                // The dialog is dismissed before the caller is told the animation has ended.
                dismiss()
                mCallback?.callback()
            }
        })
    }

    override fun setWindowLayout(window: Window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun setWindowDim(window: Window) {
        // A zero dim amount keeps the content behind the dialog undarkened around the animation.
        window.setDimAmount(0.0f)
    }

    override fun setNotCancelable() {
        isCancelable = false
    }

    fun setCallback(callback: Callback) {
        this.mCallback = callback
    }

    companion object {
        @JvmStatic
        fun newInstance(w: Int, h: Int, callback: Callback): DFMemberAnimation {
            val args = Bundle()
            args.putInt("w", w)
            args.putInt("h", h)
            val fragment = DFMemberAnimation()
            fragment.arguments = args
            // The callback is kept in a field, not in the bundle, so a fragment recreated from its
            // arguments has no callback and skips the call.
            fragment.setCallback(callback)
            return fragment
        }
    }

    interface Callback {
        fun callback()
    }
}
