/*
 * Maps each message kind to a one-byte wire code: the general kinds use 0 to 3 and the request
 * kinds start at 0x10.
 */
package com.melvotra.android.message;

public enum MessageType {
    SESSION((byte) 0),
    EVENT((byte) 1),
    ACTION((byte) 2),
    PEOPLE((byte) 3),
    GET_CONFIGURATION((byte) 0x10),
    UPLOAD_VIDEO((byte) 0x11),
    REPLAY_UPLOAD_SUCCESSFULLY((byte) 0x12);
    private byte code;

    MessageType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
