/*
 * Holds, for the whole process, the current and previous page path and screen name, plus one extra
 * properties object. Each setCurrent method moves the current value into the previous slot before
 * storing the new one, so calls must be made in visit order. getPageName works out a display name
 * for an object: it prefers the screen name the object supplies and falls back to its class name.
 */
package com.melvotra.android.util;

import android.text.TextUtils;

import com.melvotra.android.protocol.IAppInsightScreenProtocol;

import org.json.JSONObject;

public class PageTracker {
    private static String previousPage;
    private static String previousScreen;
    private static String currentPage;
    private static String currentScreen;

    private static JSONObject extraInfo;


    /**
     * Returns "" rather than null or empty, unlike the other getters, which may return null.
     */
    public static String getPreviousPage() {
        if (!TextUtils.isEmpty(previousPage)) {
            return previousPage;
        }
        return "";
    }

    public static String getPreviousScreen() {
        return previousScreen;
    }

    public static String getCurrentScreen() {
        return currentScreen;
    }

    public static String getCurrentPage() {
        return currentPage;
    }

    public static JSONObject getExtraInfo() {
        return extraInfo;
    }

    public static void setCurrentScreen(String screenName) {
        // Copying before overwriting keeps the history: setCurrentScreen("A") then
        // setCurrentScreen("B") leaves previous "A" and current "B".
        previousScreen = currentScreen;
        currentScreen = screenName;
    }

    public static void setCurrentPage(String pagePath) {
        previousPage = currentPage;
        currentPage = pagePath;
    }

    /**
     * Overrides the previous page without changing the current one.
     */
    public static void setPreviousPage(String pagePath) {
        previousPage = pagePath;
    }

    public static void setExtraInfo(JSONObject properties) {
        extraInfo = properties;
    }

    /**
     * getCanonicalName returns null for anonymous and local classes, so the result can still be
     * null.
     */
    public static String getPageName(Object obj) {
        if (obj == null) {
            return null;
        }

        String pageName = null;
        if (obj instanceof IAppInsightScreenProtocol) {
            pageName = ((IAppInsightScreenProtocol) obj).getScreenName();
        }

        if (pageName == null || pageName.isEmpty()) {
            pageName = obj.getClass().getCanonicalName();
        }

        return pageName;
    }
}
