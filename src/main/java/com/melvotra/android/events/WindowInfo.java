/*
 * Pairs a window's root view, held weakly, with its layout parameters, and answers simple
 * questions about the window's type.
 */
package com.melvotra.android.events;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class WindowInfo {
    public final WindowManager.LayoutParams params;

    boolean isApplicationWindow() {
        return this.params.type == 2;
    }

    boolean isBaseWindow() {
        return this.params.type == 1;
    }

    /**
     * Weak so a closed window's views can be collected; getView and getContext2 return null once
     * that happens.
     */
    private final WeakReference<View> viewRef;

    public View getView() {
        return (View)this.viewRef.get();
    }

    Context getContext2() {
        return this.viewRef.get() == null ? null: this.viewRef.get().getContext();
    }

    static WindowManager.LayoutParams getParams(WindowInfo info) {
        return info.params;
    }

    WindowInfo(View view, WindowManager.LayoutParams params) {
        this.viewRef = new WeakReference(view);
        this.params = params;
    }
}
