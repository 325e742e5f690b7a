/*
 * Outbound counterpart of the inbound save contract. An RfidOutRequestModel goes to the outbound
 * save screen under "params", and a Boolean comes back under "result".
 */
package com.meltenex.basemodule.launchcontract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.meltenex.basemodule.model.uhf_model.RfidOutRequestModel
import com.meltenex.basemodule.utils.kotlin.navigationClass

object RfidOutSaveResultLaunch : ActivityResultContract<RfidOutRequestModel, Boolean>() {

    fun getParams(activity: Activity): RfidOutRequestModel {
        // A missing extra yields an empty RfidOutRequestModel rather than null.
        return activity.intent.getParcelableExtra("params") ?: RfidOutRequestModel()
    }

    fun setResult(activity: Activity, result: Boolean?) {
        val intent = Intent().putExtra("result", result)
        // The code is fixed at RESULT_OK and parseResult ignores it, so success or failure has to
        // be carried in the Boolean itself.
        activity.setResult(Activity.RESULT_OK, intent)
    }

    override fun createIntent(context: Context, model: RfidOutRequestModel?): Intent {
        return Intent(context, navigationClass("/uhf/RfidOutSaveActivity")).putExtra("params", model)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean? {
        return intent?.getBooleanExtra("result", false)
    }
}
