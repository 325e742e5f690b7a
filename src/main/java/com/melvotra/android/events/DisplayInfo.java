/*
 * Finds the app's top-level window views and classifies or searches them, using reflection into
 * platform window-manager and menu internals. initReflection resolves the window manager's view
 * field and the decor, popup and menu-item classes once, into static fields that every later
 * lookup reads. If the window manager was not found, getAllRootViews falls back to the current
 * activity's decor view. The root views feed the ordering in getAllWindowViews, the tags from
 * getViewWindowTag, and the depth-first searches that map a MenuItem or a tab tag back to the view
 * showing it.
 */
package com.melvotra.android.events;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.melvotra.android.SessionTracker;
import com.melvotra.android.util.AppContext;
import com.melvotra.android.util.ViewUtils2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class DisplayInfo {
    /**
     * Window manager singleton read in initReflection; while it is null, getAllRootViews returns
     * only the current activity's decor view.
     */
    private static Object windowManagerInstance;
    private final static String MAIN_WINDOW_TAG = "/MainWindow";
    private final static String DIALOG_WINDOW_TAG = "/DialogWindow";
    private final static String POPUP_WINDOW_TAG = "/PopupWindow";
    private final static String CUSTOM_WINDOW_TAG = "/CustomWindow";
    /**
     * -1 means not yet known; getMainDecorHash retries until an activity is available.
     */
    private static int mainDecorHash = -1;

    /**
     * Exactly one of the two flags below is set when this field's type is ArrayList or View[];
     * with neither set, getAllRootViews returns an empty array.
     */
    private static Field viewsField;
    private static boolean viewsAreList;
    private static boolean viewsAreArray;
    /**
     * Set at the end of initReflection whether or not the lookups succeeded, so failed lookups are
     * not retried and their fields stay null.
     */
    private static boolean initialized;
    public static Class<?> listMenuItemViewClass;
    public static Class decorViewClass, popupWindowClass;
    protected static Method getItemDataMethod;

    /**
     * Each lookup has its own try block, so a missing class or member leaves only its own field
     * null and the later lookups still run.
     */
    public static void initReflection() {
        if (!initialized) {
            // From API 17 the root views live in WindowManagerGlobal; earlier releases keep them
            // in WindowManagerImpl, whose singleton field name changed at API 13.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                String windowManagerClassName = "android.view.WindowManagerGlobal";
                String windowManagerFieldName = "sDefaultWindowManager";
                try {
                    Class<?> windowManagerClass = Class.forName(windowManagerClassName);
                    viewsField = windowManagerClass.getDeclaredField("mViews");
                    Field windowManagerInstanceField = windowManagerClass.getDeclaredField(windowManagerFieldName);

                    viewsField.setAccessible(true);
                    if (viewsField.getType() == ArrayList.class) {
                        viewsAreList = true;
                    } else if (viewsField.getType() == View[].class){
                        viewsAreArray = true;
                    }

                    windowManagerInstanceField.setAccessible(true);
                    windowManagerInstance = windowManagerInstanceField.get(null);
                } catch (NoSuchFieldException e) {
                } catch (IllegalAccessException e) {
                } catch (ClassNotFoundException e) {
                }
            } else {
                String windowManagerClassName = "android.view.WindowManagerImpl";
                String windowManagerFieldName = android.os.Build.VERSION.SDK_INT >= 13 ? "sWindowManager" : "mWindowManager";

                try {
                    Class<?> windowManagerClass = Class.forName(windowManagerClassName);
                    viewsField = windowManagerClass.getDeclaredField("mViews");
                    Field windowManagerInstanceField = windowManagerClass.getDeclaredField(windowManagerFieldName);

                    viewsField.setAccessible(true);
                    if (viewsField.getType() == ArrayList.class) {
                        viewsAreList = true;
                    } else if (viewsField.getType() == View[].class){
                        viewsAreArray = true;
                    }

                    windowManagerInstanceField.setAccessible(true);
                    windowManagerInstance = windowManagerInstanceField.get(null);
                } catch (NoSuchFieldException e) {
                } catch (IllegalAccessException e) {
                } catch (ClassNotFoundException e) {
                }
            }
            // The Method comes from the ItemView interface; getMenuItemData invokes it only on
            // views whose class is exactly ListMenuItemView.
            try {
                listMenuItemViewClass = Class.forName("com.android.internal.view.menu.ListMenuItemView");
                Class<?> itemViewInterface = Class.forName("com.android.internal.view.menu.MenuView$ItemView");
                getItemDataMethod = itemViewInterface.getDeclaredMethod("getItemData");
            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            }

            try {
                // From API 23 the nested PhoneWindow$DecorView name is tried first and the
                // standalone DecorView second; if both fail, decorViewClass stays null and no
                // view's class equals it.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    try {
                        decorViewClass = Class.forName("com.android.internal.policy.PhoneWindow$DecorView");
                    } catch (ClassNotFoundException ignored) {
                        decorViewClass = Class.forName("com.android.internal.policy.DecorView");
                    }
                } else {
                    decorViewClass = Class.forName("com.android.internal.policy.impl.PhoneWindow$DecorView");

                }
            } catch (ClassNotFoundException e) {
            }
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    popupWindowClass = Class.forName("android.widget.PopupWindow$PopupDecorView");
                } else {
                    popupWindowClass = Class.forName("android.widget.PopupWindow$PopupViewContainer");
                }
            } catch (ClassNotFoundException e) {
            }
            initialized = true;
        }
    }

    /**
     * Sorts a copy with viewOrderComparator; arrays of zero or one view are returned as they are.
     */
    public static View[] getAllWindowViews() {
        View[] result = getAllRootViews();
        if (result.length > 1) {
            result = Arrays.copyOf(result, result.length);
            Arrays.sort(result, viewOrderComparator);
        }
        return result;
    }

    /**
     * Once an activity has been seen, its decor hash is kept for later calls, even after another
     * activity becomes current.
     */
    public static int getMainDecorHash() {
        if (mainDecorHash == -1) {
            Activity activity = SessionTracker.getCurrentActivity();
            if (activity != null) {
                mainDecorHash = activity.getWindow().getDecorView().hashCode();
            }
        }
        return mainDecorHash;
    }

    public static boolean isDialogOrPopup(View dialogDecorView) {
        String windowTypeTag = getWindowTypeTag(dialogDecorView);
        return TextUtils.equals(DIALOG_WINDOW_TAG, windowTypeTag)
                || TextUtils.equals(POPUP_WINDOW_TAG, windowTypeTag);
    }

    private static Comparator<View> viewOrderComparator = new Comparator<View>() {
        @Override
        public int compare(View lhs, View rhs) {
            return compareViews(lhs, rhs);
        }

        public int compareViews(View v1, View v2) {

            // The main window always comes first; the others are ordered by area, largest first.
            int hash1 = v1.hashCode();
            int hash2 = v2.hashCode();
            int mainDecorHash = getMainDecorHash();
            if (hash1 == mainDecorHash) {
                return -1;
            } else if (hash2 == mainDecorHash) {
                return 1;
            }

            // Example: a 1080x1920 view against a 600x400 view gives 240000 - 2073600, a negative
            // result, so the larger view sorts first; equal areas compare as 0.
            int visibleArea1 = (v1.getWidth()*v1.getHeight());
            int visibleArea2 = (v2.getWidth()*v2.getHeight());
            return visibleArea2 - visibleArea1;
        }
    };


    /**
     * Returns the window manager's root views without nulls, or the activity's decor view alone
     * when the singleton is unknown; an empty array means neither source gave a view.
     */
    private static View[] getAllRootViews() {
        View[] result = new View[0];
        Object instance = windowManagerInstance;
        if (instance == null) {
            Activity activity = SessionTracker.getCurrentActivity();
            if (activity != null) {
                result = new View[] { activity.getWindow().getDecorView() };
            }
            return result;
        }

        View[] rootViews = null;
        // Any reflection or cast failure is swallowed and leaves result as the empty array.
        try {
            if (viewsAreList) {
                ArrayList<View> viewList = (ArrayList<View>)viewsField.get(instance);
                // Passing the zero-length array makes toArray allocate a new array of the list's
                // size.
                rootViews = viewList.toArray(result);
            } else if (viewsAreArray) {
                rootViews = (View[])viewsField.get(instance);
            }

            if (rootViews == null) {
                return result;
            }
            result = removeNullViews(rootViews);
        } catch (Exception e) {

        }
        return result;
    }

    private static String getWindowTypeTag(View decorView) {
        Class decorViewClass = DisplayInfo.decorViewClass;
        Class popupWindowClass = DisplayInfo.popupWindowClass;
        String typeTag = null;
        ViewGroup.LayoutParams layoutParams = decorView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof WindowManager.LayoutParams) {
            int type = ((WindowManager.LayoutParams) layoutParams).type;
            // Ranges are tried in ascending order: types below LAST_APPLICATION_WINDOW are a
            // dialog only for a decor view, below LAST_SUB_WINDOW a popup only for a popup
            // container, and anything else below LAST_SYSTEM_WINDOW is custom. Type 2 on a decor
            // view gives the dialog tag; on a plain layout root it falls through to custom.
            if (type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                typeTag = MAIN_WINDOW_TAG;
            } else if (type < WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
                    && decorView.getClass() == decorViewClass) {
                typeTag = DIALOG_WINDOW_TAG;
            } else if (type < WindowManager.LayoutParams.LAST_SUB_WINDOW
                    && decorView.getClass() == popupWindowClass) {
                typeTag = POPUP_WINDOW_TAG;
            } else if (type < WindowManager.LayoutParams.LAST_SYSTEM_WINDOW) {
                typeTag = CUSTOM_WINDOW_TAG;
            }
        }
        // Reached when the root has no window layout params or its type is at least
        // LAST_SYSTEM_WINDOW; then only the class decides, and unknown classes are custom.
        if (typeTag == null) {
            if (decorView.getClass() == decorViewClass) {
                typeTag = DIALOG_WINDOW_TAG;
            } else if (decorView.getClass() == popupWindowClass) {
                typeTag = POPUP_WINDOW_TAG;
            } else {
                typeTag = CUSTOM_WINDOW_TAG;
            }
        }
        return typeTag;
    }

    /**
     * The hash test runs first, so the current activity's decor view gets the main tag even if its
     * layout type is not TYPE_BASE_APPLICATION.
     */
    public static String getViewWindowTag(View decorView) {
        if (decorView.hashCode() == getMainDecorHash()) {
            return getMainWindowTag();
        }
        return getWindowTypeTag(decorView);
    }

    /**
     * Decides only from the layout type, so a root without window layout params is never main.
     */
    public static boolean isMainWindow(View decorView) {
        ViewGroup.LayoutParams layoutParams = decorView.getLayoutParams();
        if (layoutParams instanceof WindowManager.LayoutParams) {
            int type = ((WindowManager.LayoutParams) layoutParams).type;
            if (type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                return true;
            }
        }
        return false;
    }

    public static String getMainWindowTag() {
        return MAIN_WINDOW_TAG;
    }

    /**
     * Returns null for any view that is not a TabHost, which never equals the non-empty tag that
     * findViewByTagIn looks for.
     */
    private static String getCurrentTabTag(View decorView) {
        if (decorView instanceof TabHost) {
            return (String) AppContext.invokeMethod(decorView, "getCurrentTabTag", new Object[0]);
        }
        return null;
    }

    /**
     * Keeps the non-null entries in their original order; an all-null input gives an empty array.
     */
    private static View[] removeNullViews(View[] windowViews) {
        List<View> newViews = new ArrayList<>(windowViews.length);
        long t0 = System.currentTimeMillis();
        for (View view : windowViews) {
            if (view!=null) {
                newViews.add(view);
            }
        }

        return newViews.toArray(new View[newViews.size()]);
    }

    /**
     * Matches only the exact decor or popup class, so subclasses return false.
     */
    public static boolean isWindowClass(Class<?> classObj) {
        if (!initialized) {
            initReflection();
        }

        return (classObj == decorViewClass) || (classObj == popupWindowClass);
    }

    @SuppressLint("RestrictedApi")
    public static Object getMenuItemData(View menuItemView)
            throws InvocationTargetException, IllegalAccessException {
        // The platform menu view uses the reflected getItemData; other menu, support-menu and
        // bottom-navigation item views go through ViewUtils2, and any other view returns null.
        // Errors from invoke propagate to the caller.
        if (menuItemView.getClass() == listMenuItemViewClass) {
            Object menuItemData = getItemDataMethod.invoke(menuItemView);
            return menuItemData;
        }

        if (ViewUtils2.isListMenuItemView((Object) menuItemView)
                || ViewUtils2.isSupportListMenuItem((Object) menuItemView)
                || ViewUtils2.isBottomNavItem((Object) menuItemView)) {
            Object menuItemData = ViewUtils2.getItemData(menuItemView);
            return menuItemData;
        }
        return null;
    }

    @SuppressLint("NewApi")
    public static View findViewForMenuItem(View view, MenuItem menuItem)
            throws InvocationTargetException, IllegalAccessException {
        // For the home item, the view matches only if it is an ImageButton in a toolbar and is the
        // very object held in that toolbar's mNavButtonView, read by trying the three toolbar
        // class names.
        if (ViewUtils2.isActionMenuItem(menuItem)) {
            int itemId = menuItem.getItemId();
            if (itemId == android.R.id.home) {
                if (ViewUtils2.isToolbar(view.getParent())) {
                    if (view instanceof ImageButton) {
                        View nav = (View) AppContext.getFieldValueByClassNames(
                                new String[]{
                                        "androidx.appcompat.widget.Toolbar",
                                        "android.support.v7.widget.Toolbar",
                                        "android.widget.Toolbar"
                                },
                                view.getParent(),
                                "mNavButtonView"
                                );
                        if (nav != null && nav == view) {
                            return view;
                        }
                    }
                }
            }
        }
        // Otherwise item data is compared by identity, then children are searched depth-first in
        // index order and the first match wins.
        if (getMenuItemData(view) == menuItem) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                View itemView = findViewForMenuItem(child, menuItem);
                if (itemView != null) {
                    return itemView;
                }
            }
        }
        return null;
    }

    /**
     * Popup roots are searched before the others, so an item in an overflow popup is found there
     * first; any exception ends the search with null.
     */
    public static View findMenuItemView(MenuItem menuItem) {
        if (menuItem == null) {
            return null;
        }
        initReflection();

        View[] windowViews = getAllRootViews();
        try {
            for (View decorView : windowViews) {
                if (decorView.getClass() == popupWindowClass) {
                    View itemView = findViewForMenuItem(decorView, menuItem);
                    if (itemView != null) {
                        return itemView;
                    }
                }
            }
            for (View decorView : windowViews) {
                if (decorView.getClass() != popupWindowClass) {
                    View itemView = findViewForMenuItem(decorView, menuItem);
                    if (itemView != null) {
                        return itemView;
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Popup roots are skipped; in the others, the first TabHost found depth-first whose current
     * tab has this tag supplies its current tab view. A TabHost showing another tab does not
     * match, and its children are searched instead.
     */
    public static View findViewByTag(String tabTag) {
        if (TextUtils.isEmpty(tabTag)) {
            return null;
        }
        initReflection();

        View[] windowViews = getAllRootViews();
        try {
            for (int i = 0; i < windowViews.length; i++) {
                View decorView = windowViews[i];
                if (decorView.getClass() != popupWindowClass) {
                    View item = findViewByTagIn(decorView, tabTag);
                    if (item != null) {
                        return item;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static View findViewByTagIn(View decorView, String tabTag) {
        String currentTabTag = getCurrentTabTag(decorView);
        if (TextUtils.equals(tabTag, currentTabTag)) {
            return (View)AppContext.invokeMethod(decorView, "getCurrentTabView", new Object[0]);
        }
        if (decorView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) decorView).getChildCount(); i++) {
                View child = ((ViewGroup) decorView).getChildAt(i);
                View item = findViewByTagIn(child, tabTag);
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }
}
