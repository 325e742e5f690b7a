/*
 * Parcelable pair of an int id and its text, plus a third int, type, which the constructor leaves
 * at 0 until setType is called.
 */
package com.meltenex.basemodule.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An id and its text, as the bottom choice lists show them.
 */
public class KeyValueBean implements Parcelable {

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

    /**
     * Must read id, value and type in exactly the order writeToParcel writes them; a mismatch
     * shifts every later field.
     */
    protected KeyValueBean(Parcel in) {
        id = in.readInt();
        value = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(value);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are in the parcel.
        return 0;
    }

    /**
     * Android rebuilds the object, and arrays of it, from a Parcel through this field.
     */
    public static final Creator<KeyValueBean> CREATOR = new Creator<KeyValueBean>() {
        @Override
        public KeyValueBean createFromParcel(Parcel in) {
            return new KeyValueBean(in);
        }

        @Override
        public KeyValueBean[] newArray(int size) {
            return new KeyValueBean[size];
        }
    };
}
