/*
 * Immutable value holding a status-page type and an optional title. The one-argument constructor
 * leaves the title null, meaning the type's own title is used.
 */
package com.meltenex.basemodule.view;

/**
 * What ScanStatusActivity.LaunchContract opens the scan-status page with: its type, and the
 * title when it is not the type's own.
 */
public class ScanStatusOpRequest {
    private final int type;
    private final String title;

    public ScanStatusOpRequest(int type) {
        this(type, null);
    }

    public ScanStatusOpRequest(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
