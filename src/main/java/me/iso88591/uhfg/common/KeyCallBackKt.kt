/*
 * Ties a KeyCallBack to a lifecycle owner: it is registered for the two function-key actions on
 * resume and unregistered on pause, so keys reach the callback only while the owner is resumed.
 */
package me.iso88591.uhfg.common

import android.content.Context
import android.content.IntentFilter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

fun LifecycleOwner.keyCallBack(context: Context, onKeyDown: (Boolean, Int) -> Unit) {
    // One receiver serves every resume/pause cycle, so its repeat filter carries over.
    val callBack = KeyCallBack(onKeyDown)
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                IntentFilter().apply {
                    addAction("android.rfid.FUN_KEY")
                    addAction("android.intent.action.FUN_KEY")
                }.let { context.registerReceiver(callBack, it) }
            }
            Lifecycle.Event.ON_PAUSE -> context.unregisterReceiver(callBack)
            else -> {}
        }
    })

}
