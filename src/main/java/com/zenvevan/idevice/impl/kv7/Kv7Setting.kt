/*
 * Supplies settings for a UHF reader: transmit power and the default read/write area (EPC or USER)
 * are stored through Hawk in the companion, and the sound switch lives in UtilSound. The host must
 * call init before the area switch is clicked, and specialUi before save, because each fills a
 * lateinit field the later step reads. Changing the area asks for confirmation, but nothing is
 * stored until save copies the power, sound flag and switch state. Power and temperature reach the
 * UI only through the constructor callbacks.
 */
package com.zenvevan.idevice.impl.kv7

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle

import com.zenvevan.idevice.IUHFSetting
import com.zenvevan.view.Kv7EpcUserSwitchView
import com.orhanobut.hawk.Hawk

import me.iso88591.uhfg.common.UtilSound

class Kv7Setting(
    val loading: (Boolean) -> Unit,
    val refreshPowerUi: (Int) -> Unit,
    val refreshTemUi: (String) -> Unit
) : IUHFSetting {
    companion object {
        /**
         * Falls back to 0 when the key has never been written.
         */
        var pow: Int
            get() = Hawk.get<Int>("Kv7Setting_pow") ?: 0
            set(value) {
                Hawk.put("Kv7Setting_pow", value)
            }

        enum class ScanAreaFlag {
            EPC, USER
        }

        /**
         * Defaults to USER until save has stored a choice.
         */
        var useEpcFlag: ScanAreaFlag
            get() = Hawk.get<ScanAreaFlag>("Kv7Setting_useEPCFLAG") ?: ScanAreaFlag.USER
            set(value) {
                Hawk.put("Kv7Setting_useEPCFLAG", value)
            }
    }

    private lateinit var epcUserView: Kv7EpcUserSwitchView
    private lateinit var ensureDialog: AlertDialog.Builder

    override fun init(context: Context, lifecycle: Lifecycle) {
        ensureDialog = AlertDialog.Builder(context)
    }

    override fun openVoince() = UtilSound.soundEnable

    override fun readPower() = pow

    override fun refreshPower() {
        refreshPowerUi(readPower())
    }

    override fun refreshTemperature() {
        refreshTemUi(readTemperature())
    }

    /**
     * Returns an empty string, so refreshTemperature always hands "" to refreshTemUi.
     */
    override fun readTemperature(): String {
        return ""
    }

    override fun save(i: Int, z: Boolean) {
        pow = i
        UtilSound.soundEnable = z
        useEpcFlag = if (epcUserView.isEpc) ScanAreaFlag.EPC else ScanAreaFlag.USER
    }

    override fun specialUi(parent: FrameLayout) {
        super.specialUi(parent)
        epcUserView = Kv7EpcUserSwitchView(parent.context)
        // Choosing the area already shown just reassigns it. A different area opens a dialog that
        // can't be cancelled: the negative button re-applies the current value and the positive
        // button applies the new one. The shared builder is reconfigured on every click, and each
        // click creates a new dialog.
        epcUserView.onClickChange = {
            if (epcUserView.isEpc == it) {
                epcUserView.isEpc = it
            } else ensureDialog
                .setNegativeButton("取消") { dialog, since ->
                    epcUserView.isEpc = epcUserView.isEpc
                    dialog.dismiss()
                }
                .setPositiveButton("确定") { dialog, since ->
                    epcUserView.isEpc = it
                    dialog.dismiss()
                }
                .setTitle("是否修改默认读写区域为${if (it) "EPC" else "USER"}")
                .setCancelable(false)
                .create().show()
        }
        parent.addView(
            epcUserView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        // Runs after the view is added, so the switch opens on the stored area and not on its own
        // default.
        epcUserView.isEpc = useEpcFlag == ScanAreaFlag.EPC
    }


}
