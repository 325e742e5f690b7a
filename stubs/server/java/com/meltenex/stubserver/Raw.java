package com.meltenex.stubserver;

/**
 * Stand-in server: a handler's non-JSON answer (a downloaded file, a picture code image).
 */
public class Raw {
    final String contentType;
    final byte[] bytes;

    public Raw(String contentType, byte[] bytes) {
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
