/*
 * Holds one recorded item's fields; the constructor marks it as unset with index -1 and not
 * visible.
 */
package com.melvotra.android.util;

import java.util.List;

public class EventRecord {
    public int index;
    public String path;
    public String text;
    public String label;
    public boolean visible;
    public boolean selected;
    public String category;
    public float weight;
    public List<Result2.Item> children;

    public EventRecord() {
        this.index = -1;
        this.visible = false;
    }

}
