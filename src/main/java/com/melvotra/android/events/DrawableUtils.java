/*
 * Static helpers that inspect Android view trees: filtered searches, window and owner lookups
 * through reflected fields, tests for whether a view reacts to input, hit-testing by screen
 * coordinates, orientation mapping and drawable-to-bitmap conversion. The searches share
 * collectMatchingViews, whose filter list may mix View classes and class-name strings. getWindow
 * relies on the decor and popup classes that DisplayInfo.initReflection stores. The hit-tests
 * combine getScreenRect with rectContainsPoint or build bounds from the view's screen location.
 */
package com.melvotra.android.events;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.melvotra.android.util.AppContext;
import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.ViewUtils2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DrawableUtils {
    DrawableUtils() {
    }

    /**
     * Pre-order depth-first search that adds each matching view and does not descend into it, so a
     * match nested inside another match is never collected; a null root adds nothing. The cast to
     * T is unchecked.
     */
    private static <T> void collectMatchingViews(View view, List<Object> filters, List<T> result) {
        if (view != null) {
            if (DrawableUtils.matchesAnyFilter(view, filters)) {
                result.add((T) view);
            } else if (view instanceof ViewGroup) {
                final ViewGroup group = (ViewGroup) view;
                final int childCount = group.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    DrawableUtils.collectMatchingViews(group.getChildAt(i), filters, result);
                }
            }
        }
    }

    /**
     * Class filters match the view's class or any subclass through isInstance; String filters
     * match only the exact class name, ignoring case. Other filter objects are ignored, and an
     * empty list matches nothing.
     */
    private static boolean matchesAnyFilter(View view, List<Object> filters) {
        for (Object filter : filters) {
            if (filter instanceof Class) {
                if (((Class)filter).isInstance(view)) {
                    return true;
                }
            } else if (filter instanceof String) {
                if (filter.toString().equalsIgnoreCase(view.getClass().getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    static final String decorViewClassName = "com.android.internal.policy.DecorView";

    /**
     * From API 24 a standalone DecorView keeps its window in mWindow; other roots, and all roots
     * on older releases, are read through this$0, the hidden reference an inner-class instance
     * holds to its enclosing object.
     */
    public static Object getWindowOwner(View decorView) throws Exception {
        if (Build.VERSION.SDK_INT >= 24) {
            if (decorView.getClass().getName().equals(decorViewClassName)) {
                return AppContext.getFieldValue(decorView, "mWindow");
            } else {
                return AppContext.getFieldValue(decorView, "this$0");
            }
        } else {
            return AppContext.getFieldValue(decorView, "this$0");
        }
    }
    /**
     * Requires DisplayInfo.initReflection to have set both classes, since isInstance is called on
     * them. A popup container yields the object in its this$0, other views give null, and
     * missing-field or access errors are printed and also give null.
     */
    public static Object getWindow(View view) {
        Object window = null;
        try {
            if (DisplayInfo.decorViewClass.isInstance(view)) {
                Field mWindowField = DisplayInfo.decorViewClass.getDeclaredField("mWindow");
                mWindowField.setAccessible(true);
                window = (Window) mWindowField.get(view);
            } else if (DisplayInfo.popupWindowClass.isInstance(view)) {
                window = AppContext.getFieldValueOrDefault((Object) view, "this$0", (Object) null);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return window;
    }
    /**
     * Actionable means enabled, clickable and listened to, or able to scroll in any direction, or
     * a scroll container; the scroll test ignores enabled and clickable.
     */
    public static boolean isActionable(View view) {
        if (view != null) {
            boolean enabled = view.isEnabled();
            boolean clickable = view.isClickable();
            boolean scrollingVert = view.canScrollVertically(1);
            boolean scrollingVertUp = view.canScrollVertically(-1);
            boolean scrollingHorzPrev = view.canScrollHorizontally(-1);
            boolean scrollingHorzNext = view.canScrollHorizontally(1);
            boolean isScrollContainer = view.isScrollContainer();
            boolean hasClickListeners = false;
            try {
                // Below Jelly Bean no listener is looked for, so only the scroll test can succeed.
                // Compound buttons and seek bars are judged by their change-listener fields rather
                // than a click listener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (view instanceof CompoundButton) {
                        hasClickListeners = (AppContext.getFieldValue(view, "mOnCheckedChangeListener") != null);
                    } else if (view instanceof SeekBar) {
                        hasClickListeners = (AppContext.getFieldValue(view, "mOnSeekBarChangeListener") != null);
                    } else {
                        hasClickListeners = view.hasOnClickListeners();
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (enabled && clickable && hasClickListeners) {
                return true;
            }
            if (scrollingHorzPrev || scrollingHorzNext || scrollingVert || scrollingVertUp || isScrollContainer) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBytedanceView(View view) {
        // Matches the package string anywhere in the class name, so sub-packages match too.
        if (view.getClass().getName().contains("com.bytedance.sdk")) {
            return true;
        }
        return false;
    }

    /**
     * Checks the view itself first, then walks up through ViewGroup parents; it stops with false
     * at a parent that is not a ViewGroup, such as the top of the hierarchy.
     */
    public static boolean hasClickableAncestor(View view) {
        if (view != null) {
            if (view.hasOnClickListeners()) {
                return true;
            } else {
                final ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    return hasClickableAncestor((ViewGroup) parent);
                }
            }
        }
        return false;
    }

    public static List findViewsByClass(View view, Class<?> clazz) {
        List<Object> filters = new ArrayList<>(1);
        List result = new ArrayList();
        filters.add(clazz);
        collectMatchingViews(view, filters, result);
        return result;
    }

    /**
     * Counts matches whose isShown is true; because the search does not descend into matches, a
     * shown match nested inside another is not counted.
     */
    public static int countVisibleViews(View view, Class<?> clazz) {
        List viewsFound = findViewsByClass(view, clazz);
        int n = 0;
        if (viewsFound != null && !viewsFound.isEmpty()) {
            for (Object obj : viewsFound) {
                View v = (View) obj;
                if (v.isShown()) {
                    ++n;
                }
            }
        }
        return n;
    }

    /**
     * The visible rect from getGlobalVisibleRect is relative to the root view and is compared with
     * the display size without adding the window's screen offset.
     */
    public static boolean isOnScreen(View view) {
        if (view == null) {
            return false;
        }
        if (!view.isShown()) {
            return false;
        }
        final Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        DisplayMetrics dm = AppContext.getCurrentApplication().getResources().getDisplayMetrics();
        return rect.intersect(new Rect(0, 0, dm.widthPixels, dm.heightPixels));
    }

    /**
     * Finds views matching any of the given filters.
     *
     * @param view root of the search
     * @param filters View classes or view class names
     * @return list of matching views
     */
    public static List findViewsByFilter(View view, List filters) {
        List result = new ArrayList();
        collectMatchingViews(view, filters, result);
        return result;
    }

    /**
     * Returns the first view in list order that is on screen with non-zero width and height;
     * otherwise null.
     */
    public static <T extends View> T firstVisibleView(List<T> views) {
        if (views != null && !views.isEmpty()) {
            for (T v : views) {
                if (DrawableUtils.isOnScreen(v) && (v.getWidth() > 0) && (v.getHeight() > 0)) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Receives the root's screen position in getScreenRect; its contents are valid only right
     * after that call fills them.
     */
    private static final int[] scratchLocation = new int[2];


    /**
     * Example: a visible rect (10, 20, 110, 70) in a root placed at (0, 63) on screen becomes (10,
     * 83, 110, 133). A null view gives an empty rect.
     */
    public static Rect getScreenRect(View view) {
        Rect rect = new Rect();
        if (view != null) {
            view.getGlobalVisibleRect(rect);
            View rootView = view.getRootView();
            rootView.getLocationOnScreen(scratchLocation);
            rect.offset(scratchLocation[0], scratchLocation[1]);
        }
        return rect;
    }

    // Maps a point into the coordinate system of the current device orientation.
    static Point adjustForOrientation(Point pt) {
        // Example with a display width of 1080: in LANDSCAPE_LEFT the point (100, 200) becomes
        // (1080 - 200, 100) = (880, 100). Portrait and unrecognised orientations return the same
        // Point object.
        final DisplaySize displaySize = DisplayUtils.getSizeCache().getSize(true);
        final DeviceOrientation orientation = DisplayUtils.getSizeCache().getCurrentOrientation();
        if (orientation == DeviceOrientation.DEV_ORIENT_PORTRAIT) {
            return pt;
        } else if (orientation == DeviceOrientation.DEV_ORIENT_PORTRAIT_UPSIDEDOWN) {
            return new Point(displaySize.getWidth()-pt.x, displaySize.getHeight()-pt.y);
        } else if (orientation == DeviceOrientation.DEV_ORIENT_LANDSCAPE_LEFT) {
            return new Point(displaySize.getWidth()-pt.y, pt.x);
        } else if (orientation == DeviceOrientation.DEV_ORIENT_LANDSCAPE_RIGHT) {
            return new Point(pt.y, displaySize.getHeight()-pt.x);
        }
        return pt;
    }
    /**
     * Empty or inverted rects contain nothing; otherwise all edges are inclusive, so (0, 0, 100,
     * 50) contains (100, 50), unlike Rect.contains, which excludes the right and bottom edges.
     */
    private static boolean rectContainsPoint(Rect rect, int x, int y) {
        if ((rect.left < rect.right) && (rect.top < rect.bottom)) {
            return rect.left <= x && x <= rect.right && rect.top <= y && y <= rect.bottom;
        }
        return false;
    }

    /**
     * A window callback that is neither an Activity nor a Dialog and belongs to the platform.
     */
    public static boolean isSystemCallback(Window.Callback callback) {
        // Activities and dialogs are excluded first, so one in an android. package still returns
        // false.
        if (callback == null || callback instanceof android.app.Activity || callback instanceof android.app.Dialog) {
            return false;
        }
        String name = callback.getClass().getName();
        return name.startsWith("android.") || name.startsWith("com.android.");
    }

    /**
     * The platform AlertDialog matches with its subclasses, but the support and AndroidX dialogs
     * match only by exact class name, so their subclasses return false.
     */
    public static boolean isAlertDialog(Window.Callback callback) {
        if (callback != null) {
            if (callback instanceof AlertDialog
                    || callback.getClass().getName().equalsIgnoreCase("android.support.v7.app.AlertDialog")
                    || callback.getClass().getName().equalsIgnoreCase("androidx.appcompat.app.AlertDialog"))
                return true;
        }
        return false;
    }

    /**
     * Returns the deepest shown, enabled and clickable leaf whose screen rect contains (x, y). A
     * childless ViewGroup is returned whatever its clickable state, while a group whose children
     * give no match returns null rather than itself.
     */
    private static View findClickableViewAt(View view, int x, int y) {
        if (view == null) {
            return null;
        }
        if (view.isShown()) {
            AppLog.debug("view:" + view.getClass().getSimpleName());
            if (DrawableUtils.rectContainsPoint(DrawableUtils.getScreenRect(view), x, y)) {
                if (view instanceof ViewGroup) {
                    final ViewGroup vg = (ViewGroup)view;
                    int childCount = vg.getChildCount();
                    if (childCount == 0) {
                        return view;
                    }
                    // children are checked from the topmost (last) one down
                    while (childCount > 0) {
                        --childCount;
                        View target = findClickableViewAt(vg.getChildAt(childCount), x, y);
                        if (target != null) {
                            AppLog.debug("found view:"+target.getClass().getName());
                            return target;
                        } else {
                            AppLog.debug("can not find valid subview:" + vg.getClass().getName());
                        }
                    }
                } else {
                    AppLog.debug("found leaf view");
                    //leaf view
                    if (view.isEnabled() && view.isClickable()) {
                        return view;
                    }
                }
            }
            AppLog.debug("can not find valid view, it's unresponsive view");
        }
        return null;
    }

    /**
     * Bounds use the full width and height, not the clipped area, and the point must lie strictly
     * inside: for a 200x50 view at (0, 100), x = 0 or y = 100 misses and (1, 101) hits. Bottom
     * navigation items, tabs, navigation views and spinners are single targets whose children are
     * never returned.
     */
    public static View findTouchTarget(View view, float x, float y) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = view.getWidth() + left;
        int bottom = view.getHeight() + top;
        if (view instanceof ViewGroup
                && !ViewUtils2.isBottomNavItem((Object) view)
                && ViewUtils2.getTab(view) == null
                && !ViewUtils2.isNavigationView(view)
                && !(view instanceof Spinner)) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            if (count > 0) {
                // The last child is tried first and the first hit wins; the group itself is
                // returned only when no child contains the point.
                for (int i = count - 1; i >= 0; i--) {
                    View child = vg.getChildAt(i);
                    View target = findTouchTarget(child, x, y);
                    if (target != null) {
                        return target;
                    }
                }
            }
        }
        if (left < x && top < y && right > x && bottom > y) {
            return view;
        }
        return null;
    }
    /**
     * Converts a drawable to a bitmap, drawing it onto a new bitmap when it is not a BitmapDrawable.
     *
     * @param drawable drawable to convert
     * @return bitmap, or null if none can be made
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // Container drawables such as state lists are replaced by the drawable they currently
        // show; a BitmapDrawable keeps its own bitmap.
        if (!(drawable instanceof BitmapDrawable)) {
            drawable = drawable.getCurrent();
            if (drawable == null) {
                return null;
            }
        }

        // Other drawables are drawn at their current bounds into a new ARGB_8888 bitmap of that
        // size; a zero or negative width or height gives null.
        Rect initialBounds = drawable.getBounds();
        if (!(drawable instanceof BitmapDrawable) && initialBounds.width() > 0 && initialBounds.height() > 0) {
            final int width = initialBounds.width();
            final int height = initialBounds.height();
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            if ((width != initialBounds.width()) || (height != initialBounds.height())) {
                final float scaleX = ((float) width) / initialBounds.width();
                final float scaleY = ((float) height) / initialBounds.height();
                canvas.scale(scaleX, scaleY);
            }
            drawable.draw(canvas);

            return bitmap;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            return null;
        }
    }
}
