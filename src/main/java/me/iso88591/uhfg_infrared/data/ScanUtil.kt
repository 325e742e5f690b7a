package me.iso88591.uhfg_infrared.data

import android.content.Context
import android.content.Intent

/**
 * Drives the handheld's barcode service with broadcasts; the service answers each decoded code
 * with the "com.rfid.SCAN" broadcast that UHFGInfraredReceiver reads.
 */
class ScanUtil(private val context: Context) {

    private fun send(action: String, mode: Int? = null) {
        context.sendBroadcast(Intent(action).apply { mode?.let { putExtra("mode", it) } })
    }

    fun startScan() = send("com.rfid.SCAN_INIT")

    fun setScanMode(mode: Int) = send("com.rfid.SET_SCAN_MODE", mode)

    fun scan() = send("com.rfid.SCAN_CMD")

    fun stopScan() = send("com.rfid.STOP_SCAN")

    fun close() = send("com.rfid.CLOSE_SCAN")
}
