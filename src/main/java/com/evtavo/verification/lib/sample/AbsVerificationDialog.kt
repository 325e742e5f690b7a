/*
 * Shows a VerificationView in a dialog that fills the screen over a transparent background, and
 * wires it to a controller that each subclass supplies. The layout is inflated first, then the
 * view is looked up and given the controller. canCancel decides whether back, an outside touch, or
 * a tap on the root layout closes the dialog.
 */
package com.evtavo.verification.lib.sample

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.evtavo.verification.lib.IVerificationController
import com.evtavo.verification.lib.R
import com.evtavo.verification.lib.VerificationView

abstract class AbsVerificationDialog : DialogFragment() {
    lateinit var veri: VerificationView

    abstract val controller: IVerificationController

    /**
     * The setter reaches only a dialog that already exists, so onStart applies the value again for
     * a flag set before the dialog is shown.
     */
    var canCancel: Boolean = true
        set(value) {
            field = value
            dialog?.setCancelable(value)
            dialog?.setCanceledOnTouchOutside(value)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_verification, container, false)
    }

    override fun onStart() {
        super.onStart()
        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        dialog?.run {
            // The window takes the full display size, so taps outside the verification view land
            // on rootFl rather than outside the dialog.
            window?.setLayout(metrics.widthPixels, metrics.heightPixels)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(canCancel)
            setCanceledOnTouchOutside(canCancel)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // veri is lateinit, so reading it before this line runs throws.
        veri = view.findViewById(R.id.verificationView)
        val rootFl = view.findViewById<View>(R.id.rootFl)
        veri.controller = controller
        rootFl.setOnClickListener { if (canCancel) dismiss() }
    }

}
