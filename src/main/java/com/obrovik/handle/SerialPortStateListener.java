package com.obrovik.handle;

/**
 * Listener contract told whether opening succeeded and whether closing timed out.
 */
public interface SerialPortStateListener {
    void onOpenState(boolean isOpen);
    void onCloseState(boolean isTimeOut);
}
