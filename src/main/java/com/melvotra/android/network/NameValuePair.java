/*
 * A mutable name and value string pair with public fields.
 */
package com.melvotra.android.network;

public class NameValuePair {
    public String name;
    public String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
