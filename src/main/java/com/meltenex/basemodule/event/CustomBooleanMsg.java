/*
 * An immutable message with a type string and a boolean, both fixed at construction.
 */
package com.meltenex.basemodule.event;

/**
 * A named flag, e.g. ("HAS_NEXT", whether a list has a next page).
 */
public class CustomBooleanMsg {

    private final String type;
    private final boolean value;

    public CustomBooleanMsg(String type, boolean value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public boolean isValue() {
        return value;
    }
}
