/*
 * Holds a body read result: text with reason None from fromText, or null text plus a reason from
 * fromReason.
 */
package com.melvotra.android.network;

public class BodyInfo {
    public final String text;
    public final BodyReadError reason;

    private BodyInfo(String text, BodyReadError reason) {
        this.text = text;
        this.reason = reason;
    }

    public static BodyInfo fromText(String text) {
        return new BodyInfo(text, BodyReadError.None);
    }

    public static BodyInfo fromReason(BodyReadError reason) {
        return new BodyInfo(null, reason);
    }
}
