package com.meltenex.basemodule.model;

/**
 * An id and its text, as the bottom choice lists show them.
 */
public class KeyValueBean {

    private int id;
    private String value;
    private int type;

    public KeyValueBean(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
