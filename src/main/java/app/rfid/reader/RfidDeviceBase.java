/*
 * Holds the context and RfidReader that the subclasses call through, and decides whether they are
 * ready. A ReadyChecker, when set, fully replaces the built-in test that a reader exists.
 */
package app.rfid.reader;

import android.content.Context;

import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.util.log.LogUtils;

import app.rfid.api.RfidReader;

public abstract class RfidDeviceBase {
    /**
     * Resolves to the runtime subclass's simple name, for example "RfidConnector", and is used as
     * the log tag.
     */
    public final String tag = getClass().getSimpleName();

    public Context context;
    public RfidReader factory;
    public ReadyChecker readyChecker;

    /**
     * A set readyChecker decides alone, even while factory is null. Without one, a missing reader
     * means not ready, and this is logged through postProgress.
     */
    public boolean isReady() {
        if (readyChecker != null) {
            return ((RfidManager.ReadyCallback) readyChecker).isReady();
        }
        if (factory == null) {
            postProgress("factory is null");
            return false;
        }
        return true;
    }

    public RfidReader getFactory() {
        return factory;
    }

    public void setFactory(RfidReader factory) {
        this.factory = factory;
    }

    public void setContext(Context context) {
        // Keeps the application context rather than the one passed in, and stores null for null
        // input.
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public Context getInstance() {
        return context;
    }

    public void setReadyChecker(ReadyChecker checker) {
        this.readyChecker = checker;
    }

    public void postProgress(String text) {
        LogUtils.v(tag, text);
    }

    /**
     * Marker subtype whose instances isReady casts to RfidManager.ReadyCallback.
     */
    public interface ReadyChecker extends RfidManager.ReadyCallback {
    }
}
