/*
 * Chooses the IUHFSetting implementation from the exact Build.MODEL string and passes it two UI
 * refresh lambdas, one for output power and one for temperature text. Any unmatched model falls
 * back to CommonSetting, so this factory never throws.
 */
package com.zenvevan.idevice.impl.di

import android.os.Build
import com.zenvevan.idevice.IUHFSetting
import com.zenvevan.idevice.impl.common.CommonSetting
import com.zenvevan.idevice.impl.dt50.DT50Setting
import com.zenvevan.idevice.impl.dt51.DT51Setting
import com.zenvevan.idevice.impl.kjd.KjdSetting
import com.zenvevan.idevice.impl.kv7.Kv7Setting
import com.meltenex.basemodule.base.BaseActivity

object SettingsDi {

    fun inject(
        activity: BaseActivity<*>,
        pow: (Int) -> Unit,
        temp: (String) -> Unit
    ): IUHFSetting {
        // The setting implementation is chosen by the device model name
        return when (Build.MODEL) {
            "DT50" -> {
                DT50Setting(pow, temp)
            }
            "k71v1_64_bsp" -> {
                // Kv7Setting alone receives a third lambda, which turns its boolean into showing
                // or dismissing the activity's progress indicator.
                Kv7Setting({ show: Boolean ->
                    if (show) {
                        activity.showProgress()
                    } else {
                        activity.dismissProgress()
                    }
                }, pow, temp)
            }
            "DT51" -> {
                DT51Setting(pow, temp)
            }
            "KJD3.7(A)" -> {
                KjdSetting(pow, temp)
            }
            else -> {
                CommonSetting(pow, temp)
            }
        }
    }
}
