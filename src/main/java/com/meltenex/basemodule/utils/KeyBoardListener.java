/*
 * Watches every global layout of an activity's decor view and reports when the soft keyboard
 * appears or goes away. The constructor registers one layout callback, and that callback calls the
 * listener only when the open state flips. The returned object keeps that callback, so
 * removeListener on the same object is what stops the reports.
 */
package com.meltenex.basemodule.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes over an activity, from the height of the visible
 * part of its window.
 */
public class KeyBoardListener {

    public interface OnKeyBoardChangeListener {
        void keyBoardShow();

        void keyBoardHide();
    }

    private final View rootView;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * The last reported state; it starts false, so a keyboard already open at the first layout is
     * reported as shown.
     */
    private boolean showing;

    private KeyBoardListener(Activity activity, OnKeyBoardChangeListener listener) {
        rootView = activity.getWindow().getDecorView();
        layoutListener = () -> {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            int height = rootView.getHeight();
            // The keyboard counts as open when more than a quarter of the view's height lies below
            // the visible frame. With a height of 2000 and a frame bottom of 1200, 800 exceeds
            // 500, so it is open.
            boolean nowShowing = height - rect.bottom > height / 4;
            if (nowShowing != showing) {
                showing = nowShowing;
                if (nowShowing) {
                    listener.keyBoardShow();
                } else {
                    listener.keyBoardHide();
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public static KeyBoardListener setListener(Activity activity, OnKeyBoardChangeListener listener) {
        return new KeyBoardListener(activity, listener);
    }

    public void removeListener() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
