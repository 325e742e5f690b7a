/*
 * Holds a byte payload together with a flag marking it as large.
 */
package com.melvotra.android.network;

public class BinaryBody {
    public final byte[] data;
    public final boolean isLarge;

    public BinaryBody(byte[] data, boolean isLarge) {
        this.data = data;
        this.isLarge = isLarge;
    }
}
