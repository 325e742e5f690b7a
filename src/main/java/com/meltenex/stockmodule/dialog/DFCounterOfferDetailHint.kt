/*
 * Shows a bottom-anchored dialog where the user enters a count, limited by a maximum passed in as
 * a string. newInstance stores that maximum in the arguments, and maxNumberD parses it on first
 * use. Tapping confirm sends a positive entry, as raw text, to the callback registered through
 * setCallback; any other entry shows a toast.
 */
package com.meltenex.stockmodule.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.dialog.DFBase
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.dp2px
import com.meltenex.stockmodule.R

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.stockm_df_counter_offer_detail_hint.*

import java.util.concurrent.TimeUnit

class DFCounterOfferDetailHint : DFBase() {

    /**
     * A missing argument becomes "0" and text that won't parse falls back to 0.0, so both "abc"
     * and null yield 0.0.
     */
    private val maxNumberD by lazy { (arguments?.getString("maxNumber")?:"0").let {
            try {
                return@lazy it.toDouble()
            }catch (e:Exception){}
            return@lazy 0.0
        }
    }

    private var mCallback: Callback?=null

    interface Callback{fun callback(keepCount : String)}

    companion object{
        fun newInstance(maxNumber : String): DFCounterOfferDetailHint {
            val bundle = Bundle()
            bundle.putString("maxNumber",maxNumber)
            val frt = DFCounterOfferDetailHint()
            frt.arguments = bundle
            return frt
        }
    }

    override fun createView(): Int {
        return R.layout.stockm_df_counter_offer_detail_hint
    }

    @SuppressLint("CheckResult")
    override fun f(view: View?) {
        max_et.setModule(0, maxNumberD) {  }
        // throttleFirst ignores further taps within one second of an accepted tap, so repeated
        // taps cannot send the callback twice.
        cd.add(ensure_tv.clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            val number = max_et.text.toString()
            if (number.isNotEmpty() && number.toInt() > 0){
                // With no callback set, nothing happens, and the dialog stays open either way.
                mCallback?.callback(number)
            }else{
                ToastUtils.showToast("归还数量必须大于0！")
            }
        })
        close_iv.setOnClickListener { dismiss() }
    }

    override fun h(window: Window) {
        val params = window.attributes
        // The window is 220dp tall, full width, and pinned to the screen bottom.
        params.height = 220.dp2px()
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.BOTTOM
        params.windowAnimations = R.style.anim_bottom_top_250
        window.attributes = params
    }

    fun setCallback(onCallback: Callback) {
        mCallback = onCallback
    }
}
