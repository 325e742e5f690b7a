/*
 * Result holder that defaults to code -1 with an empty message and empty data.
 */
package com.obrovik.usdk.bean;

import com.obrovik.usdk.rfid.util.RfidErrorConstants;

public class TagResult {
    public int code = -1;
    public String message = "";
    public String data = "";

    /**
     * Looks up the message through RfidErrorConstants.getDescription and overwrites any earlier
     * message. The two-argument constructor skips this lookup.
     */
    public void setCode(int code) {
        this.message = RfidErrorConstants.getDescription(code);
        this.code = code;
    }

    public TagResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public TagResult() {
    }
}
