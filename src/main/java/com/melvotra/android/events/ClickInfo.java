/*
 * Serializable record of a clicked view's text content and type label, with the content capped in
 * length when the record is built.
 */
package com.melvotra.android.events;

import java.io.Serializable;

public class ClickInfo implements Serializable {

    private static final long serialVersionUID = -1242947408632673572L;
    private String content;
    private String type;

    public ClickInfo(String content, String type) {
        // Content over 500 characters is cut to its first 499, so a 600-character string keeps 499
        // while a 500-character one stays whole; null passes through.
        if (content != null && content.length() > 500) {
            content = content.substring(0, 499);
        }
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ViewNode{" +
                ", viewContent='" + this.content + '\'' +
                ", viewType='" + this.type + '\'' +
                '}';
    }
}
