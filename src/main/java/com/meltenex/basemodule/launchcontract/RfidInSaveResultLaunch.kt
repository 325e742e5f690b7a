/*
 * Opens the inbound RFID save screen with an RfidInRequestModel under "params" and reads back a
 * Boolean outcome under "result".
 */
package com.meltenex.basemodule.launchcontract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.meltenex.basemodule.model.uhf_model.RfidInRequestModel
import com.meltenex.basemodule.utils.kotlin.navigationClass

/**
 * The save screen must call setResult before finishing. Otherwise parseResult sees no intent, and
 * the caller receives null instead of a Boolean.
 */
object RfidInSaveResultLaunch : ActivityResultContract<RfidInRequestModel, Boolean>() {

    fun getParams(activity: Activity): RfidInRequestModel {
        return activity.intent.getParcelableExtra("params") ?: RfidInRequestModel()
    }

    fun setResult(activity: Activity, result: Boolean?) {
        val intent = Intent().putExtra("result", result)
        activity.setResult(Activity.RESULT_OK, intent)
    }

    override fun createIntent(context: Context, model: RfidInRequestModel?): Intent {
        return Intent(context, navigationClass("/uhf/RfidInSaveActivity")).putExtra("params", model)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean? {
        // A reply that lacks the flag reads as false.
        return intent?.getBooleanExtra("result", false)
    }
}
