/*
 * Builds one JSON "screen" action per recorded screen and passes it to AppInsight.recordAction.
 * The shorter record methods fill in defaults and call recordScreenDetailed, which picks fields by
 * screen type, then reports the previous screen name and replaces it. Previous names live in
 * static fields, one chain for native screens and one for web pages.
 */
package com.melvotra.android.events;

import android.graphics.Rect;

import com.melvotra.android.AppInsight;
import com.melvotra.android.Analytics;
import com.melvotra.android.ScreenDetector;
import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.StringUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreenTracker {
    private static ScreenTracker instance;
    private static String lastWebScreen = "";
    private static String lastScreen = "";

    private ScreenTracker() {
    }


    private boolean isPopupOrMenu(ScreenType screenType) {
        return (screenType == ScreenType.SCREEN_POPUP || screenType == ScreenType.SCREEN_MENU);
    }

    public String getLastScreen() {
        return lastScreen;
    }

    public static ScreenTracker getInstance() {
        synchronized (ScreenTracker.class) {
            synchronized (ScreenTracker.class) {
                if (instance == null) {
                    instance = new ScreenTracker();
                }
            }
        }

        return instance;
    }

    public void recordScreenDetailed(String screen, long loadMs,
                                     ScreenType screenType, List<String> screenItems,
                                     Rect screenLocation, String useTitle,
                                     boolean firstLoad, boolean isWebPage) throws Exception {
        // Null names are chained as the empty string.
        if (screen == null) {
            screen = "";
        }
        JSONObject screenInfo = new JSONObject();
        AppLog.debug("addScreenInfo begin screenType:" + screenType);
        screenInfo.put("$screen_name", StringUtils2.truncateUtf8(screen));
        // Load time is sent only when the config enables it, and the first-load flag only for
        // regular screens under that same setting.
        if (Analytics.getConfig().isTrackScreenLoadTime()) {
            screenInfo.put("$load_time", loadMs);
            if (screenType == ScreenType.SCREEN_REGULAR) {
                screenInfo.put("$first_load", firstLoad);
            }
        }

        screenInfo.put("$screen_title", StringUtils2.truncateUtf8(useTitle));
        // Type is sent as the enum ordinal, so reordering ScreenType changes the reported values;
        // custom screens are reported with the regular screen's number.
        if (screenType != ScreenType.SCREEN_CUSTOM) {
            screenInfo.put("screen_type", screenType.ordinal());
        } else {
            screenInfo.put("screen_type", ScreenType.SCREEN_REGULAR.ordinal());
        }

        screenInfo.put("$time", System.currentTimeMillis());

        // Menus, popups and toasts also carry the last screen name known to ScreenDetector and
        // repeat the title as $page_title.
        if (screenType == ScreenType.SCREEN_MENU || screenType == ScreenType.SCREEN_POPUP || screenType == ScreenType.SCREEN_TOAST) {
            screenInfo.put("$page_name", ScreenDetector.getInstance().getLastScreenName());
            screenInfo.put("$page_title", useTitle);
        }

        // Item lists and position are sent for every type except regular screens and toasts, and
        // each is skipped when null.
        if (screenType != ScreenType.SCREEN_REGULAR && screenType != ScreenType.SCREEN_TOAST) {
            if (screenItems != null) {
                JSONArray screenItemList = new JSONArray();

                for (String screenItem : screenItems) {
                    screenItemList.put(screenItem);
                }

                screenInfo.put("screen_items", screenItemList);
            }

            if (screenLocation != null) {
                screenInfo.put("screen_location_x", screenLocation.left);
                screenInfo.put("screen_location_y", screenLocation.top);
            }
        }

        // Example: recording Home then Cart natively gives Cart a $pre_screen of Home; a web page
        // in between uses lastWebScreen and leaves that chain alone.
        if (isWebPage) {
            screenInfo.put("$is_web_page", true);
            screenInfo.put("$pre_screen", lastWebScreen);
            lastWebScreen = screen;
        } else {
            screenInfo.put("$pre_screen", lastScreen);
            lastScreen = screen;
        }
        AppInsight.recordAction("screen", screenInfo);
    }

    public void recordScreenSimple(String screen, long loadMs, ScreenType screenType, List<String> screenItems, Rect screenLocation) throws Exception {
        recordScreenWithLoad(screen, loadMs, screenType, screenItems, screenLocation, false);
    }

    public void recordScreenWithLoad(String screen, long loadMs, ScreenType screenType, List<String> screenItems, Rect screenLocation, boolean firstLoad) throws Exception {
        // Custom screens get an empty title; other types use the current page title from
        // ActionTracker. None of the shorter methods marks the screen as a web page.
        recordScreenDetailed(screen, loadMs, screenType, screenItems, screenLocation, screenType != ScreenType.SCREEN_CUSTOM ? ActionTracker.getPageTitle() : "", firstLoad, false);
    }

    public void recordScreenWithTitle(String screen, long loadMs, ScreenType screenType, List<String> screenItems, Rect screenLocation, String title) throws Exception {
        recordScreenDetailed(screen, loadMs, screenType, screenItems, screenLocation, title, false, false);
    }

    /**
     * Lets callers seed the native previous-screen chain without recording; null becomes empty.
     */
    public void setLastScreen(String screen) {
        if (screen == null) {
            screen = "";
        }

        lastScreen = screen;
    }
}
