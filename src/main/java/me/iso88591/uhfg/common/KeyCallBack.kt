/*
 * Turns key broadcasts into calls of a callback with the key-down flag and key code, dropping a
 * broadcast that repeats the previous one.
 */
package me.iso88591.uhfg.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class KeyCallBack(private val onKeyDown: (Boolean, Int) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        var keyCode = intent.getIntExtra("keyCode", 0)
        // Reads the lowercase extra when the camel-case one is absent or zero.
        if (keyCode == 0) keyCode = intent.getIntExtra("keycode", 0)

        val keyDown = intent.getBooleanExtra("keydown", false)

        // Both remembered values start null, so the first broadcast always reaches the callback.
        if (lastKeyIsDown != keyDown || lastKeyCode != keyCode) {
            try {
                onKeyDown(keyDown, keyCode)
            } catch (e: Exception) {
            }
        }

        lastKeyIsDown = keyDown
        lastKeyCode = keyCode
    }

    private var lastKeyCode: Int? = null
    private var lastKeyIsDown: Boolean? = null
}
