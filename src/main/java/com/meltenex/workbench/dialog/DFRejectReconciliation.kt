/*
 * Shows a dialog in which the user enters a reason for rejecting a reconciliation statement.
 * Cancel closes the dialog. Ensure checks that a reason was entered, closes the dialog, and then
 * passes the reason to the Callback set through setCallback. Both buttons are throttled to one
 * accepted tap per second.
 */
package com.meltenex.workbench.dialog

import com.jakewharton.rxbinding3.view.clicks
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.meltenex.basemodule.dialog.DFBase
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.workbench.R
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 运单管理驳回对账单
 */
class DFRejectReconciliation : DFBase() {
    override fun createView(): Int {
        return R.layout.mm_df_reject_reconciliation
    }

    override fun f(view: View?) {
        requireView().findViewById<TextView>(R.id.cancel_tv)
                .apply {
                    // The throttle keeps a quick double tap from running dismiss twice.
                    cd.add(this.clicks().throttleFirst(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                dismiss()
                            })
                }

        requireView().findViewById<TextView>(R.id.ensure_tv)
                .apply {
                    cd.add(this.clicks().throttleFirst(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                // The text is read at tap time. isEmpty rejects only an empty
                                // string, so a reason made only of spaces is accepted.
                                val reason = requireView().findViewById<EditText>(R.id.et).text.toString()
                                if (reason.isEmpty()) {
                                    ToastUtils.showToast("请输入驳回原因！")
                                    return@subscribe
                                }
                                // The dialog is dismissed before the callback runs, so the
                                // callback cannot rely on the dialog still being shown.
                                dismiss()
                                mCallback?.callback(reason)
                            })
                }
    }

    companion object {
        fun newInstance(): DFRejectReconciliation {
            return DFRejectReconciliation()
        }
    }

    /**
     * If no callback is set, a valid reason is silently dropped after the dialog closes.
     */
    private var mCallback: Callback? = null

    interface Callback {
        fun callback(reason: String)
    }

    /**
     * This must be called before the user taps ensure for the reason to be delivered.
     */
    fun setCallback(callback: Callback) {
        mCallback = callback
    }

}
