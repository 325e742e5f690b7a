/*
 * Links the UHF reader settings to a screen. init creates the UHFHelp, ties the settings receiver
 * to the lifecycle and installs a callback that passes power and temperature updates to the two UI
 * lambdas. Values are read from the shared reader setting, while the refresh methods and save send
 * commands to the reader.
 */
package com.zenvevan.idevice.impl.common

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.zenvevan.idevice.IUHFSetting
import com.fenlerio.UHFHelp
import com.fenlerio.UHFUtils
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.constants.PreferencesConstant

/**
 * 默认实现:UHF 设置
 * */
class CommonSetting(
    val refreshPowerUi: (power: Int) -> Unit, // 刷新功率UI
    val refreshTemUi: (temperature: String) -> Unit // 刷新温度UI
) : IUHFSetting {

    /**
     * Set only in init. refreshPower, refreshTemperature and save throw if called before it.
     */
    private lateinit var mUhfHelp: UHFHelp

    override fun init(context: Context, lifecycle: Lifecycle) {
        UHFHelp.newInstance().initConnectUtils(BaseApplication.getInstance())
        mUhfHelp = UHFHelp.newInstance()
        mUhfHelp.initUHF()
        mUhfHelp.addUhfSetReceiver(context)
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    mUhfHelp.onResume()
                }

                Lifecycle.Event.ON_DESTROY -> {
                    mUhfHelp.unregisterUhfSetReceiver(context)
                }

                else -> {}
            }
        })
        mUhfHelp.setSetCallback(object : UHFUtils.SetCallback {
            override fun refreshPower() {
                refreshPowerUi.invoke(readPower())
            }

            override fun refreshTemperature() {
                refreshTemUi.invoke(readTemperature())
            }
        })
    }

    /**
     * First byte of the stored output power, or 0 when no array is stored. Bytes are signed, so
     * save(200) stores -56 and this then returns -56.
     */
    override fun readPower(): Int =
        (UHFHelp.getM_curReaderSetting().btAryOutputPower?.get(0)?.toInt() ?: 0)


    override fun readTemperature(): String {
        val temperature = UHFHelp.getM_curReaderSetting().btTemperature.toInt()
        // A btPlusMinus of 0 marks a negative reading: btTemperature 25 gives "-25°C", and any
        // other sign value gives "25°C".
        return if (UHFHelp.getM_curReaderSetting().btPlusMinus.toInt() == 0) {
            "-$temperature" + "°C"
        } else {
            "$temperature" + "°C"
        }
    }

    override fun refreshPower() {
        // Only sends the request. The UI lambda runs when the SetCallback installed in init fires
        // and reads the stored value.
        mUhfHelp.reader.getOutputPower(UHFHelp.getM_curReaderSetting().btReadId)
    }

    override fun refreshTemperature() {
        mUhfHelp.reader.getReaderTemperature(UHFHelp.getM_curReaderSetting().btReadId)
    }


    override fun save(power: Int, openVoice: Boolean) {
        val pval = power.toByte()
        mUhfHelp.reader.setOutputPower(UHFHelp.getM_curReaderSetting().btReadId, pval)
        // Also updates the cached setting at once, so readPower returns the new value without
        // waiting for the reader.
        UHFHelp.getM_curReaderSetting().btAryOutputPower = byteArrayOf(pval)

        //蜂鸣模式
        PreferencesConstant.getInstance().beeper_model = (if (openVoice) 1 else 0)
    }

    override fun openVoince(): Boolean {
        // Any nonzero beeper mode counts as on; save writes only 1 or 0.
        return PreferencesConstant.getInstance().beeper_model != 0
    }

}
