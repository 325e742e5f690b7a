/*
 * Ticker whose tasks run on one background HandlerThread, started once when the class loads, so
 * every instance posts to that same looper instead of the main thread.
 */
package com.melvotra.android.recording;

import android.os.Handler;
import android.os.HandlerThread;

import com.melvotra.android.events.EventTask;

//后台定时任务
public class BackgroundTicker extends Ticker {

    private static HandlerThread thread = new HandlerThread("app_insight_doshot");

    static {
        thread.start();
    }

    public BackgroundTicker (EventTask eventTask, int millisecond) {
        super(eventTask, millisecond);
    }

    @Override
    protected Handler createHandler() {
        return new Handler(thread.getLooper());
    }
}
