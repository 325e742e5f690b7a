/*
 * Holds shared string constants for two click event names and for the property keys that describe
 * a clicked element and the screen it sits on.
 */
package com.melvotra.android.util;

public class ClickEventKeys {
    public static final  String  APP_CLICK_EVENT = "$AppClick";
    public static final String WEB_CLICK_EVENT = "$web_click";

    /**
     * Keys describing the clicked element itself; the screen-level keys follow below.
     */
    public static final String ELEMENT_ID = "$element_id";
    public static final String ELEMENT_TYPE = "$element_type";
    public static final String ELEMENT_CONTENT = "$element_content";
    public static final String ELEMENT_POSITION = "$element_position";
    public static final String ELEMENT_SELECTOR = "$element_selector";
    public static final String ELEMENT_PATH = "$element_path";

    public static final String SCREEN_NAME = "$screen_name";
    public static final String TITLE = "$title";
}
