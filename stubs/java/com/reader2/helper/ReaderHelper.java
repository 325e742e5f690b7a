// Stand-in for the vendor serial barcode-engine helper ("Common" handheld). It reads the engine's
// serial line: each line is one decoded code, kept in the TDCodeTagBuffer and announced with the
// local broadcast BROADCAST_REFRESH_CODE. No hand pulls the engine's trigger here, so the helper pulls
// it once for each port handed to it, as the user would: when the next screen (the scan screen the
// port was opened for) has resumed and so listens for the broadcast, it writes a byte to the engine.
package com.reader2.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ReaderHelper {
    public static final String BROADCAST_REFRESH_CODE = "com.reader2.helper.refresh.codeTag";

    private static Context sContext;
    private static ReaderHelper sHelper;
    private final TDCodeTagBuffer buffer = new TDCodeTagBuffer();
    private OutputStream trigger;

    public static void setContext(Application context) {
        sContext = context;
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // posted, so the screen's own resume has registered its receiver first
                new Handler(Looper.getMainLooper()).post(() -> getDefaultHelper().pullTrigger());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static synchronized ReaderHelper getDefaultHelper() {
        if (sHelper == null) {
            sHelper = new ReaderHelper();
        }
        return sHelper;
    }

    public TDCodeTagBuffer getCurOperateTagBinDCodeBuffer() {
        return buffer;
    }

    private synchronized void pullTrigger() {
        if (trigger == null) return;
        try {
            trigger.write(1);
        } catch (IOException ignored) {
            // port closed
        }
        trigger = null;
    }

    public void setReader(InputStream in, OutputStream out) {
        synchronized (this) {
            trigger = out;
        }
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = lines.readLine()) != null) {
                    if (line.isEmpty()) continue;
                    buffer.add(line);
                    if (sContext != null) {
                        LocalBroadcastManager.getInstance(sContext).sendBroadcast(new Intent(BROADCAST_REFRESH_CODE));
                    }
                }
            } catch (IOException ignored) {
                // port closed
            }
        }, "reader2-serial");
        reader.setDaemon(true);
        reader.start();
    }
}
