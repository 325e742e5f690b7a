/*
 * Contract for picking an address on the circulation outbound address list screen. The caller
 * passes a CirculationOutLibraryAddressListRequestModel under "params", and the list screen reads
 * it with getParams. The chosen CirculationOutLibraryAddressListModel comes back under "result"
 * through setResult and parseResult. The object holds no state, so one instance can back every
 * registration.
 */
package com.meltenex.basemodule.launchcontract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.meltenex.basemodule.model.CirculationOutLibraryAddressListModel
import com.meltenex.basemodule.model.CirculationOutLibraryAddressListRequestModel
import com.meltenex.basemodule.utils.kotlin.navigationClass

/**
 * 流转出库地址列表页面
 */
object CirculationOutLibraryAddressListActivityLaunch : ActivityResultContract<CirculationOutLibraryAddressListRequestModel, CirculationOutLibraryAddressListModel>() {

    fun getParams(activity: Activity): CirculationOutLibraryAddressListRequestModel {
        return activity.intent.getParcelableExtra("params")
            ?: CirculationOutLibraryAddressListRequestModel()
    }

    fun setResult(activity: Activity, model: CirculationOutLibraryAddressListModel?) {
        // Always reported as RESULT_OK. A null model still produces an intent, which parseResult
        // turns back into null.
        val intent = Intent().putExtra("result", model)
        activity.setResult(Activity.RESULT_OK, intent)
    }

    override fun createIntent(context: Context, model: CirculationOutLibraryAddressListRequestModel?): Intent {
        return Intent(context, navigationClass("/inventorym/CirculationOutLibraryAddressListActivity")).putExtra("params", model)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): CirculationOutLibraryAddressListModel? {
        return intent?.getParcelableExtra("result")
    }
}
