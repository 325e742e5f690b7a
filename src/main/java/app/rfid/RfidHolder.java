/*
 * Process-wide static storage for the RFID manager, listeners, status callback and context, which
 * RfidHelper reads and replaces.
 */
package app.rfid;

import android.content.Context;

import com.obrovik.usdk.grip.ModelInfoCallback;
import com.obrovik.usdk.io.listener.BootGripListener;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.RfidManager;

public class RfidHolder {
    //全局 存储
    private static RfidManager manager;
    private static InitListener initListener;
    private static BootGripListener bootListener;


    /**
     * Read by RfidHelper at each notification, except by the boot listener, which keeps the value
     * it captured.
     */
    private static ModelInfoCallback callback;

    private static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * Only the application context is kept, so the holder never pins a shorter-lived Context such
     * as an Activity.
     */
    public static void setContext(Context appContext) {
        RfidHolder.context = appContext != null ? appContext.getApplicationContext() : null;
    }

    public static void setInitListener(InitListener initListener) {
        RfidHolder.initListener = initListener;
    }

    public static RfidManager getManager() {
        return manager;
    }

    public static void setManager(RfidManager manager) {
        RfidHolder.manager = manager;
    }

    public static ModelInfoCallback getCallback() {
        return callback;
    }

    public static void setCallback(ModelInfoCallback callback) {
        RfidHolder.callback = callback;
    }

    public static void setBootListener(BootGripListener bootListener) {
        RfidHolder.bootListener = bootListener;
    }

    /**
     * Clears context, manager and callback, but initListener and bootListener keep their values.
     */
    public static void clear() {
        context = null;
        manager = null;
        callback = null;
    }
}
