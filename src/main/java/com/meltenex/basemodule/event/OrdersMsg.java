/*
 * An immutable message that carries only a type string.
 */
package com.meltenex.basemodule.event;

/**
 * Tells the order lists which one ("rent", "replenishment") is to reload.
 */
public class OrdersMsg<T> {

    private final String type;

    public OrdersMsg(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
