/*
 * Turns user interactions into JSON "interaction" events and hands each one to
 * AppInsight.recordAction. recordViewClick asks SensitiveViewDetector whether a click goes out as
 * a bare tap through recordGesture or as a widget action through recordClickInfo and
 * recordWidgetAction. Both record methods add page, screen, orientation and touch coordinates to
 * the event. They also share the static tapTimestamps pair, which they use to flag rapid repeated
 * taps. Keyboard show and hide events take a shorter path with no widget or coordinate fields, and
 * getPageTitle works out the current activity's title from several fallback sources.
 */
package com.melvotra.android.events;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.melvotra.android.AppInsight;
import com.melvotra.android.ScreenDetector;
import com.melvotra.android.SessionTracker;
import com.melvotra.android.SystemInfo;
import com.melvotra.android.protocol.IAppInsightScreenProtocol;
import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.ViewUtils2;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionTracker {
    public static final String INTERACTION_TYPE = "interaction";
    private static ActionTracker instance;

    private ActionTracker() {
    }

    /**
     * Locks on the class on every call, not only the first, so the single instance is created at
     * most once even when threads race.
     */
    public static ActionTracker getInstance() {

        synchronized (ActionTracker.class) {
            if (ActionTracker.instance == null) {
                ActionTracker.instance = new ActionTracker();
            }
            return instance;
        }
    }

    /**
     * Slot 0 holds the event time of the first tap in a run and slot 1 the latest tap after it,
     * with 0 marking an empty slot. The array is static, so a run spans both record methods and
     * every caller.
     */
    private static long[] tapTimestamps = {0, 0};
    public static boolean debugEnabled = false;
    /**
     * Pixel height used by getAdjustedY; while it stays 0, Y coordinates are reported unchanged.
     */
    public static int statusBarHeight = 0;

    /**
     * The loop body runs once, because every path ends in a break or a return, so each break is an
     * early exit from the fallback chain. The order is the protocol screen title, then the
     * action-bar title (which overrides the window title), then the canonical class name, then the
     * manifest label. Any exception keeps whatever title was set before it.
     */
    public static String getPageTitle() {
        String title = "";
        Activity activity = SessionTracker.getCurrentActivity();
        try {
            if (activity != null) {
                while (true) {
                    if (activity instanceof IAppInsightScreenProtocol) {
                        title = ((IAppInsightScreenProtocol) activity).getScreenTitle();
                        // A non-empty protocol title is returned here, so it skips the log and the
                        // 90-character cut at the end.
                        if (title != null && !title.isEmpty()) {
                            return title;
                        }
                    }

                    if (!TextUtils.isEmpty(activity.getTitle())) {
                        title = activity.getTitle().toString();
                    }

                    String activityTitle = getActivityTitle(activity);
                    if (!TextUtils.isEmpty(activityTitle)) {
                        title = activityTitle;
                    }

                    // getCanonicalName returns null for anonymous and local classes; only then
                    // does the chain go on to the package manager label.
                    if (TextUtils.isEmpty(title)) {
                        title = activity.getClass().getCanonicalName();
                    }

                    if (!TextUtils.isEmpty(title)) {
                        break;
                    }

                    PackageManager packageManager = activity.getPackageManager();
                    if (packageManager == null) {
                        break;
                    }

                    // getActivityInfo throws when the component is not found, and the catch below
                    // then leaves title as it was.
                    ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(), 0);
                    if (activityInfo == null) {
                        break;
                    }

                    title = activityInfo.loadLabel(packageManager).toString();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLog.verbose("current activityTitle is: " + title);
        // Titles longer than 90 characters are cut, so a 120-character title keeps only its first
        // 90.
        if (title.length() > 90)
            title = title.substring(0, 90);
        return title;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getActivityTitle(Activity activity) {
        try {
            // For this one activity class the window title is used as is, without looking at any
            // action bar.
            if ("com.tencent.connect.common.AssistActivity".equals(activity.getClass().getCanonicalName())) {
                return !TextUtils.isEmpty(activity.getTitle()) ? activity.getTitle().toString() : null;
            }

            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                return !TextUtils.isEmpty(actionBar.getTitle()) ? actionBar.getTitle().toString() : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // The support library class is tried first, and the AndroidX class only if that one cannot
        // be loaded; a failed lookup just leaves the variable null.
        Class<?> appCompatActivityClass = null;
        try {
            appCompatActivityClass = Class.forName("android.support.v7.app.AppCompatActivity");
        } catch (Exception e) {
            // ignore
        }
        if (appCompatActivityClass == null) {
            try {
                appCompatActivityClass = Class.forName("androidx.appcompat.app.AppCompatActivity");
            } catch (Exception e) {
                // ignore
            }
        }

        try {
            if (appCompatActivityClass != null && appCompatActivityClass.isInstance(activity)) {
                // getMethod finds only public methods, and any failure in this reflective chain is
                // swallowed, so the method returns null.
                Method getSupportActionBarMethod = activity.getClass().getMethod("getSupportActionBar");
                if (getSupportActionBarMethod != null) {
                    Object supportActionBar = getSupportActionBarMethod.invoke(activity);
                    if (supportActionBar != null) {
                        Method getTitleMethod = supportActionBar.getClass().getMethod("getTitle");
                        if (getTitleMethod != null) {
                            CharSequence title = (CharSequence) getTitleMethod.invoke(supportActionBar);
                            if (title != null) {
                                return title.toString();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public void recordGesture(final ActionType actionType, MotionEvent startEvent, MotionEvent endEvent, final long eventTime) {
        recordGestureWithWidget(actionType, startEvent, endEvent, eventTime, "");
    }

    public void recordGestureWithWidget(final ActionType actionType, MotionEvent startEvent, MotionEvent endEvent, final long eventTime, String widgetTitle) {
        // Returning here comes before the tap history is touched, so taps made while the SDK is
        // stopped never count toward a rage tap.
        if (!AppInsight.isSdkRunning()) {
            AppLog.verbose("sdk was not running!");
            return;
        }

        boolean isRageTap = false;

        // compareTo on an enum compares declaration order, so this covers ACTION_TAP and every
        // ActionType declared before it. Example with taps at 1000, 1200 and 1400 ms: the first
        // tap fills slot 0, and the second, 200 ms later, fills slot 1. The third is 200 ms after
        // slot 1, so it is flagged and slot 1 moves to 1400, which means a fourth tap at 1600 is
        // flagged too. A gap of 300 ms or more clears the slots without storing the current tap.
        if (actionType.compareTo(ActionType.ACTION_TAP) <= 0 && startEvent != null) {
            long first = tapTimestamps[0];
            long second = tapTimestamps[1];

            AppLog.debug("rage", "first:" + first + ", second:" + second);
            if (first == 0) {
                tapTimestamps[0] = startEvent.getEventTime();
            } else if (tapTimestamps[1] == 0) {
                if (startEvent.getEventTime() - first < 300) {
                    tapTimestamps[1] = startEvent.getEventTime();
                } else {
                    tapTimestamps[0] = 0; //reset
                }
            } else {
                if (startEvent.getEventTime() - second < 300) {
                    AppLog.debug("rage", "rage tap found");
                    tapTimestamps[1] = startEvent.getEventTime();
                    isRageTap = true;
                } else {
                    tapTimestamps[0] = 0; //reset
                    tapTimestamps[1] = 0;
                }
            }
        }


        //special for keyboard show/hide, not attached to any view
        if (actionType == ActionType.ACTION_KEYBOARD_SHOW || actionType == ActionType.ACTION_KEYBOARD_HIDE) {
            // Keyboard events carry no widget title, coordinates or rage flag. A null screen name
            // is passed straight to put, which in org.json removes the key, so $screen_name can be
            // absent here while the gesture path below writes an empty string.
            JSONObject actionEvent = new JSONObject();
            try {
                actionEvent.put("$time", eventTime);
                String pageName = AppInsight.getCurrentPageName();
                actionEvent.put("$page_name", pageName != null ? pageName : "");
                actionEvent.put("$page_title", getPageTitle());
                actionEvent.put("$screen_name", ScreenDetector.getInstance().getScreenName());
                actionEvent.put("screen_type", ScreenDetector.getInstance().getScreenType());
                // widget_type is the enum ordinal, so reordering ActionType changes the numbers
                // sent.
                actionEvent.put("widget_type", actionType.ordinal());
                actionEvent.put("rotation_angle", getRotationAngle(DisplayUtils.getSizeCache().getOrientation(true)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //record to appinsight
            AppLog.verbose("record action:" + actionEvent.toString());
            // Recording happens even if a put above failed, sending whatever fields were already
            // set.
            AppInsight.recordAction(INTERACTION_TYPE, actionEvent);
            return;
        }


        JSONObject actionEvent = new JSONObject();
        try {
            actionEvent.put("$time", eventTime);
            String pageName = AppInsight.getCurrentPageName();
            actionEvent.put("$page_name", pageName != null ? pageName : "");
            actionEvent.put("$page_title", getPageTitle());
            String screenName = ScreenDetector.getInstance().getScreenName();
            if (screenName != null) {
                actionEvent.put("$screen_name", screenName);
            } else {
                actionEvent.put("$screen_name", "");
            }
            actionEvent.put("screen_type", ScreenDetector.getInstance().getScreenType());
            actionEvent.put("widget_title", widgetTitle);
            actionEvent.put("widget_type", actionType.ordinal());
            actionEvent.put("widget_value", "");
            //event info
            actionEvent.put("rotation_angle", getRotationAngle(DisplayUtils.getSizeCache().getOrientation(false)));
            // Coordinates use the raw screen X and the adjusted Y, and either end is left out when
            // its event is null. The orientation above is read with getOrientation(false), unlike
            // the true passed on the other paths.
            if (startEvent != null) {
                actionEvent.put("from_point_x", startEvent.getRawX());
                actionEvent.put("from_point_y", getAdjustedY(startEvent));
            }

            if (endEvent != null) {
                actionEvent.put("to_point_x", endEvent.getRawX());
                actionEvent.put("to_point_y", getAdjustedY(endEvent));
            }

            if (startEvent != null && endEvent != null) {
                // Measured between the two events' own timestamps, not from eventTime.
                actionEvent.put("duration", endEvent.getEventTime() - startEvent.getEventTime());
            }

            if (isRageTap == true) {
                actionEvent.put("isRageTap", 1);
            }

            //record to appinsight
            AppLog.verbose("record action:" + actionEvent.toString());
            // The recordAction call sits inside the try, so a JSONException drops the whole event.
            AppInsight.recordAction(INTERACTION_TYPE, actionEvent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales raw Y by (1 + statusBarHeight / heightPixels): rawY 1000, statusBarHeight 60 and
     * heightPixels 2000 give 1000 + 60 * 1000 / 2000 = 1030. Without metrics, or with a zero
     * statusBarHeight, the raw value is returned; a null event gives 0.
     */
    private float getAdjustedY(MotionEvent event) {
        if (event != null) {
            AppLog.verbose("getMotionEventX statusBarHeight:" + statusBarHeight);
            DisplayMetrics displayMetrics = SystemInfo.getInstance().getDisplayMetrics();
            if (displayMetrics != null && statusBarHeight != 0) {
                return event.getRawY() + statusBarHeight * event.getRawY() / displayMetrics.heightPixels;
            } else {
                return event.getRawY();
            }
        } else {
            return 0;
        }
    }

    /**
     * Uses the same tap history, keyboard branch and common fields as recordGestureWithWidget, but
     * writes only a start point, with no end point or duration. When masked is true, widget_title
     * and widget_value are both left out; otherwise widget_value is added only when non-empty.
     */
    public void recordWidgetAction(final ActionType actionType, final String widgetTitle, final String widgetValue, MotionEvent startEvent, final long eventTime, boolean masked) {

        if (!AppInsight.isSdkRunning()) {
            AppLog.verbose("sdk was not running!");
            return;
        }


        boolean isRageTap = false;
        if (actionType.compareTo(ActionType.ACTION_TAP) <= 0 && startEvent != null) {
            long first = tapTimestamps[0];
            long second = tapTimestamps[1];

            AppLog.debug("rage", "w first:" + first + ", second:" + second);
            if (first == 0) {
                tapTimestamps[0] = startEvent.getEventTime();
            } else if (tapTimestamps[1] == 0) {
                if (startEvent.getEventTime() - first < 300) {
                    tapTimestamps[1] = startEvent.getEventTime();
                } else {
                    tapTimestamps[0] = 0; //reset
                }
            } else {
                if (startEvent.getEventTime() - second < 300) {
                    AppLog.debug("rage", "rage tap found");
                    tapTimestamps[1] = startEvent.getEventTime();
                    isRageTap = true;
                } else {
                    tapTimestamps[0] = 0; //reset
                    tapTimestamps[1] = 0;
                }
            }
        }

        //special for keyboard show/hide, not attached to any view
        if (actionType == ActionType.ACTION_KEYBOARD_SHOW || actionType == ActionType.ACTION_KEYBOARD_HIDE) {
            JSONObject actionEvent = new JSONObject();
            try {
                actionEvent.put("$time", eventTime);
                String pageName = AppInsight.getCurrentPageName();
                actionEvent.put("$page_name", pageName != null ? pageName : "");
                actionEvent.put("$page_title", getPageTitle());
                actionEvent.put("$screen_name", ScreenDetector.getInstance().getScreenName());
                actionEvent.put("screen_type", ScreenDetector.getInstance().getScreenType());
                actionEvent.put("widget_type", actionType.ordinal());
                actionEvent.put("rotation_angle", getRotationAngle(DisplayUtils.getSizeCache().getOrientation(true)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //record to appinsight
            AppLog.verbose("record action:" + actionEvent.toString());
            AppInsight.recordAction(INTERACTION_TYPE, actionEvent);
            return;
        }

        JSONObject actionEvent = new JSONObject();
        try {
            actionEvent.put("$time", eventTime);
            String pageName = AppInsight.getCurrentPageName();
            actionEvent.put("$page_name", pageName != null ? pageName : "");
            actionEvent.put("$page_title", getPageTitle());
            actionEvent.put("$screen_name", ScreenDetector.getInstance().getScreenName());
            actionEvent.put("screen_type", ScreenDetector.getInstance().getScreenType());
            actionEvent.put("widget_type", actionType.ordinal());
            if (!masked) {
                actionEvent.put("widget_title", widgetTitle);
                if (!TextUtils.isEmpty(widgetValue)) {
                    actionEvent.put("widget_value", widgetValue);
                }
            }

            //event info
            actionEvent.put("rotation_angle", getRotationAngle(DisplayUtils.getSizeCache().getOrientation(true)));
            if (startEvent != null) {
                actionEvent.put("from_point_x", startEvent.getRawX());
                actionEvent.put("from_point_y", getAdjustedY(startEvent));
            }

            if (isRageTap == true) {
                actionEvent.put("isRageTap", 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //record to appinsight
        AppLog.verbose("record action:" + actionEvent.toString());
        // Runs after the catch, so an event is still recorded when building it threw partway.
        AppInsight.recordAction(INTERACTION_TYPE, actionEvent);
    }

    /**
     * Maps orientation to degrees: landscape left is 90, upside-down portrait is 180, landscape
     * right is 270, and portrait or any other value is 0.
     */
    private int getRotationAngle(DeviceOrientation orientation) {
        int rotation_angle = 0;
        switch (orientation) {
            case DEV_ORIENT_LANDSCAPE_LEFT:
                rotation_angle = 90;
                break;
            case DEV_ORIENT_LANDSCAPE_RIGHT:
                rotation_angle = 270;
                break;
            case DEV_ORIENT_PORTRAIT_UPSIDEDOWN:
                rotation_angle = 180;
                break;
            default:
                rotation_angle = 0;
                break;
        }
        return rotation_angle;
    }

    public void recordViewClick(View v, MotionEvent event, final long time) {
        // A mode of 1 records only a bare tap with no widget description, stamped with the current
        // clock instead of the passed time. Any other mode goes on to the widget path, which masks
        // the title and value when isSensitiveView says so.
        int maskedMode = SensitiveViewDetector.getInstance().classifyView(v);
        if (maskedMode == 1) {
            recordGesture(ActionType.ACTION_TAP, event, null, System.currentTimeMillis());
            return;
        }

        boolean masked = SensitiveViewDetector.getInstance().isSensitiveView(v);

        ClickInfo info = ViewUtils2.describeView(v);
        AppLog.debug("click", "click view:" + info);
        recordClickInfo(info, event, time, masked);
    }

    public void recordClickInfo(ClickInfo info, MotionEvent event, final long time, boolean masked) {
        // The description's content becomes the widget title, and its type becomes the widget
        // value.
        recordWidgetAction(ActionType.ACTION_TAP, info.getContent(), info.getType(), event, time, masked);
    }
}
