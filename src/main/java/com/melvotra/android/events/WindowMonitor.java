/*
 * Singleton that mirrors the app's top-level windows by reading, through reflection, the window
 * manager's internal containers of root views and layout params. refreshRoots rebuilds the roots
 * list index by index from that snapshot. A root view whose host resolves becomes a WindowHolder
 * with its hook installed. A root view without a host leaves a null slot, and for dialogs and
 * popups its descendants' touch listeners and menu item clicks are wrapped. Each refresh also
 * records a newly shown toast, runs screen detection and records a rotation when the cached
 * orientation changes.
 */
package com.melvotra.android.events;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvotra.android.ScreenDetector;
import com.melvotra.android.encoder.EncodeTimer;
import com.melvotra.android.encoder.TimerRegistry;
import com.melvotra.android.util.AppContext;
import com.melvotra.android.util.AppLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WindowMonitor {
    private static WindowMonitor instance;
    private volatile EncodeTimer systemEventsSource;
    private EncodeTimer orientationSource;
    private EncodeTimer appFramesSource;
    public EncodeTimer windowsSource;
    private View lastToastView;
    /**
     * Filled per API level. The list exists before the lookups run, so a failed Class.forName
     * leaves it holding only the classes found before the failure.
     */
    private ArrayList<Class<?>> decorViewClasses = null;
    private WeakReference<WindowHolder> lastRootRef = null;
    /**
     * Because this starts at portrait, the first check on a device that is already turned records
     * one rotation.
     */
    private DeviceOrientation lastOrientation = DeviceOrientation.DEV_ORIENT_PORTRAIT;
    /**
     * After each refresh, slot i belongs to the window manager's i-th root view, or holds null
     * when that view had no host. Within this class the list changes only inside refreshRoots,
     * under the instance lock.
     */
    public final ArrayList<WindowHolder> roots = new ArrayList();
    public final Object lock = new Object();
    private Object windowManagerGlobal;

    private WindowMonitor() {
        systemEventsSource = TimerRegistry.getInstance().getTimer("SystemEventsListener");
        orientationSource = TimerRegistry.getInstance().getTimer("SystemEventListener-Orientation");
        appFramesSource = TimerRegistry.getInstance().getTimer("SystemEventListener-AppFrames");
        windowsSource = TimerRegistry.getInstance().getTimer("SystemEventListener-Windows");

        try {
            this.decorViewClasses = new ArrayList();
            if (Build.VERSION.SDK_INT >= 24) {
                this.decorViewClasses.add(Class.forName("com.android.internal.policy.DecorView"));
                this.decorViewClasses.add(Class.forName("android.widget.PopupWindow$PopupDecorView"));
            } else if (Build.VERSION.SDK_INT == 23) {
                this.decorViewClasses.add(Class.forName("com.android.internal.policy.PhoneWindow$DecorView"));
                this.decorViewClasses.add(Class.forName("android.widget.PopupWindow$PopupDecorView"));
            } else {
                this.decorViewClasses.add(Class.forName("com.android.internal.policy.impl.PhoneWindow$DecorView"));
                this.decorViewClasses.add(Class.forName("android.widget.PopupWindow$PopupViewContainer"));
            }

        } catch (Throwable e) {
            AppLog.error("Cannot find decor view class");
        }

    }

    public static WindowMonitor getInstance() {
        synchronized (WindowMonitor.class) {
            synchronized (WindowMonitor.class) {
                if (instance == null) {
                    instance = new WindowMonitor();
                }
            }
            return instance;
        }
    }

    /**
     * Walks from the context's window service to a WindowManagerImpl, unwrapping the compatibility
     * wrapper through its mWindowManager field; any other class is logged and ends the walk with
     * null. On API 17 and later, the impl's mGlobal field supplies the object that holds the live
     * root lists. Below 17 nothing sets windowManagerGlobal, so this method throws there, as it
     * does whenever the field reads null.
     */
    private synchronized void initWindowManager() throws Exception {
        Object windowManager = AppContext.getContext().getSystemService("window");
        Class managerClass = Class.forName("android.view.WindowManagerImpl");

        while (windowManager != null && !managerClass.isInstance(windowManager)) {
            String className = windowManager.getClass().getName();
            if (className.equals("android.view.WindowManagerImpl$CompatModeWrapper")) {
                windowManager = AppContext.getFieldValue(windowManager, "mWindowManager");
            } else {
                AppLog.info("Found unknown window manager: %s", className);
                windowManager = null;
            }
        }

        if (Build.VERSION.SDK_INT >= 17 && windowManager != null) {
            this.windowManagerGlobal = AppContext.getFieldValue(windowManager, "mGlobal");
        }

        if (this.windowManagerGlobal == null) {
            throw new Exception("Cannot get top-level window manager");
        }
    }

    /**
     * Reads the cached orientation, which can be up to 500 ms old. With lastOrientation at
     * PORTRAIT and a current value of LANDSCAPE_LEFT, one rotation is recorded, and a following
     * call that still sees LANDSCAPE_LEFT records none. Failures are logged rather than thrown to
     * refreshRoots.
     */
    private void checkOrientation() {
        try {
            DeviceOrientation orientation = DisplayUtils.getSizeCache().getCurrentOrientation();
            if (orientation != this.lastOrientation) {
                ActionTracker.getInstance().recordGesture(ActionType.ACTION_ROTATE, null, null, System.currentTimeMillis());
            }
            this.lastOrientation = orientation;
        } catch (Throwable e) {
            AppLog.error("Error detecting orientation changes");
        }

    }

    /**
     * Compares each holder's live root view by reference and skips null slots, returning the first
     * match or null. A null argument matches the first holder whose view has already been garbage
     * collected.
     */
    public WindowHolder findRootFor(View view) {
        Iterator iterator = this.getRoots().iterator();

        while (iterator.hasNext()) {
            WindowHolder rootInfo = (WindowHolder) iterator.next();
            if (rootInfo != null && rootInfo.getView() == view) {
                return rootInfo;
            }
        }

        return null;
    }

    /**
     * Scans from the end, so the non-null holder at the highest index wins; returns null when the
     * list is empty or holds only nulls.
     */
    public WindowHolder topRoot() {
        for (int i = this.roots.size() - 1; i >= 0; --i) {
            WindowHolder root = this.roots.get(i);
            if (root != null) {
                return root;
            }
        }

        return null;
    }

    @TargetApi(24)
    public boolean isMultiWindow() {
        // isInMultiWindowMode exists only from API 24, so older releases answer false. Otherwise
        // the result is true as soon as one on-screen root's captured callback is an Activity in
        // multi-window mode.
        if (Build.VERSION.SDK_INT <= 23) {
            return false;
        } else {
            Iterator iterator = this.getRoots().iterator();

            while (true) {
                while (iterator.hasNext()) {
                    WindowHolder root = (WindowHolder) iterator.next();
                    // root views without a window are kept as null entries
                    if (root == null) {
                        continue;
                    }
                    View view = root.getView();
                    Window.Callback callback = root.getCallback();
                    if (view != null && DrawableUtils.isOnScreen(view) && callback != null && callback instanceof Activity && ((Activity) callback).isInMultiWindowMode()) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    /**
     * Copies the window manager's parallel mViews and mParams containers into a new list that
     * pairs each view with its params; they are lists from API 19 and arrays before that. Params
     * entry i is taken to belong to view i. Returns null when mViews is missing, and failures from
     * initWindowManager propagate to the caller.
     */
    public ArrayList<WindowInfo> collectWindowViews() throws Exception {
        if (this.windowManagerGlobal == null) {
            this.initWindowManager();
        }

        ArrayList results = new ArrayList();
        Object views = AppContext.getFieldValue(this.windowManagerGlobal, "mViews");
        Object params = AppContext.getFieldValue(this.windowManagerGlobal, "mParams");
        if (views == null) {
            return null;
        } else {
            Object[] viewArray;
            Object[] paramArray;
            if (Build.VERSION.SDK_INT >= 19) {
                viewArray = ((List) views).toArray();
                paramArray = ((List) params).toArray();
            } else {
                viewArray = (Object[]) views;
                paramArray = (Object[]) params;
            }

            for (int i = 0; i < viewArray.length; ++i) {
                View view = (View) viewArray[i];
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) paramArray[i];
                WindowInfo windowInfo = new WindowInfo(view, layoutParams);
                results.add(windowInfo);
            }

            return results;
        }
    }

    /**
     * Makes roots match the snapshot, so that its size equals the number of root views and every
     * index lines up. Any existing entry at an index is removed and rebuilt, and addRoot reuses a
     * holder that is still attached to the window's wrapper. A null snapshot leaves roots
     * unchanged and skips both screen detection and the orientation check.
     */
    public synchronized void refreshRoots() throws Exception {
        ArrayList<WindowInfo> fixedRoots = this.collectWindowViews();
        if (fixedRoots == null) {
            return;
        }
        Object[] windows = fixedRoots.toArray();
        int newCount = windows.length;
        View[] newViews = new View[windows.length];

        for (int i = 0; i < windows.length; ++i) {
            WindowInfo windowInfo = (WindowInfo) windows[i];
            View view = windowInfo.getView();
            newViews[i] = view;
        }

        checkToast(newViews);
        // The bound is re-evaluated on every pass. Example with four old roots and two new views:
        // indexes 0 and 1 are rebuilt; at i=2, removeRoot(2) plus the step back bring i to 2 again
        // with a bound of 3; the next removal drops the bound to 2 and the loop ends.
        for (int i = 0; i < Math.max(newCount, roots.size()); ++i) {
            if (i >= newCount) {
                removeRoot(i);
                --i;
            } else {
                View newDecor = newViews[i];
                Object newHost = DrawableUtils.getWindow(newDecor);
                // A null slot keeps later indexes aligned with the snapshot.
                if (newHost == null) {
                    AppLog.debug(String.format("Cannot get window for root view: %s", newDecor.getClass().getName()));
                    if (DisplayInfo.isDialogOrPopup(newDecor) && newDecor instanceof ViewGroup) {
                        attachTouchInterceptors((ViewGroup) newDecor);
                    }
                    if (i < roots.size()) {
                        removeRoot(i);
                    }
                    roots.add(i, null);
                } else {
                    // Every earlier index already holds exactly one entry, so this branch runs
                    // only when i equals roots.size(), and addRoot appends.
                    if (i >= roots.size()) {
                        AppLog.debug(String.format("add root view:%s, window:%s", newDecor.getClass().getName(), newHost.getClass().getName()));
                        addRoot(i, newHost, newDecor);
                    } else {
                        removeRoot(i);
                        addRoot(i, newHost, newDecor);
                    }
                }

            }
        }

        ScreenDetector.getInstance().detectScreen();
        checkOrientation();

    }

    /**
     * A read-only view backed by roots, not a copy: later refreshes show through, and callers
     * cannot add or remove entries.
     */
    public List<WindowHolder> getRoots() {
        return Collections.unmodifiableList(this.roots);
    }

    public synchronized void restartListeners() {
        this.systemEventsSource.average();
        this.appFramesSource.average();
        this.windowsSource.average();
        this.orientationSource.average();
        this.systemEventsSource.reset();
        this.appFramesSource.reset();
        this.windowsSource.reset();
        this.orientationSource.reset();
    }


    /**
     * Walks all descendants depth-first. For each child it first tries to read menu item data, and
     * when that data is a MenuItem it wraps the item's click listener; reflection access errors
     * are printed and the walk goes on. Every type branch below ends in attachTouchInterceptor,
     * and ViewGroups also recurse, so each visible descendant that has a touch listener gets
     * wrapped.
     */
    public void attachTouchInterceptors(View view) {
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                View inspectView = ((ViewGroup) view).getChildAt(index);
                Object object = null;
                try {
                    object = DisplayInfo.getMenuItemData(inspectView);
                    if (object != null && object instanceof MenuItem) {
                        AppLog.info("popup", object.toString());
                        hookMenuItem((MenuItem) object);
                    }
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }


                if (inspectView != null) {
                    //ViewGroup
                    if (inspectView instanceof ViewGroup) {
                        attachTouchInterceptor(inspectView);
                        attachTouchInterceptors((ViewGroup) inspectView);
                    }
                    //CompoundButton
                    else if (inspectView instanceof CompoundButton) {//switch/checkbox
                        attachTouchInterceptor(inspectView);
                    }
                    //Button, ImageButton or ActionMenuItemView
                    else if (inspectView instanceof Button || inspectView instanceof ImageButton || inspectView.getClass().getName().contains("ActionMenuItemView")) {
                        attachTouchInterceptor(inspectView);
                    }
                    //EditText
                    else if (inspectView instanceof EditText) {
                        attachTouchInterceptor(inspectView);
                    }
                    //Seekbar
                    else if (inspectView instanceof SeekBar) {
                        attachTouchInterceptor(inspectView);
                    } else {
                        attachTouchInterceptor(inspectView);
                    }

                }
            }
        }
    }


    /**
     * Climbs the class chain to android.view.View, whose declared mListenerInfo field holds the
     * view's listeners, then reads mOnTouchListener from that object. Returns null when the view
     * has no listener info yet or no touch listener.
     */
    private static View.OnTouchListener getTouchListener(View view) throws IllegalAccessException {
        Class clazz = view.getClass();
        for (; clazz != View.class; ) {
            clazz = clazz.getSuperclass();
        }
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if ("mListenerInfo".equals(field.getName())) {
                field.setAccessible(true);
                if (field.get(view) != null) {
                    return (View.OnTouchListener) AppContext.getFieldValue(field.get(view), "mOnTouchListener");
                }
            }
        }
        return null;
    }

    /**
     * Wraps only shown, visible views that already have a touch listener, and leaves an existing
     * TouchListenerWrapper as it is, so repeated refreshes do not stack wrappers. Errors are
     * printed and swallowed, so one view cannot stop the walk.
     */
    private static void attachTouchInterceptor(View view) {
        try {
            if (view.isShown() && view.getVisibility() == View.VISIBLE) {
                View.OnTouchListener listener = getTouchListener(view);
                if (listener != null && !(listener instanceof TouchListenerWrapper)) {
                    TouchListenerWrapper wrapper = new TouchListenerWrapper(listener);
                    view.setOnTouchListener(wrapper);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the host window's callback is already a WindowCallbackWrapper whose holder has this
     * same root view, that holder is reused, so the wrapper and the roots entry stay the same
     * object. Otherwise a new holder is built. If the window was wrapped for a different view, the
     * new holder captures that wrapper as its callback, so installHook sees it and does not wrap
     * again.
     */
    private void addRoot(int newIndex, Object newHost, View newDecor) throws Exception {
        Object result = null;
        WindowHolder holder;
        if (newHost instanceof Window && ((Window) newHost).getCallback() instanceof WindowCallbackWrapper) {
            holder = ((WindowCallbackWrapper) ((Window) newHost).getCallback()).getWindowHolder();
            if (newDecor.equals(holder.getView())) {
                result = holder;
            } else {
                result = new WindowHolder(newHost, newDecor);
            }
        } else {
            result = new WindowHolder(newHost, newDecor);
        }

        this.roots.add(newIndex, (WindowHolder) result);
        ((WindowHolder) result).installHook();

    }

    private static void attachTouchInterceptorSafe(View view) {
        try {
            //TouchListener
            if (view.isShown() && view.getVisibility() == View.VISIBLE) {
                View.OnTouchListener listener = getTouchListener(view);
                if (listener != null && !(listener instanceof TouchListenerWrapper)) {
                    TouchListenerWrapper wrapper = new TouchListenerWrapper(listener);
                    view.setOnTouchListener(wrapper);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isDecorView(Object view) {
        Iterator iterator = this.decorViewClasses.iterator();

        while (iterator.hasNext()) {
            Class decorClass = (Class) iterator.next();
            if (decorClass.isInstance(view)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Shifts later entries down by one, which is why refreshRoots steps its index back after each
     * removal past the end.
     */
    private synchronized void removeRoot(int index) throws Exception {
        this.roots.remove(index);
    }


    /**
     * Treats the topmost root view as a toast when it is a LinearLayout that contains a TextView
     * with android.R.id.message, and records that text. lastToastView keeps the last recorded
     * message view by reference, so a toast seen across several refreshes is recorded once, while
     * a new toast view with the same text is recorded again.
     */
    private void checkToast(Object[] views) {
        if (views.length == 0) {
            return;
        }
        View view = (View) views[views.length - 1];
        if (view instanceof LinearLayout) {
            View messageView = view.findViewById(android.R.id.message);
            if (messageView != null && messageView instanceof TextView) {
                if (this.lastToastView == messageView) {
                    return;
                }
                String text = ((TextView) messageView).getText().toString();
                ActionTracker.getInstance().recordWidgetAction(ActionType.ACTION_TOAST_SHOW, text, "", null, System.currentTimeMillis(), false);
                this.lastToastView = messageView;
            }
        }
    }

    /**
     * Searches only the fields declared on the item's own class, not its superclasses, for
     * mClickListener. It replaces that listener with one that records a tap using the item's
     * toString text and then calls the original listener, if there is one.
     */
    public static void hookMenuItem(MenuItem item) throws IllegalAccessException {
        Class clazz = item.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if ("mClickListener".equals(field.getName())) {
                field.setAccessible(true);
                final MenuItem.OnMenuItemClickListener originalListener = (MenuItem.OnMenuItemClickListener) field.get(item);
                AppContext.setFieldValue(item, "mClickListener", new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        AppLog.info("popup", "item click:" + item.toString());
                        ActionTracker.getInstance().recordWidgetAction(ActionType.ACTION_TAP, item.toString(), "", null, System.currentTimeMillis(), false);
                        if (originalListener != null) {
                            originalListener.onMenuItemClick(item);
                        }
                        // The original listener's return value is dropped, and the click is always
                        // reported as not handled.
                        return false;
                    }
                });
            }
        }
    }

}
