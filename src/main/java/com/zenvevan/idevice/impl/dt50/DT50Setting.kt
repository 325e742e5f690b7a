/*
 * Keeps the DT50 reader settings. Power is stored in Hawk under DT50_pow through the companion
 * property, which DT50Scan also reads, and the beeper flag lives in PreferencesConstant.
 */
package com.zenvevan.idevice.impl.dt50

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import com.zenvevan.idevice.IUHFSetting
import com.orhanobut.hawk.Hawk
import com.meltenex.basemodule.constants.PreferencesConstant

class DT50Setting(
    val refreshPowerUi: (Int) -> Unit, val refreshTemUi: (String) -> Unit
) : IUHFSetting {

    val TAG = "DT50-${DT50Setting::class.java.simpleName}"

    companion object {

        var pow: Int
            get() {
                // Returns 33 whenever nothing has been saved yet.
                return Hawk.get("DT50_pow") ?: 33
            }
            set(value) {
                Hawk.put("DT50_pow", value)
            }
    }

    override fun openVoince(): Boolean {
        return PreferencesConstant.getInstance().beeper_model != 0
    }

    override fun readPower(): Int {
        return pow
    }

    override fun refreshPower() {
        refreshPowerUi(readPower())
    }

    override fun refreshTemperature() {
        refreshTemUi(readTemperature())
    }

    override fun save(pow: Int, isOpenVoince: Boolean) {
        Companion.pow = pow
        // Stored as 1 or 0. openVoince and DT50Scan treat any non-zero value as beeper on.
        PreferencesConstant.getInstance().beeper_model = if (isOpenVoince) 1 else 0
    }

    override fun init(context: Context, lifecycle: Lifecycle) {

    }

    override fun specialUi(layout: FrameLayout) {
        super.specialUi(layout)
    }

    override fun readTemperature(): String {
        // Because this returns an empty string, refreshTemperature always passes an empty string
        // to the UI.
        return ""
    }


}
