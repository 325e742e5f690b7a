/*
 * Round-trips an RfidInRequestModel through the code confirm screen. The model goes in under
 * "params", and a model of the same type comes back under "result".
 */
package com.meltenex.basemodule.launchcontract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.meltenex.basemodule.model.uhf_model.RfidInRequestModel
import com.meltenex.basemodule.utils.kotlin.navigationClass

/**
 * Stateless singleton, so one instance can be passed to every registerForActivityResult call. The
 * confirm screen calls getParams and setResult, while the launcher relies on createIntent and
 * parseResult.
 */
object RfidInConfirmLaunch : ActivityResultContract<RfidInRequestModel, RfidInRequestModel>() {

    fun getParams(activity: Activity): RfidInRequestModel {
        return activity.intent.getParcelableExtra("params") ?: RfidInRequestModel()
    }

    fun setResult(activity: Activity, model: RfidInRequestModel?) {
        val intent = Intent().putExtra("result", model)
        activity.setResult(Activity.RESULT_OK, intent)
    }

    override fun createIntent(context: Context, model: RfidInRequestModel?): Intent {
        return Intent(context, navigationClass("/uhf/CodeConfirmActivity")).putExtra("params", model)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): RfidInRequestModel? {
        return intent?.getParcelableExtra("result")
    }
}
