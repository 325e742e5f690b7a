package com.melvotra.android.push;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the analytics SDK's push channel (a push service, not rebuilt here): the activity
 * lifecycle hands it every started activity's intent; with no push service there is no push
 * message to recognise in it, so it takes nothing from the intent.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void handleIntent(Activity activity, Intent intent) {
    }
}
