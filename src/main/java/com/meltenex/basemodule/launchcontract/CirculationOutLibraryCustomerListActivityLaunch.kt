/*
 * Contract for choosing a customer on the circulation outbound customer list. The same
 * CustomerInfoModel type serves as both the input under "params" and the picked result under
 * "result". The list screen reads the input with getParams and returns its choice with setResult.
 */
package com.meltenex.basemodule.launchcontract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.meltenex.basemodule.model.CustomerInfoModel
import com.meltenex.basemodule.utils.kotlin.navigationClass

/**
 * 流转出库客户列表页面
 */
object CirculationOutLibraryCustomerListActivityLaunch : ActivityResultContract<CustomerInfoModel, CustomerInfoModel>() {

    fun getParams(activity: Activity): CustomerInfoModel {
        // An empty CustomerInfoModel is returned when the launcher passed no input.
        return activity.intent.getParcelableExtra("params") ?: CustomerInfoModel()
    }

    fun setResult(activity: Activity, model: CustomerInfoModel?) {
        val intent = Intent().putExtra("result", model)
        activity.setResult(Activity.RESULT_OK, intent)
    }

    override fun createIntent(context: Context, model: CustomerInfoModel?): Intent {
        return Intent(context, navigationClass("/inventorym/CirculationOutLibraryCustomerListActivity")).putExtra("params", model)
    }

    /**
     * Yields null when no intent came back, whatever the resultCode.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): CustomerInfoModel? {
        return intent?.getParcelableExtra("result")
    }
}
