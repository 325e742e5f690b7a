/*
 * Names the reasons a captured body is missing, each with a string code. Three reasons share
 * "cant_read_data", and None has no code.
 */
package com.melvotra.android.network;

import com.melvotra.android.util.ObjectUtils;

public enum BodyReadError {

    SizeTooLarge("size_too_large"),
    UnsupportedContentType("unsupported_content_type"),
    NoContentType("no_content_type"),
    CantReadData("cant_read_data"),
    None(null),
    UnsupportedCharset("cant_read_data"),
    EncodedContent("cant_read_data");

    private String value;

    BodyReadError(String value) {
        this.value = value;
    }

    String getValue() {
        return value;
    }

    /**
     * Returns the first constant, in declaration order, whose code matches by
     * ObjectUtils.safeEquals, so "cant_read_data" yields CantReadData; returns null if nothing
     * matches.
     */
    static BodyReadError fromValue(String value) {
        for (BodyReadError bodyReadError : BodyReadError.values()) {
            if (ObjectUtils.safeEquals(bodyReadError.getValue(), value)) {
                return bodyReadError;
            }
        }
        return null;
    }
}
