/*
 * Lets every child of this frame layout receive the window insets, not only the first child that
 * would otherwise consume them. Adding a child requests a new insets pass, and
 * dispatchApplyWindowInsets hands that pass's insets to each child in order.
 */
package com.meltenex.basemodule.widget

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout

class FitSystemWindowFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener { //子View添加时重新请求分发insets
            @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
            override fun onChildViewAdded(parent: View?, child: View?) {
                requestApplyInsets()
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun dispatchApplyWindowInsets(insets: WindowInsets): WindowInsets {
        // Each child gets the same incoming insets, so one child consuming them does not reduce
        // what the next child sees. The parent gets the original insets back unchanged.
        for (i in 0 until childCount) {
            getChildAt(i).dispatchApplyWindowInsets(insets)
        }
        return insets
    }
}
