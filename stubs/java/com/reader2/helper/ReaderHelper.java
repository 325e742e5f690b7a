// Stand-in for the vendor serial barcode-engine helper ("Common" handheld). It reads the engine's
// serial line: each line is one decoded code, kept in the TDCodeTagBuffer and announced with the
// local broadcast BROADCAST_REFRESH_CODE.
package com.reader2.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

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

    public static void setContext(Application context) {
        sContext = context;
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

    public void setReader(InputStream in, OutputStream out) {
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
