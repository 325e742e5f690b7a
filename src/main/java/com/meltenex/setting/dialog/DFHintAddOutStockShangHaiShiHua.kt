/*
 * Hint dialog that closes when either its bottom text or bottom image is tapped, and is sized to
 * 81% of the screen width. initView creates both click subscriptions and holds them in one shared
 * CompositeDisposable. onDestroyView clears that container, so no click handler outlives the view
 * it was bound to.
 */
package com.meltenex.setting.dialog

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.dialog.DFBase
import com.meltenex.setting.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class DFHintAddOutStockShangHaiShiHua : DFBase() {
    companion object {
        @JvmStatic
        fun newInstance(): DFHintAddOutStockShangHaiShiHua {
            return DFHintAddOutStockShangHaiShiHua()
        }
    }

    /**
     * Lazy, so the container is first created in initView; clear() rather than dispose() leaves it
     * able to take new subscriptions if the view is created again.
     */
    private val mDisposable by lazy { CompositeDisposable() }

    override fun createView(): Int = R.layout.cm_f_hint_add_out_stock_shang_hai_shi_hua

    override fun initView(view: View?) {

        // throttleFirst keeps only the first click in each one-second window, so a quick double
        // tap calls dismiss once.
        mDisposable.add(
            requireView().findViewById<TextView>(R.id.bottom_tv).clicks().throttleFirst(
                1,
                TimeUnit.SECONDS
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe { dismiss() })

        mDisposable.add(
            requireView().findViewById<ImageView>(R.id.bottom_iv).clicks().throttleFirst(
                1,
                TimeUnit.SECONDS
            ).observeOn(AndroidSchedulers.mainThread()).subscribe { dismiss() })
    }

    override fun resizeWindow(window: Window) {
        //获取屏幕宽高
        val size = Point().also {
            window.windowManager.defaultDisplay.getSize(it)
        }
        // On a display 1080 pixels wide, the width is (1080 * 0.81).toInt() = 874 pixels; the
        // height wraps the content.
        window.setLayout((size.x * 0.81).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        mDisposable.clear()
    }
}
