/*
 * Contract that opens the POI search screen with a String under "params" and returns the selected
 * PoiItem under "result". The search screen reads its input with getParams and answers with
 * setResult.
 */
package com.meltenex.basemodule.launchcontract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.amap.api.services.core.PoiItem
import com.meltenex.basemodule.utils.kotlin.navigationClass

/**
 * 拿到POI搜索结果
 */
object PoiSearchResultContract : ActivityResultContract<String, PoiItem>() {

    fun getParams(activity: Activity): String? {
        // Unlike the model-based contracts, no default is supplied, so this is null when the
        // launcher passed nothing.
        return activity.intent.getStringExtra("params")
    }

    fun setResult(activity: Activity, model: PoiItem?) {
        val intent = Intent().putExtra("result", model)
        activity.setResult(Activity.RESULT_OK, intent)
    }

    override fun createIntent(context: Context, params: String?): Intent {
        return Intent(context, navigationClass("/bs/PoiSearchActivity")).putExtra("params", params)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PoiItem? {
        return intent?.getParcelableExtra("result")
    }
}
