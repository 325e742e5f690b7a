/*
 * A bottom sheet that offers to dial the number held in phone. Tapping llPhone passes the number
 * to CommonUtils.callPhone with the host activity and closes the sheet; tvCancel only closes it.
 * The caller must set phone before show, because the view reads it once in onViewCreated.
 */
package com.meltenex.basemodule.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.meltenex.basemodule.R
import com.meltenex.basemodule.utils.CommonUtils

class BottomSheetPhoneDialog : BottomSheetDialogFragment() {
    /**
     * Kept in a field and saved with the instance state, so it survives fragment recreation.
     */
    var phone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the number written by onSaveInstanceState under the same "phone" key. On a
        // fresh start the bundle is null, so the value set by the caller stays.
        savedInstanceState?.getString("phone")?.let { phone = it }
        // Set in onCreate, before the dialog is built, so the sheet uses ActionSheetDialogStyle.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ActionSheetDialogStyle)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_call_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The label is a fixed prefix plus "+" plus the raw number. An empty phone shows only the
        // prefix and "+".
        requireView().findViewById<TextView>(R.id.tvPhone).text = "拨打电话 +" + phone
        requireView().findViewById<FrameLayout>(R.id.llPhone)
            .setOnClickListener {
                // The cast requires the host activity to be an AppCompatActivity; any other host
                // throws ClassCastException here.
                CommonUtils.callPhone(requireActivity() as AppCompatActivity, phone)
                dismiss()
            }
        requireView().findViewById<TextView>(R.id.tvCancel)
            .setOnClickListener {
                dismiss()
            }
    }

    fun show(manager: FragmentManager) {
        super.show(manager, "show callPhone bottomSheet")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("phone", phone)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
