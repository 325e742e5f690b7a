/*
 * Exposes scan broadcasts as a cold Flow of strings. Each collection registers a receiver for the
 * scan action and sends every payload into the flow. The receiver is unregistered when the
 * collector cancels or the flow closes.
 */
package me.iso88591.uhfg_infrared.lifecycle

import android.content.Context
import android.content.IntentFilter
import android.util.Log

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

import me.iso88591.uhfg.common.UtilSound
import me.iso88591.uhfg_infrared.data.UHFGInfraredReceiver

private fun filter() = IntentFilter().also { it.addAction("com.rfid.SCAN") }

fun Context.infrared(): Flow<String> {
    val callBack = UHFGInfraredReceiver()
    return callbackFlow {
        registerReceiver(callBack, filter())
        callBack.onScanResult = {
            Log.e("TAG", "infrared: ==============$it")
            if (trySendBlocking(it).isSuccess) {
                UtilSound.play(1,0)
            }
        }
        awaitClose {
            Log.e("TAG", "infrared: ====================== close")
            unregisterReceiver(callBack)
        }
    }
}
