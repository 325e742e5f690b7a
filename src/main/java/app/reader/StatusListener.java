package app.reader;

/**
 * Receives reader status codes, text messages and enable state changes.
 */
public interface StatusListener {
    void onStatus(int status);
    void onMessage(String msg);
    void onEnabled(boolean enabled);
}
