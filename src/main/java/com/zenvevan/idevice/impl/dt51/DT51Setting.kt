/*
 * Stores the reader's output power and the beeper flag, and feeds them to the settings UI
 * callbacks. DT51Scan reads the same stored power and beeper flag.
 */
package com.zenvevan.idevice.impl.dt51

import android.content.Context
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle

import com.zenvevan.idevice.IUHFSetting
import com.orhanobut.hawk.Hawk
import com.meltenex.basemodule.constants.PreferencesConstant
import com.obrovik.usdk.rfid.RfidManager

class DT51Setting(
    val refreshPowerUi :(pow:Int) -> Unit,
    val refreshTemUi :(tem:String) -> Unit,
): IUHFSetting {

    val TAG = "DT51-${DT51Setting::class.java.simpleName}"
    var mRfidManager: RfidManager? = null
    private var RFID_INIT_STATUS = false

    companion object {
        fun setPow(pow: Int) {
            Hawk.put("DT51_pow", pow)
        }

        /**
         * Falls back to 33 when no power has been saved.
         */
        fun getPow(): Int = Hawk.get<Int>("DT51_pow") ?: 33
    }

    override fun init(context: Context, lifecycle: Lifecycle) = Unit
    override fun openVoince() = PreferencesConstant.getInstance().beeper_model != 0
    override fun readPower() = getPow()
    override fun refreshPower() = refreshPowerUi(readPower())
    override fun refreshTemperature() = refreshTemUi(readTemperature())
    /**
     * No temperature is read; refreshTemperature always passes an empty string.
     */
    override fun readTemperature() = ""
    override fun save(power: Int, voice: Boolean) {
        setPow(power)
        // This is the same beeper_model flag that DT51Scan checks before playing a sound for each
        // tag.
        PreferencesConstant.getInstance().beeper_model = if (voice) 1 else 0
    }

}
