package app.reader;

/**
 * Receives reader status codes, progress text and power control changes.
 */
public interface StatusListener {
    void onStatus(int status);
    void onProgress(String msg);
    void onPowerControl(boolean enabled);
}
