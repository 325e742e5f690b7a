/*
 * A mutable message with a type string and a payload of any type. The no-argument constructor
 * leaves both null until the setters fill them.
 */
package com.meltenex.basemodule.event;

/**
 * A notice that something happened, told apart by its type (e.g. "stockInSuccess"), with
 * optional data.
 */
public class InformMsg<T> {

    private String type;
    private T data;

    public InformMsg() {
    }

    public InformMsg(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
