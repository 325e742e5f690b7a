/*
 * Shows two switches as an exclusive EPC-or-user choice. A click only reports the choice through
 * onClickChange (true for EPC, false for user). The switches' checked states follow isEpc only
 * when that property is assigned, so the listener is expected to set it.
 */
package com.zenvevan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.Switch
import com.uhf.uhf.R

class Kv7EpcUserSwitchView : FrameLayout {

    private val epc: Switch
    private val user: Switch

    private val root: View

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        root = inflate(context, R.layout.layout_device_kv7_ui, this)
        epc = root.findViewById(R.id.hint_sing_switch_epc)
        user = root.findViewById(R.id.hint_sing_switch_user)
        // Each click passes a fixed value instead of reading the switch state, so tapping an
        // already-selected side still reports that side again.
        epc.setOnClickListener {
            onClickChange?.invoke(true)
        }
        user.setOnClickListener {
            onClickChange?.invoke(false)
        }
    }

    var onClickChange: ((Boolean) -> Unit)? = null

    var isEpc: Boolean = true
        set(value) {
            field = value
            ensureStates()
        }

    /**
     * Writes both switches from the single isEpc flag, so exactly one is checked after every
     * assignment.
     */
    private fun ensureStates() {
        epc.isChecked = isEpc
        user.isChecked = !isEpc
    }

}
