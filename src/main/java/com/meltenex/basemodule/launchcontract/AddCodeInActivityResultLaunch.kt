/*
 * Typed contract between the scanning screen and the add-tag screen. The caller launches it with
 * an RfidInRequestModel under the "request" key. The opened activity reads that model with
 * getParams and replies with setResult, and parseResult turns the reply into a Boolean.
 */
package com.meltenex.basemodule.launchcontract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.meltenex.basemodule.model.uhf_model.RfidInRequestModel
import com.meltenex.basemodule.utils.kotlin.navigationClass

/**
 * 该类用于扫单页面启动到添加标签页面
 */
object AddCodeInActivityResultLaunch : ActivityResultContract<RfidInRequestModel, Boolean>() {

    fun getParams(activity: Activity): RfidInRequestModel {
        // Falls back to a freshly constructed model when the extra is absent, so the screen never
        // receives null.
        return activity.intent.getParcelableExtra("request") ?: RfidInRequestModel()
    }

    fun setResult(activity: Activity, result: Boolean?) {
        val intent = Intent().putExtra("result", result)
        activity.setResult(Activity.RESULT_OK, intent)
    }

    override fun createIntent(context: Context, model: RfidInRequestModel?): Intent {
        return Intent(context, navigationClass("/cm/AddRfidInActivity"))
            .putExtra("request", model)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean? {
        return intent?.getBooleanExtra("result", false)
    }

}
