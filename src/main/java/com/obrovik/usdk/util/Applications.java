package com.obrovik.usdk.util;

import android.app.ActivityThread;
import android.app.Application;

/**
 * The application the SDK runs in, for parts that are built without a context (null before the
 * application exists).
 */
public class Applications {
    public static Application context() {
        return ActivityThread.currentApplication();
    }
}
