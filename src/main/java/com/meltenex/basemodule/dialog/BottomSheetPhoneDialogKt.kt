@file:JvmName("BottomSheetPhoneDialogKt")

package com.meltenex.basemodule.dialog

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

/**
 * Shows the call sheet on this activity's support fragment manager.
 */
fun AppCompatActivity.callPhone(phone: String) {
    showCallPhone(supportFragmentManager, phone)
}
private fun showCallPhone(manager: FragmentManager, s: String) {
    val dialog = BottomSheetPhoneDialog()
    dialog.phone = s
    dialog.show(manager)
}

/**
 * The same sheet, in the call form with the activity as first argument.
 */
@JvmName("callPhoneOn")
fun callPhone(activity: AppCompatActivity, phone: String) {
    activity.callPhone(phone)
}
