/*
 * Passes a search request to the source search screen and returns the stock items picked there.
 * The caller launches with this contract, and the opened screen reads its input with getParams and
 * answers with setResult. Both sides share the "params" and "result" extra keys.
 */
package com.meltenex.basemodule.launchcontract

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto
import com.meltenex.basemodule.model.SearchSourceListRequestModel
import com.meltenex.basemodule.utils.kotlin.navigationClass

object SearchSourceRequestActivityLaunch :
    ActivityResultContract<SearchSourceListRequestModel, ArrayList<GetOrderUseStockItemResponseDto>>() {

    override fun createIntent(context: Context, params: SearchSourceListRequestModel?): Intent {
        return Intent(context, navigationClass("/inventorym/SearchSourceRequestActivity")).also {
            it.putExtra("params", params)
        }
    }

    override fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): ArrayList<GetOrderUseStockItemResponseDto> {
        // resultCode is not checked, so when no intent comes back, as on a cancel, the list is
        // empty.
        return intent?.getParcelableArrayListExtra<GetOrderUseStockItemResponseDto>("result")
            ?: arrayListOf()
    }

    /**
     * Falls back to a default model when the screen was started without params.
     */
    fun getParams(activity: Activity) =
        activity.intent.getParcelableExtra<SearchSourceListRequestModel>("params")
            ?: SearchSourceListRequestModel()

    fun setResult(
        activity: Activity,
        result: ArrayList<GetOrderUseStockItemResponseDto>?
    ) {
        activity.setResult(Activity.RESULT_OK, Intent().also {
            it.putExtra("result", result)
        })
    }
}
