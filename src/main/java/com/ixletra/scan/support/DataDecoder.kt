/*
 * LiveData of barcode decodes fed by a local broadcast. bind ties a receiver to the owner's
 * lifecycle, and each broadcast reads the reader helper's current code map and sets it as the
 * value. The receiver is registered only between resume and pause, so codes announced while paused
 * are never delivered.
 */
package com.ixletra.scan.support

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.reader2.helper.ReaderHelper
import com.reader2.helper.TDCodeTagBuffer

/**
 * The codes decoded by the serial barcode engine, for as long as the owner is resumed: each
 * decode announced by the engine's helper posts the helper's whole code buffer.
 */
class DataDecoder : MutableLiveData<MutableList<TDCodeTagBuffer.BinDCodeTagMap>>() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val codes = ReaderHelper.getDefaultHelper().curOperateTagBinDCodeBuffer.binDCodeTagMap
            // An empty map leaves the previous value in place, so observers only ever receive
            // non-empty lists. Setting value directly works here because LocalBroadcastManager
            // delivers on the main thread.
            if (codes.isNotEmpty()) value = codes
        }
    }

    fun bind(owner: LifecycleOwner, lifecycle: Lifecycle) {
        // The owner must itself be a Context, such as an Activity; any other owner fails this
        // cast.
        val lbm = LocalBroadcastManager.getInstance(owner as Context)
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> lbm.registerReceiver(receiver, IntentFilter(ReaderHelper.BROADCAST_REFRESH_CODE))
                Lifecycle.Event.ON_PAUSE -> lbm.unregisterReceiver(receiver)
                else -> {}
            }
        })
    }
}
