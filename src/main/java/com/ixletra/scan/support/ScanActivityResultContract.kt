/*
 * Launches a scan screen chosen by device type and returns the scanned string stored under a
 * shared extra key. Scan screens call setResult to return data, and parseResult reads that extra
 * whatever the result code is.
 */
package com.ixletra.scan.support

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.ixletra.scan.view.OnlyScanCodeActivity
import com.ixletra.scan.view.ScanActivity
import com.ixletra.scan.view.ScanDT50Activity
import com.ixletra.scan.view.ScanDT51Activity
import com.ixletra.scan.view.ScanK71Activity
import com.ixletra.scan.view.ScanKJDActivity
import com.meltenex.basemodule.constants.DeviceEnum

object ScanActivityResultContract: ActivityResultContract<DeviceEnum, String?>() {

    private const val KEY = "Data"

    @JvmOverloads
    fun setResult(activity: Activity, data: String, resultCodt: Int = 65537){
        activity.setResult(resultCodt, Intent().putExtra(KEY,data))
    }

    override fun createIntent(context: Context, input: DeviceEnum?): Intent {
        // A null input or any unlisted DeviceEnum value falls back to OnlyScanCodeActivity.
        return Intent(context, when(input){
            DeviceEnum.COMMON -> ScanActivity::class.java
            DeviceEnum.K71 -> ScanK71Activity::class.java
            DeviceEnum.KJD -> ScanKJDActivity::class.java
            DeviceEnum.DT51 -> ScanDT51Activity::class.java
            DeviceEnum.DT50 -> ScanDT50Activity::class.java
            else -> OnlyScanCodeActivity::class.java
        }).apply {
            // Sends the device type itself as the "type" extra, null included.
            putExtra("type", input)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        // Gives null when no intent comes back, for example when the screen closes without calling
        // setResult.
        return intent?.getStringExtra(KEY)
    }
}
