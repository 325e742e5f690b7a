/*
 * Lets a presenter drive its screen without touching an activity or fragment directly. Requests
 * hand getLifecycleSubject() to BaseApi.handleResult, so they follow the screen's lifecycle.
 */
package com.meltenex.basemodule.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.meltenex.basemodule.dialog.TankerDialog;

import io.reactivex.subjects.PublishSubject;

/**
 * What a presenter may ask of its screen (activity or fragment): progress, messages, dialogs,
 * navigation, resources, and the lifecycle its requests follow.
 */
public interface BaseView {

    void setCustomContentView(@LayoutRes int resId);

    void configToolbar(CustomToolbar toolbar);

    /**
     * Emits the screen's lifecycle events, which BaseApi.handleResult uses to stop a request at a
     * chosen event.
     */
    PublishSubject<ActivityLifeCycleEvent> getLifecycleSubject();

    /**
     * The layout resource of the screen's content; WebViewActivity, for one, returns its web view
     * layout here.
     */
    int getContentView();

    void showProgress();

    void showProgress(boolean show);

    void showProgress(String message);

    void dismissProgress();

    void showMessage(String message);

    void showErrorMessage(int errno, String errmsg);

    void showCommonTipsPopupWindow(String title, String content);

    BaseActivity getContext();

    int getmColor(int color);

    Drawable getmDrawable(@DrawableRes int resId);

    void navigationTo(Intent intent);

    void navigationTo(Class c);

    void showAlertDialog(String message, TankerDialog.OptionListener listener);

    void showAlertDialog(String message, int option, TankerDialog.OptionListener listener);

    void showAlertDialogNoCancel(String title, String message, TankerDialog.OptionListener listener);

    void showAlertDialogNoCancel(String title, String message, int option, TankerDialog.OptionListener listener);
}
