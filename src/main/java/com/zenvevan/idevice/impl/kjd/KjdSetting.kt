/*
 * Holds settings for the Kjd reader. Reader power lives in Hawk through the companion property
 * pow, which KjdScan reads when configuring the reader, while the beep choice lives in
 * PreferencesConstant.beeper_model. The refresh methods pass current values to the UI callbacks,
 * and temperature is always an empty string.
 */
package com.zenvevan.idevice.impl.kjd

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import com.handheld.uhfr.UHFRManager
import com.zenvevan.idevice.IUHFSetting
import com.orhanobut.hawk.Hawk
import com.meltenex.basemodule.constants.PreferencesConstant

class KjdSetting(val refreshPowerUi:(power:Int)->Unit,val refreshTemUi:(temperature:String)->Unit):IUHFSetting {
    val TAG = "Kjd-" + KjdSetting::class.java.simpleName

    private var RFID_INIT_STATUS = false //rfid初始化状态
    private var mRfidManager: UHFRManager? = null//模块实例

    /**
     * Voice on maps to beeper_model 1, the value openVoince and KjdScan check.
     */
    override fun save(pow: Int, voice: Boolean) {
        KjdSetting.pow = pow
        PreferencesConstant.getInstance().beeper_model = if (voice) 1 else 0
    }

    override fun init(context: Context,lifecycle: Lifecycle) {
    }

    override fun specialUi(layout: FrameLayout,) {
        super.specialUi(layout, )
    }

    override fun openVoince()= PreferencesConstant.getInstance().beeper_model == 1

    override fun readTemperature(): String {
        return ""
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

    companion object{
        /**
         * Has no backing field: the setter writes only to Hawk, and the getter returns 0 when
         * nothing is stored.
         */
        var pow:Int
            set(value) {
                Hawk.put("KjdSetting_pow",value)
            }
            get() {
                return Hawk.get<Int>("KjdSetting_pow")?:0
            }
    }

}
