/*
 * Works out which screen areas must be blacked out when the screen is captured. scanWindows clears
 * the shared hiddenRects list, then walks the view tree of each shown window; windows carrying the
 * secure flag bit are covered whole, and classifyView marks views the client registered as
 * sensitive and, per the remote sensitivity setting, text fields. WebViews get a script injected
 * through WebViewInjector, and rectangles previously added with addWebRect are shifted into screen
 * coordinates. Callers read the result through getHiddenRects; the return of scanWindows tells
 * whether any WebView was seen.
 */
package com.melvotra.android.events;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.melvotra.android.RemoteConfig;
import com.melvotra.android.util.AppLog;
import com.melvotra.android.webview.WebViewInjector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SensitiveViewDetector {
    private static SensitiveViewDetector instance;
    private static int sensitiveLevel = -1;
    /**
     * Screen-coordinate rectangles to hide, rebuilt by each scanWindows call; callers get the live
     * list, not a copy.
     */
    private final ArrayList<Rect> hiddenRects = new ArrayList<>();
    /**
     * Rectangles inside WebViews, relative to the WebView's top-left corner, kept until
     * clearWebRects.
     */
    private final ArrayList<Rect> webRects = new ArrayList<>();
    /**
     * Client-registered views, held weakly so registering a view does not keep it alive; entries
     * whose view was collected are skipped by lookups.
     */
    public List<WeakReference<View>> sensitiveViews = new ArrayList();
    boolean webViewFound = false;

    private SensitiveViewDetector() {
    }

    /**
     * Adds a view to the list without causing duplicates.
     *
     * @param list that contains views
     * @param view that need added to the list
     */
    private void addWeakView(List<WeakReference<View>> list, View view) {
        // Locks the list for the duplicate check and insert together; equality uses View.equals on
        // live referents only.
        synchronized (list) {
            for (WeakReference ref : list) {
                if (ref.get() != null && ((View) ref.get()).equals(view)) {
                    return;
                }
            }

            list.add(new WeakReference(view));
        }
    }

    @TargetApi(24)
    private int scanView(View view) {
        // Views off screen or fully transparent contribute nothing, and neither do their children.
        if (!DrawableUtils.isOnScreen(view) || !(view.getAlpha() > 0.0F)) {
            return 0;
        }

        int classification = 0;
        // Children are scanned only when the group itself is unclassified; a group that is hidden
        // or is a WebView is covered as a whole, and child results only matter through the
        // rectangles they add.
        if (view instanceof ViewGroup && this.classifyView(view) == 0) {
            ViewGroup group = (ViewGroup) view;

            for (int i = 0; i < group.getChildCount(); ++i) {
                this.scanView(group.getChildAt(i));
            }
        }

        classification = this.classifyView(view);

        if (classification == 1) {
            this.hiddenRects.add(DrawableUtils.getScreenRect(view));
        }

        if (classification == 2) {
            this.webViewFound = true;
        }

        return classification;
    }

    private boolean isSecureWindowView(View view) {
        WindowHolder holder = WindowMonitor.getInstance().findRootFor(view);
        if (holder == null) {
            return false;
        } else {
            Window window = holder.getWindow();
            if (window == null) {
                return false;
            } else {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // A window whose flags include bit 8192 has its entire root view covered, and true
                // tells scanWindows to skip walking that window.
                if (attributes != null && (attributes.flags & 8192) != 0) {
                    this.hiddenRects.add(DrawableUtils.getScreenRect(view));
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Removes the supplied view from the list of sensitive views.
     *
     * @param view the view that need removed
     */
    public void removeSensitiveView(View view) {
        synchronized (this.sensitiveViews) {
            WeakReference ref = null;
            Iterator iterator = this.sensitiveViews.iterator();

            while (iterator.hasNext()) {
                WeakReference r = (WeakReference) iterator.next();
                // Only the first matching live entry is removed, after the loop, so the iterator
                // is not used after the list changes.
                if (r.get() != null && ((View) r.get()).equals(view)) {
                    AppLog.debug("found should remove sensitive view");
                    ref = r;
                    break;
                }
            }

            if (ref != null) {
                this.sensitiveViews.remove(ref);
            }

        }
    }

    public boolean isSensitiveView(View view) {
        if (this.sensitiveViews == null) {
            return false;
        } else {
            Iterator iterator = this.sensitiveViews.iterator();

            while (true) {
                while (iterator.hasNext()) {
                    WeakReference r = (WeakReference) iterator.next();
                    View value = (View) r.get();
                    if (value != null) {
                        if (value != view) {
                            if (value instanceof ViewGroup) {
                                // A registered ViewGroup also covers any descendant found by the
                                // checked view's id, so children of a sensitive container count as
                                // sensitive.
                                if (((ViewGroup) value).findViewById(view.getId()) != null) {
                                    return true;
                                }
                            }
                        } else {
                            return true;
                        }
                    }
                }

                return false;
            }
        }
    }

    /**
     * Checks to see if the supplied view is a text field. if it is, or it is marked as sensitive by the client, this view should not be captured in the overlay during touch/tap
     * events capture.
     *
     * @param view the view we need to classify
     * @return 1 if the view should be hidden, 2 if it is a web view, 0 otherwise
     */
    public int classifyView(View view) {
        if (getInstance().isSensitiveView(view)) {
            return 1;
        } else if (!EditText.class.isInstance(view) && !AutoCompleteTextView.class.isInstance(view)) {
            if (view instanceof WebView) {
                AppLog.debug("view instanceof WebView");
                WebView webView = (WebView) view;
                // Injection happens on each classification, and collected web rectangles are
                // copied and shifted by the WebView's screen position. Example: a web rect at (10,
                // 20) inside a WebView whose screen rect starts at (0, 300) is added as starting
                // at (10, 320). The WebView returns 2 even when no rectangles exist.
                WebViewInjector.inject(webView);

                List rects = this.getWebRects();
                if (rects != null && rects.size() > 0) {
                    Rect offset = DrawableUtils.getScreenRect(view);

                    for (int set = 0; set < rects.size(); ++set) {
                        Rect value = (Rect) rects.get(set);
                        Rect newItem = new Rect(value);
                        newItem.offset(offset.left, offset.top);
                        AppLog.debug("newItem item:" + newItem.toString());
                        this.hiddenRects.add(newItem);
                    }
                }

                return 2;
            } else {
                return 0;
            }
        } else {
            // The sensitivity setting from RemoteConfig picks how text fields are handled: 0 hides
            // none, 2 hides every one, 1 hides only those whose input type carries one of the four
            // flag sets below, and any other value hides none.
            if (RemoteConfig.getInstance().getSensitivityData() == 0) {
                return 0;
            } else if (RemoteConfig.getInstance().getSensitivityData() == 2) {
                return 1;
            } else {
                // The cast holds for both accepted classes because AutoCompleteTextView extends
                // EditText.
                EditText editText = (EditText) view;
                AppLog.debug("sensitive", "found editText:" + editText.getClass().getSimpleName());
                int inputType = editText.getInputType();

                if ((RemoteConfig.getInstance().getSensitivityData() == 1 && (hasFlag(inputType, 129) || hasFlag(inputType, 145)
                        || hasFlag(inputType, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                        || hasFlag(inputType, 225)))) {
                    AppLog.debug("Hiding view due to password field");
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    public ArrayList<Rect> getWebRects() {
        return this.webRects;
    }

    /**
     * Adds a view to the list of sensitive views.
     *
     * @param view
     */
    public void addSensitiveView(View view) {
        this.addWeakView(this.sensitiveViews, view);
    }

    /**
     * Returns the list of rectangels that should be blacked out in the overlay.
     *
     * @return the rects that need to hidden in the overlay
     */
    public ArrayList<Rect> getHiddenRects() {
        return this.hiddenRects;
    }

    public boolean scanWindows(List<WindowInfo> windows) {
        synchronized (this.hiddenRects) {
            this.hiddenRects.clear();
        }

        this.webViewFound = false;
        // Each window's root view is scanned only if it is still referenced, not in a secure
        // window, and shown; a null or empty list leaves hiddenRects empty and returns false.
        if (windows != null && windows.size() > 0) {
            for (int i = 0; i < windows.size(); ++i) {
                View _content = ((WindowInfo) windows.get(i)).getView();
                if (_content != null && !this.isSecureWindowView(_content) && _content.isShown()) {
                    this.scanView(_content);
                }
            }
        }

        return this.webViewFound;
    }

    public void clearWebRects() {
        if (this.webRects != null && this.webRects.size() > 0) {
            this.webRects.clear();
        }

    }

    /**
     * Returns the one and only instance of this class
     *
     * @return the only possible instance of the SensitiveViewDetector for the current process
     */
    public static SensitiveViewDetector getInstance() {
        synchronized (SensitiveViewDetector.class) {
            synchronized (SensitiveViewDetector.class) {
                if (instance == null) {
                    instance = new SensitiveViewDetector();
                }
            }
        }

        return instance;
    }

    public void clearHiddenRects() {
        synchronized (this.hiddenRects) {
            this.hiddenRects.clear();
        }
    }

    public void addWebRect(Rect rect) {
        if (rect != null) {
            this.webRects.add(rect);
        }
    }

    /**
     * True only if every bit of flag is set in value. Example: 145 & 129 is 129, so hasFlag(145,
     * 129) is true, while hasFlag(129, 145) is false.
     */
    private boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }
}
