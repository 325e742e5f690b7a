/*
 * Forwards the byte array from each scan broadcast, decoded as a string in the platform default
 * charset, to onScanResult when it is set. Intents with no such extra are ignored.
 */
package me.iso88591.uhfg_infrared.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class UHFGInfraredReceiver : BroadcastReceiver() {
    var onScanResult: ((barCode: String) -> Unit)? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        val barCode = intent.getByteArrayExtra("data")
        barCode?.let {
            val str = String(it)
            onScanResult?.invoke(str)
        }
    }
}
