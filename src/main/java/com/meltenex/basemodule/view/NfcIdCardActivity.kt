/*
 * A screen where the ID-card number is entered and returned to the caller. It prefills the field
 * from the caller's parameters. Confirm trims the input, refuses an empty one with a hint, and
 * otherwise sets the result and closes.
 */
package com.meltenex.basemodule.view

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.meltenex.basemodule.R
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.model.NfcIdCardModel
import com.meltenex.basemodule.resultcontract.NfcIdCardResultContract

/**
 * ID-card reading screen. The NFC card reader is a device this host does not have, so the card
 * number is typed in (stand-in for the reader); confirm hands it back through
 * NfcIdCardResultContract, prefilled from the caller's model.
 */
@Route(path = "/bm/NfcIdCardActivity")
class NfcIdCardActivity : BaseActivity<BasePresenter>() {

    override fun getContentView(): Int = R.layout.bm_a_nfc_id_card

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.setTitle(getString(R.string.core_nfc_id_card_title))
    }

    override fun initView(savedInstanceState: Bundle?) {
        val input = findViewById<EditText>(R.id.bm_et_id_card)
        // No parameters, or a null number, leave the field empty.
        NfcIdCardResultContract.getParams(this)?.idCard?.let { input.setText(it) }
        findViewById<TextView>(R.id.bm_tv_confirm).setOnClickListener {
            // Surrounding spaces are dropped, so input of only spaces counts as empty.
            val idCard = input.text.toString().trim()
            if (idCard.isEmpty()) {
                showMessage(getString(R.string.core_nfc_id_card_hint))
                return@setOnClickListener
            }
            // The result is set before finish, so the caller receives it when this screen closes.
            NfcIdCardResultContract.setResult(this, NfcIdCardModel(idCard))
            finish()
        }
    }
}
