/*
 * Watches the system broadcast sent when system dialogs close, to tell a Home key press from a
 * recent-apps press, and uses the recent-apps case to power the UHF module off and back on.
 * onStart registers the inner receiver with the given activity. When the receiver sees the
 * "recentapps" reason, it switches the module off and sets mSwitchFlag. The next onStart then sees
 * the flag and switches the module on again. unregisterReceiver takes the same activity and drops
 * the registration.
 */
package com.fenlerio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;

import com.nativec.tools.ModuleManager;

/**
 * 使用广播监听Home键和Recent键
 */
public class HomeAndRecentAppsKeyReceiver {

    private VirtualKeyListenerBroadcastReceiver mReceiver;
    /**
     * Set to true by the inner receiver on a recent-apps press and read by onStart; only
     * setSwitchFlag sets it back to false.
     */
    private boolean mSwitchFlag = false;

    private HomeAndRecentAppsKeyReceiver() {
    }

    public static HomeAndRecentAppsKeyReceiver newInstance() {
        return new HomeAndRecentAppsKeyReceiver();
    }

    public boolean isSwitchFlag() {
        return mSwitchFlag;
    }

    public void onStart(AppCompatActivity context) {
        if (context == null) {
            return;
        }
        // Registering only while mReceiver is null keeps repeated onStart calls from adding a
        // second receiver for the same broadcast.
        if (mReceiver == null) {
            mReceiver = new VirtualKeyListenerBroadcastReceiver();
            final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(mReceiver, filter);
        }
        // The flag is not cleared here, so every later onStart also calls setUHFStatus(true) until
        // setSwitchFlag(false) is called.
        if (mSwitchFlag) {
            ModuleManager.newInstance().setUHFStatus(true);
        }
    }

    public void setSwitchFlag(boolean switchFlag) {
        mSwitchFlag = switchFlag;
    }

    /**
     * The receiver field is cleared after unregistering, so a later onStart registers it again.
     */
    public void unregisterReceiver(AppCompatActivity context) {
        if (context != null && mReceiver != null) {
            context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private class VirtualKeyListenerBroadcastReceiver extends BroadcastReceiver {

        private final String SYSTEM_REASON = "reason";
        private final String SYSTEM_HOME_KEY = "homekey"; // Home键
        private final String SYSTEM_RECENT_APPS = "recentapps"; // 长按Home键 or Recent键

        private VirtualKeyListenerBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // The broadcast may carry no "reason" extra; then nothing happens. A Home press
                // only logs and leaves the module power as it is.
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        System.out.println("Press HOME key");
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                        System.out.println("Press RECENT_APPS key");
                        ModuleManager.newInstance().setUHFStatus(false);
                        mSwitchFlag = true;
                    }
                }
            }
        }
    }
}
