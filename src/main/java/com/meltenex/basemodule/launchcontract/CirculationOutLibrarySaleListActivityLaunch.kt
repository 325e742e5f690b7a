/*
 * Contract for picking from the circulation outbound sale list. The launcher's
 * CirculationOutLibrarySaleListRequestModel travels under "params" into the list screen, which
 * reads it with getParams. The chosen CirculationOutLibrarySaleListModel returns under "result"
 * through setResult.
 */
package com.meltenex.basemodule.launchcontract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.meltenex.basemodule.model.CirculationOutLibrarySaleListModel
import com.meltenex.basemodule.model.CirculationOutLibrarySaleListRequestModel
import com.meltenex.basemodule.utils.kotlin.navigationClass

/**
 * 流转出库销售列表页面
 */
object CirculationOutLibrarySaleListActivityLaunch : ActivityResultContract<CirculationOutLibrarySaleListRequestModel, CirculationOutLibrarySaleListModel>() {

    fun getParams(activity: Activity): CirculationOutLibrarySaleListRequestModel {
        // Returns a default-constructed request when the extra is missing, for example if the
        // activity is opened without going through createIntent.
        return activity.intent.getParcelableExtra("params")
            ?: CirculationOutLibrarySaleListRequestModel()
    }

    fun setResult(activity: Activity, model: CirculationOutLibrarySaleListModel?) {
        val intent = Intent().putExtra("result", model)
        activity.setResult(Activity.RESULT_OK, intent)
    }

    override fun createIntent(context: Context, model: CirculationOutLibrarySaleListRequestModel?): Intent {
        return Intent(context, navigationClass("/inventorym/CirculationOutLibrarySaleListActivity")).putExtra("params", model)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): CirculationOutLibrarySaleListModel? {
        // Only the intent is read and resultCode is ignored, so a launch that ends without
        // setResult shows up as null.
        return intent?.getParcelableExtra("result")
    }
}
