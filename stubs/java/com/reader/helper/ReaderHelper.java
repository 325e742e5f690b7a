// Stand-in for the vendor UHF reader helper ("Common" handheld). It keeps the reader's setting and
// tag buffers and tells the app of changes with local broadcasts, as the vendor helper does.
package com.reader.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.reader.base.ReaderBase;

import java.io.InputStream;
import java.io.OutputStream;

public class ReaderHelper {
    public static final String BROADCAST_REFRESH_OPERATE_TAG = "com.reader.helper.refresh.operateTag";
    public static final String BROADCAST_REFRESH_READER_SETTING = "com.reader.helper.refresh.readerSetting";

    private static Context sContext;
    private static ReaderHelper sHelper;

    private final ReaderSetting readerSetting = new ReaderSetting();
    private final InventoryBuffer inventoryBuffer = new InventoryBuffer();
    private final OperateTagBuffer operateTagBuffer = new OperateTagBuffer();
    private final ISO180006BOperateTagBuffer iso18000Buffer = new ISO180006BOperateTagBuffer();
    private ReaderBase reader;

    public static void setContext(Application context) {
        sContext = context;
    }

    public static synchronized ReaderHelper getDefaultHelper() {
        if (sHelper == null) {
            sHelper = new ReaderHelper();
        }
        return sHelper;
    }

    public ReaderBase setReader(InputStream in, OutputStream out) {
        reader = new ReaderBase(this, in, out);
        return reader;
    }

    public ReaderBase getReader() {
        return reader;
    }

    public ReaderSetting getCurReaderSetting() {
        return readerSetting;
    }

    public InventoryBuffer getCurInventoryBuffer() {
        return inventoryBuffer;
    }

    public OperateTagBuffer getCurOperateTagBuffer() {
        return operateTagBuffer;
    }

    public ISO180006BOperateTagBuffer getCurOperateTagISO18000Buffer() {
        return iso18000Buffer;
    }

    /** Sends the helper's local broadcast for a finished command. */
    public void notify(String action, byte cmd) {
        if (sContext != null) {
            LocalBroadcastManager.getInstance(sContext).sendBroadcast(new Intent(action).putExtra("cmd", cmd));
        }
    }
}
