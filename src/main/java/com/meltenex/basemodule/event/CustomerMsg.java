/*
 * An immutable message with a type string and an int index, both fixed at construction.
 */
package com.meltenex.basemodule.event;

/**
 * A push message of the given type that asks the main screen to show the tab at index.
 */
public class CustomerMsg {

    private final String type;
    private final int index;

    public CustomerMsg(String type, int index) {
        this.type = type;
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}
