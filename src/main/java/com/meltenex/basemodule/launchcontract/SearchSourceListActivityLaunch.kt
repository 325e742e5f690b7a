/*
 * Contract for the source search screen. A SearchSourceListRequestModel goes in under "params",
 * and a list of GetOrderUseStockItemResponseDto comes back under "result". The search screen reads
 * its input with getParams and returns its selection with setResult.
 */
package com.meltenex.basemodule.launchcontract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto
import com.meltenex.basemodule.model.SearchSourceListRequestModel
import com.meltenex.basemodule.utils.kotlin.navigationClass
import java.util.ArrayList

/**
 * 搜索货源页面
 */
object SearchSourceListActivityLaunch : ActivityResultContract<SearchSourceListRequestModel, ArrayList<GetOrderUseStockItemResponseDto>>() {

    fun getParams(activity: Activity): SearchSourceListRequestModel {
        return activity.intent.getParcelableExtra("params")
            ?: SearchSourceListRequestModel()
    }

    fun setResult(activity: Activity, model: ArrayList<GetOrderUseStockItemResponseDto>?) {
        val intent = Intent().putExtra("result", model)
        activity.setResult(Activity.RESULT_OK, intent)
    }

    override fun createIntent(context: Context, model: SearchSourceListRequestModel?): Intent {
        return Intent(context, navigationClass("/inventorym/SearchSourceListActivity")).putExtra("params", model)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ArrayList<GetOrderUseStockItemResponseDto> {
        // Never returns null: a missing intent or a missing list both become an empty ArrayList.
        // As a result, the caller cannot tell a launch that ended without setResult from an empty
        // selection.
        return intent?.getParcelableArrayListExtra("result") ?: ArrayList()
    }
}
