/*
 * Fixes the setup order for every subclass. onCreate drops the title bar and onCreateView inflates
 * createView(). onViewCreated calls setNotCancelable and then the view hooks. onStart clears the
 * window background before the window hooks, so a hook's settings win over that default.
 */
package com.meltenex.basemodule.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's dialog fragments. A subclass gives its layout through createView(), binds
 * its views in one of the view hooks and shapes the window in one of the window hooks; the
 * subclasses name these hooks differently, so every name is called in turn. Subscriptions added
 * to getCd() end with the view.
 */
public abstract class DFBase extends DialogFragment {
    /**
     * Cleared, not disposed, in onDestroyView, so the same container still accepts subscriptions
     * if the fragment makes its view again.
     */
    private final CompositeDisposable cd = new CompositeDisposable();

    public CompositeDisposable getCd() {
        return cd;
    }

    /**
     * @return the layout of the dialog's content
     */
    public abstract int createView();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 keeps the default dialog theme and drops only its title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the view to the dialog itself.
        return inflater.inflate(createView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before any view hook, so a subclass's cancel setting is in place before its views
        // are bound.
        setNotCancelable();
        initView(view);
        initViews(view);
        bindContentViews(view);
        initEvent(view);
        f(view);
        a(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // With no dialog or no window, as when the fragment is not shown as a dialog, all the
        // window hooks are skipped.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        // Transparent, so the layout's own background and corners show; any window hook may set a
        // different one.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initWindow(window);
        // The window hooks run in this fixed order on every onStart. A later hook overrides what
        // an earlier one set on the same attribute, and the settings are applied again each time
        // the dialog restarts.
        setWindowLayout(window);
        applyWindowLayout(window);
        initWindowSize(window);
        applyWindowSize(window);
        setWindowSize(window);
        resizeWindow(window);
        applyWindowParams(window);
        applyWindowStyle(window);
        setWindowDim(window);
        initStatusBar(window);
        applyStatusBar(window);
        setStatusBarStyle(window);
        h(window);
        a(window);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so running subscriptions stop before the view is torn down.
        cd.clear();
        super.onDestroyView();
    }

    public void show(FragmentManager manager) {
        // The class's simple name is used as the fragment tag, so two dialogs of the same class
        // share a tag.
        show(manager, getClass().getSimpleName());
    }

    /** Makes the dialog impossible to cancel with back or an outside tap; open by default. */
    protected void setNotCancelable() {
    }

    // view hooks: the view made from createView(), once it exists

    protected void initView(View view) {
    }

    protected void initViews(View view) {
    }

    protected void bindContentViews(View view) {
    }

    protected void initEvent(View view) {
    }

    protected void f(View view) {
    }

    protected void a(View view) {
    }

    // window hooks: the dialog's window, each time the dialog starts

    protected void initWindow(Window window) {
    }

    protected void setWindowLayout(Window window) {
    }

    protected void applyWindowLayout(Window window) {
    }

    protected void initWindowSize(Window window) {
    }

    protected void applyWindowSize(Window window) {
    }

    protected void setWindowSize(Window window) {
    }

    protected void resizeWindow(Window window) {
    }

    protected void applyWindowParams(Window window) {
    }

    protected void applyWindowStyle(Window window) {
    }

    protected void setWindowDim(Window window) {
    }

    protected void initStatusBar(Window window) {
    }

    protected void applyStatusBar(Window window) {
    }

    protected void setStatusBarStyle(Window window) {
    }

    protected void h(Window window) {
    }

    protected void a(Window window) {
    }
}
