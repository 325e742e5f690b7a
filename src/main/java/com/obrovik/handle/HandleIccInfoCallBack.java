/*
 * Callback contract that receives an integer state code and a command string.
 */
package com.obrovik.handle;

public interface HandleIccInfoCallBack {
    void onState(int resultCode);

    void onCMD(String cmd);
}
