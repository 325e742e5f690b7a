/*
 * Ticker whose handler is bound to the main looper, so its task and its rescheduling run on the UI
 * thread.
 */
package com.melvotra.android.recording;

import android.os.Handler;
import android.os.Looper;

import com.melvotra.android.events.EventTask;

public class MainThreadTicker extends Ticker {

    public MainThreadTicker(EventTask eventTask, int millisecond) {
        super(eventTask, millisecond);
    }

    @Override
    protected Handler createHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
