/*
 * Screen for entering a code by hand. The user types a code and confirms, and the text goes back
 * to the caller through ScanActivityResultContract before the screen closes.
 */
package com.ixletra.scan.view

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.ixletra.scan.R
import com.ixletra.scan.support.ScanActivityResultContract
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar

/**
 * The phone's code screen: a phone has no scan engine, so the code is entered and handed back as
 * the scan result.
 */
class OnlyScanCodeActivity : BaseActivity<BasePresenter>() {

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.title = "扫码提示"
    }

    override fun getContentView(): Int = R.layout.activity_only_scan_code

    override fun initView(savedInstanceState: Bundle?) {
        val code = findViewById<EditText>(R.id.et_code)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Surrounding spaces are trimmed ("  A12 " becomes "A12"). Blank input does nothing,
            // so the screen stays open until a non-empty code is confirmed.
            val text = code.text.toString().trim()
            if (text.isNotEmpty()) {
                ScanActivityResultContract.setResult(this, text)
                finish()
            }
        }
    }
}
