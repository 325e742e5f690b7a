/*
 * Shows a bottom dialog that offers to exchange points for a voucher. It is built by newInstance
 * from three strings, which the lazy properties read back from the arguments. When the view is
 * created, f() fills in the labels and wires up the buttons. A throttled tap on ensure calls
 * exchangeGoods with the stored id and shows a progress dialog until the call finishes. A success
 * result goes to mConsumer. Every subscription lives in one CompositeDisposable, which is cleared
 * in onDetach.
 */
package com.meltenex.workbench.dialog

import com.jakewharton.rxbinding3.view.clicks
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Consumer
import com.meltenex.basemodule.dialog.DFBase
import com.meltenex.basemodule.dialog.TankerProgressDialog
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.http.func.HttpResponseFunc
import com.meltenex.basemodule.http.func.ServerResponseFunc
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.setMoreStyle
import com.meltenex.basemodule.utils.kotlin.bean.TextMoreStyle
import com.meltenex.workbench.R
import com.meltenex.workbench.api.MineApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 个人中心，我的积分，兑换代金券界面
 *
 */
class DFIntegralExchange : DFBase() {

    /**
     * This receives the string emitted by a successful exchange. If it is null, the result is
     * dropped.
     */
    var mConsumer: Consumer<String>? = null
    private val mCompositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    /**
     * Each property is read from the arguments on first access and throws if there are no
     * arguments. A missing key gives null; for mId, that null is then passed to exchangeGoods.
     */
    private val mId: String? by lazy {
        (arguments ?: throw IllegalArgumentException("为传递正确参数")).getString("id")
    }
    private val mPriceStr: String? by lazy {
        (arguments ?: throw IllegalArgumentException("为传递正确参数")).getString("priceStr")
    }
    private val mIntegralStr: String? by lazy {
        (arguments ?: throw IllegalArgumentException("为传递正确参数")).getString("integralStr")
    }
    /**
     * The dialog is created with the current context the first time it is shown. It therefore
     * needs an attached fragment, and the first access must come after onAttach.
     */
    private val mDialogProcess: TankerProgressDialog by lazy {
        TankerProgressDialog(context, R.style.CustomDialog).apply {
            setCanceledOnTouchOutside(false)
            setText("加载中···")
        }
    }

    /**
     * The isShowing check makes repeated calls harmless. The same applies to showProgress.
     */
    private fun dismissProgress() {
        if (mDialogProcess.isShowing) mDialogProcess.dismiss()
    }

    private fun initEvent() {
        requireView().findViewById<ImageView>(R.id.mCloseIv).setOnClickListener { dismiss() }

        val mEnsureTv = requireView().findViewById<TextView>(R.id.mEnsureTv)
        // throttleFirst lets the first tap through and ignores further taps for one second, so a
        // quick double tap sends only one exchange request.
        mCompositeDisposable.add(
                mEnsureTv.clicks()
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            netEnsure()
                        }
        )
    }

    //确定兑换代金券
    private fun netEnsure() {
        showProgress()
        // The call runs on the io scheduler and delivers on the main thread. ServerResponseFunc
        // maps the response, and HttpResponseFunc turns errors into the throwable that is handled
        // below.
        MineApi.getInstance().exchangeGoods(mId)
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc()) //服务器型错误
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The consumer is called first, then the progress is dismissed. The dialog
                    // itself stays open, so any closing is left to the consumer.
                    mConsumer?.accept(it)
                    dismissProgress()
                }) {
                    // Both branches show the throwable's message as a toast. The only difference
                    // is the cast used for a ResponseThrowable.
                    when (it) {
                        is ExceptionEngine.ResponseThrowable -> { //返回值出错
                            ToastUtils.showToast((it as Throwable).message)
                        }
                        else -> { //未知错误
                            ToastUtils.showToast(it.message)
                        }
                    }
                    dismissProgress()
                }.let { mCompositeDisposable.add(it) }
    }

    private fun showProgress() {
        if (!mDialogProcess.isShowing) mDialogProcess.show()
    }


    override fun createView(): Int {
        return R.layout.mm_df_intefral_exchange
    }

    @SuppressLint("SetTextI18n")
    override fun f(view: View?) {
        // For example, a priceStr of "10" produces "兑换 ¥10 代金券". The styled version below makes
        // the "¥10" part bold.
        requireView().findViewById<TextView>(R.id.mNameTv).text =
                "兑换 ¥$mPriceStr 代金券"
        requireView().findViewById<TextView>(R.id.mNameTv).setMoreStyle(
                TextMoreStyle.builder("兑换 ").build(),
                TextMoreStyle.builder("¥$mPriceStr").setTextStyle(Typeface.BOLD).build(),
                TextMoreStyle.builder(" 代金券").build())
        // Here the points figure is shown in orange, between grey text.
        requireView().findViewById<TextView>(R.id.mExchangeHintTv).setMoreStyle(
                TextMoreStyle.builder("本次兑换将消耗 ").setTextColor(Color.parseColor("#788299")).build(),
                TextMoreStyle.builder("${mIntegralStr}积分,").setTextColor(Color.parseColor("#FF7721")).build(),
                TextMoreStyle.builder(" 是否兑换？").setTextColor(Color.parseColor("#788299")).build()
        )
        requireView().findViewById<TextView>(R.id.mLeftTv).text = "${mIntegralStr}积分"
        requireView().findViewById<TextView>(R.id.mRightTv).text = "${mPriceStr}代金券"
        // The event wiring uses requireView(), so it runs only after the view exists.
        initEvent()
    }

    companion object {
        @JvmStatic
        fun newInstance(id: String, priceStr: String, integralStr: String): DFIntegralExchange {
            return DFIntegralExchange().apply {
                arguments = Bundle().apply {
                    putString("id", id)
                    putString("priceStr", priceStr)
                    putString("integralStr", integralStr)
                }
            }
        }
    }

    override fun h(window: Window) {
        val point = Point()
        window.windowManager.defaultDisplay.getSize(point)
        // These settings make the window full width, sized to its content, pinned to the bottom,
        // and animated upward.
        val attrsLocal = window.attributes.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
            windowAnimations = R.style.anim_bottom_top_250
        }
        window.attributes = attrsLocal
    }

    override fun onDetach() {
        super.onDetach()
        // clear() disposes the click subscription and any pending request, but it leaves the
        // container usable for later additions.
        mCompositeDisposable.clear()
    }
}
