/*
 * Works out which screen the user is looking at from the topmost window and reports changes to the
 * screen tracker. detectScreen classifies the top window as a menu, popup or regular screen, then
 * names it: joined list item texts for menus, dialog title plus message for popups, or the current
 * activity's page name. Every path goes through updateScreen, which keeps the last name, type and
 * offset in this singleton and reports whether they changed, so a screen is recorded only when it
 * differs from the stored one.
 */
package com.melvotra.android;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvotra.android.events.DrawableUtils;
import com.melvotra.android.events.ScreenTracker;
import com.melvotra.android.events.ScreenType;
import com.melvotra.android.events.WindowHolder;
import com.melvotra.android.events.WindowMonitor;
import com.melvotra.android.util.AppContext;
import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.PageTracker;
import com.melvotra.android.util.StringUtils2;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ScreenDetector {


    /**
     * Lazily created in getInstance under the class lock.
     */
    private static ScreenDetector instance = null;
    /**
     * Weakly held so a stored window holder does not keep a closed window alive.
     */
    private WeakReference<Object> screenRef;

    private boolean chooserShown = false;

    private String screenName;
    private ScreenType screenType;

    private int offsetX;
    private int offsetY;
    /**
     * Page name last recorded on the activity path; menus and popups never change it.
     */
    private String lastScreenName = "";

    private ScreenDetector() {

    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public String getScreenName() {
        // Empty string before any screen has been stored; otherwise the stored name passed through
        // StringUtils2.truncateUtf8.
        if (screenName == null) return "";
        return StringUtils2.truncateUtf8(screenName);
    }

    public int getScreenType() {
        if (screenType == null) return 0;
        return screenType.ordinal();
    }

    public static ScreenDetector getInstance() {
        synchronized (ScreenDetector.class) {
            if (instance == null) {
                instance = new ScreenDetector();
            }
            return instance;
        }
    }

    public void detectScreen() throws Exception {
        WindowHolder top = WindowMonitor.getInstance().topRoot();
        if (top == null) {
            AppLog.warn("Cannot detect top most window");
            return;
        }


        ScreenType screenType = classifyScreen(top);
        switch (screenType) {
            case SCREEN_MENU:
                detectMenu(top);
                break;
            case SCREEN_POPUP:
                detectPopup(top);
                break;
            // Also reached by SCREEN_FORM, which resolveScreenType can return, so forms are named
            // after the current activity too.
            case SCREEN_REGULAR:
            default:
                Activity currentActivity = SessionTracker.getCurrentActivity();
                if (currentActivity != null) {
                    String activityName = PageTracker.getPageName(currentActivity);
                    // Two checks: updateScreen rejects a repeat of the stored name and type, and
                    // isNewScreen rejects the page last recorded here. So after page A, a popup,
                    // and back to A, updateScreen stores A again but nothing is recorded.
                    if (updateScreen(top, activityName, screenType, null) && isNewScreen(activityName)) {
                        AppLog.debug("isNewActivityScreen screenName is:" + activityName);
                        lastScreenName = activityName;
                        ScreenTracker.getInstance().recordScreenWithLoad(activityName, SessionTracker.getNameFilterValue(activityName), screenType, null, null, SessionTracker.isNameFiltered(activityName));
                    }
                }
                break;
        }
    }

    public String getLastScreenName() {
        return lastScreenName;
    }

    private void detectMenu(WindowHolder top) throws Exception {
        View topRoot = top.getView();
        Rect offset = DrawableUtils.getScreenRect(topRoot);
        List<View> listViews = DrawableUtils.findViewsByClass(topRoot, AbsListView.class);
        Object topList = DrawableUtils.firstVisibleView(listViews);

        // Without any visible list the menu has no items to name, so nothing is stored or
        // recorded.
        if (topList == null) {
            AppLog.debug("Ignoring menu detection because can't find any visible list view");
            return;
        }

        List<String> menuItems = new ArrayList<>();
        for (View v : listViews) {
            // Hidden and zero-size lists are skipped; every non-empty TextView text inside each
            // row becomes one item, so a row with two labels adds two items.
            if (!DrawableUtils.isOnScreen(v)) continue;
            if (v.getWidth() <= 0 || v.getHeight() <= 0) continue;

            AbsListView list = (AbsListView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                List<TextView> texts = DrawableUtils.findViewsByClass(child, TextView.class);

                for (TextView text : texts) {
                    String str = text.getText().toString();
                    if (!TextUtils.isEmpty(str)) {
                        menuItems.add(str);
                    }
                }
            }
        }


        StringBuilder menuNames = new StringBuilder(menuItems.size() * 50);
        for (String item : menuItems) {
            menuNames.append(item).append(",");
        }
        // Drops the trailing comma: items Copy and Paste give Copy,Paste, and then the name
        // Menu(Copy,Paste). With no items the name is Menu().
        if (menuNames.length() > 0) menuNames.setLength(menuNames.length() - 1);

        String screenName = String.format("Menu(%s)", menuNames.toString());
        ScreenType screenType = ScreenType.SCREEN_MENU;

        // Recorded only when the name or type differs from the stored screen, together with the
        // item list and window offset.
        if (updateScreen(top, screenName, screenType, offset)) {
            ScreenTracker.getInstance().recordScreenSimple(screenName, 0, screenType, menuItems, offset);
        }
    }

    private void detectPopup(WindowHolder top) throws Exception {
        Window.Callback callback2 = top.getCallback();
        // Only system windows whose callback is an alert dialog are handled; other popups are
        // ignored.
        if (!top.isSystemWindow() || !DrawableUtils.isAlertDialog(callback2)) {
            AppLog.debug("Ignoring popup detection because not a valid dialog");
            return;
        }

        List<Button> buttons = DrawableUtils.findViewsByClass(top.getView(), Button.class);

        // The title is read reflectively from the dialog's mAlert field and then its mTitle;
        // anything that is not a CharSequence, null included, yields an empty title.
        Object alert = AppContext.getFieldValue(callback2, "mAlert");
        Object dialogTitle = AppContext.getFieldValue(alert, "mTitle");
        String title = dialogTitle != null && dialogTitle instanceof CharSequence ? dialogTitle.toString() : "";

        Object host = top.getHost();
        // Message and buttons are only used when the holder's host is a Window; any other host
        // records nothing.
        if (host instanceof Window) {
            Window window = (Window) host;
            TextView message = (TextView) window.findViewById(android.R.id.message);
            String content = message != null ? message.getText().toString() : "";

            List<String> actionButtons = new ArrayList<>();
            for (Button button : buttons) {
                if (button == null || !button.isShown())
                    continue;
                if (button.getWidth() <= 0 || button.getHeight() <= 0) {
                    continue;
                }
                actionButtons.add(button.getText().toString());
            }

            Rect offset = DrawableUtils.getScreenRect(top.getView());
            // Title and message are joined with no separator, e.g. title Delete and message Are
            // you sure? give DeleteAre you sure?.
            String screenName = title + content;
            ScreenType screenType = ScreenType.SCREEN_POPUP;

            if (updateScreen(top, screenName, screenType, offset)) {
                ScreenTracker.getInstance().recordScreenSimple(screenName, 0, screenType, actionButtons, offset);
                AppLog.error("Found new auto screen: %s", screenName);
            }
        }
    }

    private ScreenType classifyScreen(WindowHolder top) {
        if (top == null) return ScreenType.SCREEN_REGULAR;

        Object host = top.getHost();
        if (host instanceof Menu) {
            return ScreenType.SCREEN_MENU;
        } else if (host instanceof Window) {
            Window.Callback cb = top.getCallback();
            // A callback that is neither an activity nor an alert dialog may be a support-library
            // wrapper; the unwrapped callback is written back to the holder so detectPopup later
            // reads the inner one.
            if (!(cb instanceof Activity || DrawableUtils.isAlertDialog(cb))) {
                cb = unwrapCallback(cb);
                top.setCallback(cb);
            }
            return resolveScreenType(cb, top.getView());
        } else if (host instanceof PopupWindow) {
            return ScreenType.SCREEN_MENU;
        } else {
            return ScreenType.SCREEN_REGULAR;
        }
    }


    /**
     * Sets chooserShown only when the holder's callback class is named
     * com.android.internal.app.ChooserActivity, ignoring case; null or other hosts clear it.
     */
    private void updateChooserState(Object host) {
        if (host == null || !(host instanceof WindowHolder)) {
            chooserShown = false;
        } else {
            WindowHolder top = (WindowHolder) host;
            Window.Callback cb = top.getCallback();
            if (cb == null
                    || !cb.getClass().getName().equalsIgnoreCase("com.android.internal.app.ChooserActivity")) {
                chooserShown = false;
            } else {
                chooserShown = true;
            }
        }
    }

    private boolean updateScreen(Object screen, String name, ScreenType screenType, Rect offset) {
        // A change needs a different name or type; the same name with another type counts as new.
        // Before the first store screenName is null, so the first call always stores and returns
        // true.
        if (screenName != null && screenRef != null && screenName.equals(name) && this.screenType == screenType) {
            return false;
        }
        screenRef = new WeakReference<>(screen);
        this.screenName = name;
        this.screenType = screenType;
        if (offset != null) {
            this.offsetX = offset.left;
            this.offsetY = offset.top;
        } else {
            this.offsetX = 0;
            this.offsetY = 0;
        }
        return true;
    }

    private boolean isNewScreen(String name) {
        if (name == null || lastScreenName == null || !name.equals(lastScreenName)) {
            return true;
        }
        return false;
    }


    private ScreenType resolveScreenType(Window.Callback callback, View view) {
        // An activity with 3 or more visible inputs and 1 to 4 visible buttons is a form: 3 inputs
        // and 2 buttons give SCREEN_FORM, while 3 inputs and 5 buttons stay regular.
        int inputs, buttons;
        if (callback instanceof Activity) {
            inputs = DrawableUtils.countVisibleViews(view, EditText.class);
            if (inputs > 2) {
                buttons = DrawableUtils.countVisibleViews(view, Button.class);
                if (buttons > 0 && buttons < 5) {
                    return ScreenType.SCREEN_FORM;
                }

            }
        } else if (DrawableUtils.isAlertDialog(callback)) {
            // Picker dialogs count as regular screens; other alert dialogs are menus when they
            // show a list and popups otherwise.
            if (callback instanceof TimePickerDialog || callback instanceof DatePickerDialog) {
                return ScreenType.SCREEN_REGULAR;
            }
            if (DrawableUtils.countVisibleViews(view, AbsListView.class) > 0) {
                return ScreenType.SCREEN_MENU;
            }
            return ScreenType.SCREEN_POPUP;
        }
        return ScreenType.SCREEN_REGULAR;
    }

    /**
     * Reads the mWrapped field of the support library's WindowCallbackWrapper, searching that
     * class and its superclasses. If the class is absent, cb is not an instance, or no field can
     * be read, cb comes back unchanged.
     */
    private Window.Callback unwrapCallback(Window.Callback cb) {
        try {
            final String CLS_CALLBACK = "android.support.v7.view.WindowCallbackWrapper";
            Class<?> type = Class.forName(CLS_CALLBACK);
            if (type.isInstance(cb)) {
                Class<?> cur = type;
                while (!(cur == Object.class || cur == null)) {
                    try {
                        Field field = cur.getDeclaredField("mWrapped");
                        field.setAccessible(true);
                        return (Window.Callback) field.get(cb);
                    } catch (Exception e) {
                        // ignore
                    }
                    cur = cur.getSuperclass();
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return cb;
    }
}
