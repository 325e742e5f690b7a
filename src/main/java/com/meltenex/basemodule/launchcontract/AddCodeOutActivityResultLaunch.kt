/*
 * Same round trip as the inbound add-tag contract, but for RfidOutRequestModel and the outbound
 * add-tag route. Input travels under "request" and the Boolean reply under "result", so both sides
 * must keep those keys in step.
 */
package com.meltenex.basemodule.launchcontract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.meltenex.basemodule.model.uhf_model.RfidOutRequestModel
import com.meltenex.basemodule.utils.kotlin.navigationClass

/**
 * 该类用于扫单页面启动到添加标签页面
 */
object AddCodeOutActivityResultLaunch : ActivityResultContract<RfidOutRequestModel, Boolean>() {

    fun getParams(activity: Activity): RfidOutRequestModel {
        return activity.intent.getParcelableExtra("request") ?: RfidOutRequestModel()
    }

    fun setResult(activity: Activity, result: Boolean?) {
        val intent = Intent().putExtra("result", result)
        activity.setResult(Activity.RESULT_OK, intent)
    }

    override fun createIntent(context: Context, model: RfidOutRequestModel?): Intent {
        return Intent(context, navigationClass("/cm/AddRfidOutActivity"))
            .putExtra("request", model)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean? {
        // The result code is ignored. A returned intent without the flag reads as false, while no
        // intent at all, such as after backing out without setResult, yields null.
        return intent?.getBooleanExtra("result", false)
    }

}
