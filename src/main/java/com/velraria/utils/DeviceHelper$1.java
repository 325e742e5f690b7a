package com.velraria.utils;

import android.content.Context;
import android.content.Intent;
import android.device.DeviceManager;
import android.os.UEventObserver;

/**
 * Listens for kernel uevents and rebroadcasts the pogo pin id on each one; the observer is built
 * with the OtgController instance that owns it and the context used for sending.
 */
class DeviceHelper$1 extends UEventObserver {
    public final OtgController this$0;
    public final Context val$context;

    public DeviceHelper$1(OtgController outer, Context context) {
        this.this$0 = outer;
        val$context = context;
    }

    @Override
    public void onUEvent(UEventObserver.UEvent event) {
        DeviceManager deviceManager = new DeviceManager();
        // Read on every event; the value may be null or empty and is forwarded unchanged.
        String status = deviceManager.getSettingProperty("File-/sys/class/pogo/pogo_pin/pogo_id");
        Logger2.error(OtgController.getTag(), "Pogo status: " + status);
        Intent intent = new Intent("android.settings.POGO_PING_STATUS_CHANGE");
        intent.putExtra("pogo_ping_status", status);
        // 16777216 is 0x01000000, passed as the whole flag set, so any flags set earlier on this
        // intent are replaced.
        intent.setFlags(16777216);
        val$context.sendBroadcast(intent);
    }
}
