/*
 * Enumerates issue kinds as distinct single-bit byte masks, so several can be OR-ed into one flag
 * byte.
 */
package com.melvotra.android;

public enum IssueFlag {

    //有闪退
    HAS_CRASH((byte) 0x01),

    //有卡顿
    HAS_BLOCK((byte) 0x02),

    //有ANR
    HAS_ANR((byte) 0x04),

    HAS_REPLAY((byte) 0x08),

    // 有内存泄露
    HAS_LEAK((byte) 0x10),

    // 有IO
    HAS_IO((byte) 0x20);

    private byte value;

    IssueFlag(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
