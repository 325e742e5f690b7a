/*
 * Names of analytics events and the property keys sent with them. CrashHandler2 sends CRASHED with
 * CRASHED_REASON and CALL_STACK in its payload, and the other constants name further events and
 * properties.
 */
package com.melvotra.android;

public class EventNames {

    public static final String FIRST_OPEN = "$ae_first_open";

    public static final String APP_OPEN = "$ae_app_open";

    /**
     * Unlike the other constants, this one is not final and can be reassigned at runtime.
     */
    public static String LOGIN = "$ae_login";

    public static final String SESSION = "$ae_session";

    public static final String SESSION_LENGTH = "ae_session_length";

    public static final String UPDATED_VERSION = "ae_updated_version";

    /**
     * Crash
     */
    public static final String CRASHED = "$ae_crashed";
    /**
     * Property keys inside the CRASHED payload: the exception text, and the formatted cause chain
     * capped at 50 frames.
     */
    public static final String CRASHED_REASON = "crashed_reason";
    public static final String CALL_STACK = "call_stack";

    /**
     * 卡顿
     */
    public static final String BLOCKED = "$ae_blocked";

    /**
     * ANR
     */
    public static final String ANR = "$ae_anr";


    /**
     * Property keys for block reports: stack, duration and the activity that was on screen.
     */
    public static final String BLOCK_STACK = "ae_block_stack";
    public static final String BLOCK_DURATION = "ae_block_duration";
    public static final String BLOCK_ACTIVITY_NAME = "ae_block_activity_name";

    /**
     * IO
     */
    public static final String IO = "ae_io";


    /**
     * 帧率
     */
    public static final String FPS = "ae_fps";

    /**
     * 内存泄露
     */
    public static final String LEAK = "ae_leak";


    public static final String SYSTEM = "ae_system";

    public static final String NETWORK = "ae_network";

    public static final String BUGINFO = "ae_buginfo";

    /**
     * Event names sent when a page is left and when the network changes.
     */
    public static final String PAGE_EXIT = "$app_page_exit";

    public static final String NETWORK_CHANGE = "$network_change";
    /**
     * webView
     */
    public static final String WEBVIEW = "ae_webview";

    public static final String JS_ERROR = "$ae_js_error";

    /**
     * Property keys for the name and title of the current screen.
     */
    public static final String SCREEN_NAME = "$screen_name";

    public static final String SCREEN_TITLE = "$screen_title";
}
