/*
 * Plays a one-time intro animation on two images inflated from a layout. After a post, member1
 * grows from zero and member2 spins. A later value animator then shrinks both images while sliding
 * them by the offsets from setPoint, and calls the callback when it ends. setPoint and setCallback
 * take effect only if called before that shrink reads them: the offsets are read every frame and
 * the callback at the end.
 */
package com.meltenex.basemodule.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.meltenex.basemodule.R

class MemberAnimationView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var memberAll: ConstraintLayout
    private var member1: ImageView
    private var member2: ImageView
    private var mCallback: Callback? = null
    /**
     * Set by setPoint and subtracted in the shrink math, so they move where both images end up.
     */
    private var offsetX = 0
    private var offsetY = 0

    interface Callback {
        fun callback()
    }

    init {
        val rootView = View.inflate(context, R.layout.member_animation_view, this)
        memberAll = rootView.findViewById(R.id.member_all)
        member1 = rootView.findViewById(R.id.member_01)
        member2 = rootView.findViewById(R.id.member_02)
        // Defers the start to a later turn of the message loop, so it does not run during
        // construction.
        post(::startAnimation)
    }

    private fun startAnimation() {
        ObjectAnimator.ofFloat(member1, "scaleX", 0f, 1f).setDuration(1500).apply {
            startDelay = 200
        }.start()
        ObjectAnimator.ofFloat(member1, "scaleY", 0f, 1f).setDuration(1500).apply {
            startDelay = 200
        }.start()
        ObjectAnimator.ofFloat(member2, "rotation", 0f, 360f).setDuration(3500).apply {
            startDelay = 600
        }.start()
        // The shrink runs from 2500 to 3700 ms, after member1's growth ends at 1700 ms. It
        // overlaps member2's spin, which lasts from 600 to 4100 ms.
        ValueAnimator.ofFloat(1f, 0f).setDuration(1200).apply {
            startDelay = 2500
            start()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    mCallback?.callback()
                }

                override fun onAnimationStart(animation: Animator?) {
                    // Makes the container background fully transparent as the shrink begins.
                    memberAll.background = ColorDrawable(0x00000000)
                }
            })
            addUpdateListener {
                with(it.animatedValue as Float) {
                    member1.scaleX = this
                    member1.scaleY = this
                    member2.scaleX = this
                    member2.scaleY = this

                    // Example: with the value at 0.5, a width of 1000, a member1 width of 200 and
                    // an offsetX of 100, x1 = (1000 − 100) / 2 − 100 = 350. The translation is 350
                    // × 0.5 = 175, and at the value 0 it reaches 1000 / 2 − 100 = 400.
                    val x1 = (width - member1.width * this) / 2 - offsetX
                    // Negated, so the vertical shift runs the opposite way to the horizontal one:
                    // at the value 0 it equals offsetY − height / 2.
                    val y1 = -(((height - member1.height * this) / 2) - offsetY)

                    member1.translationX = x1 * (1 - this)
                    member1.translationY = y1 * (1 - this)

                    // The same formula as member1, with the (1 − value) factor folded into each
                    // expression.
                    val x2 = ((width - member2.width * this) / 2 - offsetX) * (1 - this)
                    val y2 = -(((height - member2.height * this) / 2) - offsetY) * (1 - this)

                    member2.translationX = x2
                    member2.translationY = y2
                }
            }
        }
    }

    fun setCallback(callback: Callback) {
        this.mCallback = callback
    }

    /**
     * Takes an offset pair in pixels, which are read on every frame of the shrink.
     */
    fun setPoint(w: Int, h: Int) {
        this.offsetX = w
        this.offsetY = h
    }
}
