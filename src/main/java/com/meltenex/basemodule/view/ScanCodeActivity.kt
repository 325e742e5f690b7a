/*
 * Reads a typed code from bm_et_code when bm_tv_confirm is tapped, trims it and hands it to
 * onCodeScanned. A code that fails validationQrCode opens ScanStatusActivity. A valid code opens
 * the stock-in detail activity through ReflectUtils with the code as "id", then finishes this
 * screen so Back does not return to it.
 */
package com.meltenex.basemodule.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.meltenex.basemodule.R
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.constants.ScanCodeFromEnum
import com.meltenex.basemodule.router.ReflectUtils
import com.meltenex.basemodule.utils.kotlin.validationQrCode

/**
 * "Scan" screen: takes a tray QR code and, when it is one, opens the scanned stock-in detail
 * with it; any other code opens the invalid-code status page. The camera scanner is a device
 * this host does not have, so the code is typed in (stand-in for the camera).
 */
class ScanCodeActivity : BaseActivity<BasePresenter>() {

    override fun getContentView(): Int = R.layout.bm_a_scan_code

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.setTitle(getString(R.string.core_scan_title))
    }

    override fun initView(savedInstanceState: Bundle?) {
        val input = findViewById<EditText>(R.id.bm_et_code)
        findViewById<TextView>(R.id.bm_tv_confirm).setOnClickListener {
            // Trimming stops leading or trailing spaces from making a valid code fail validation.
            onCodeScanned(input.text.toString().trim())
        }
    }

    /** What a scan of [code] does. */
    fun onCodeScanned(code: String) {
        if (!validationQrCode(code)) {
            ScanStatusActivity.startActivity(this, 2)
            // An invalid code leaves this screen open under the status page, so the user can type
            // again.
            return
        }
        // The target is named by a class-name string, so renaming that class is not caught at
        // compile time.
        val detail = ReflectUtils.getIntent(this, "com.meltenex.setting.view.ScanStockInDetailActivity")
        detail.putExtra("id", code)
        ReflectUtils.startActivity(this, detail)
        finish()
    }

    companion object {
        @JvmStatic
        fun starActivity(activity: Activity, from: ScanCodeFromEnum) {
            // Stores from.id under the "from" extra.
            activity.startActivity(Intent(activity, ScanCodeActivity::class.java).putExtra("from", from.id))
        }
    }
}
