/*
 * Each subclass supplies its layout through getContentView, and onCreate wraps it under the common
 * toolbar and then runs initView, initEvent and initData in that order. Every lifecycle step is
 * pushed to lifecycleSubject before the platform call, so anything subscribed to
 * getLifecycleSubject sees the event first. On destroy, the progress dialog is closed, the
 * disposables added through addDisposable are disposed and the presenter is told, in that order.
 * The BaseView methods are implemented with a toast, a progress dialog and TankerDialogHelper
 * dialogs.
 */
package com.meltenex.basemodule.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.dialog.TankerDialog;
import com.meltenex.basemodule.dialog.TankerDialogHelper;
import com.meltenex.basemodule.dialog.TankerProgressDialog;
import com.meltenex.basemodule.utils.CommonUtils;
import com.meltenex.basemodule.utils.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

/**
 * Base of the app's screens. onCreate puts the screen's layout (getContentView) under the common
 * toolbar, then calls configToolbar, initView, initEvent and initData in this order. It holds the
 * screen's subscriptions (disposed on destroy), its progress dialog and the lifecycle subject the
 * presenters' requests follow.
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseView {

    /**
     * Set by the subclass; onDestroy calls its onDestroy only when it is not null.
     */
    public T mPresenter;

    protected BaseActivity mContext;

    /** The whole content view: toolbar and the screen's layout */
    public ViewGroup rootView;

    /**
     * A PublishSubject passes on only the events sent after a subscriber joins.
     */
    protected final PublishSubject<ActivityLifeCycleEvent> lifecycleSubject = PublishSubject.create();

    /**
     * Disposed in onDestroy; by RxJava's rules, anything added after that is disposed at once.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Created on the first showProgress and then reused.
     */
    private TankerProgressDialog progressDialog;

    protected CustomToolbar mCustomToolbar;

    /** The container of the screen's layout, under the toolbar */
    protected ViewGroup viewContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Sent before any init step runs, so subscriptions made in initView or later never receive
        // CREATE.
        lifecycleSubject.onNext(ActivityLifeCycleEvent.CREATE);
        super.onCreate(savedInstanceState);
        mContext = this;
        setStatusBar();
        // The content view and toolbar exist before initView, and initView runs before initEvent
        // and initData, so views are found before listeners and data use them.
        setCustomContentView(getContentView());
        initView(savedInstanceState);
        initEvent();
        initData();
    }

    /**
     * Shows the layout under the common toolbar and lets the screen configure the toolbar.
     */
    @Override
    public void setCustomContentView(@LayoutRes int resId) {
        // Inflated without a parent, so the base layout's own root layout params are not applied.
        ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.bm_activity_base, null);
        ViewGroup content = root.findViewById(R.id.bm_fl_content);
        viewContainer = content;
        // A resId of 0 leaves the container empty, for screens that add their views in code.
        if (resId != 0) {
            LayoutInflater.from(this).inflate(resId, content, true);
        }
        rootView = root;
        setContentView(root);
        // The toolbar is rebuilt on every call, so calling this again replaces rootView,
        // viewContainer and mCustomToolbar.
        mCustomToolbar = new CustomToolbar(root.findViewById(R.id.bm_custom_toolbar));
        mCustomToolbar.setOnLeftClickListener(v -> onBackPressed());
        // configToolbar runs after the back handler is set, so a screen can replace that handler.
        configToolbar(mCustomToolbar);
    }

    /**
     * The screen's layout under the toolbar; 0 for none.
     */
    @Override
    public int getContentView() {
        return 0;
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected void initEvent() {
    }

    protected void initData() {
    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
    }

    /**
     * Runs before the content view is set.
     */
    protected void setStatusBar() {
    }

    public void addDisposable(Disposable disposable) {
        // A null disposable is ignored.
        if (disposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    @Override
    public PublishSubject<ActivityLifeCycleEvent> getLifecycleSubject() {
        return lifecycleSubject;
    }

    @Override
    protected void onStart() {
        lifecycleSubject.onNext(ActivityLifeCycleEvent.START);
        super.onStart();
    }

    @Override
    protected void onResume() {
        lifecycleSubject.onNext(ActivityLifeCycleEvent.RESUME);
        super.onResume();
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityLifeCycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityLifeCycleEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // DESTROY goes out first so that requests bound to the lifecycle end, then the dialog and
        // the subscriptions are cleared, and the presenter is told last.
        lifecycleSubject.onNext(ActivityLifeCycleEvent.DESTROY);
        dismissProgress();
        compositeDisposable.dispose();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public BaseActivity getContext() {
        return this;
    }

    @Override
    public void showProgress() {
        // A null message keeps the dialog's current text.
        showProgress(null);
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            showProgress();
        } else {
            dismissProgress();
        }
    }

    @Override
    public void showProgress(String message) {
        // A finishing activity gets no dialog, because its window may be going away.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new TankerProgressDialog(this, R.style.CustomDialog);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // An empty message keeps the text from the previous call.
        if (!TextUtils.isEmpty(message)) {
            progressDialog.setText(message);
        }
        // Calls made while the dialog is already shown only update its text.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(message);
        }
    }

    /**
     * Shows the message; a code that means the sign-in is no longer valid sends the user to login.
     */
    @Override
    public void showErrorMessage(int errno, String errmsg) {
        // What happens is left to CommonUtils.isNeedLogin; its return value is ignored.
        CommonUtils.isNeedLogin(this, errno, errmsg);
    }

    /**
     * A tip with a title and a text, closed by its button.
     */
    @Override
    public void showCommonTipsPopupWindow(String title, String content) {
        // A new dialog is built on each call, so repeated calls stack dialogs.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("知道了", null)
                .show();
    }

    @Override
    public int getmColor(int color) {
        return ContextCompat.getColor(this, color);
    }

    @Override
    public Drawable getmDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(this, resId);
    }

    @Override
    public void navigationTo(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void navigationTo(Class c) {
        startActivity(new Intent(this, c));
    }

    @Override
    public void showAlertDialog(String message, TankerDialog.OptionListener listener) {
        showAlertDialog(message, 0, listener);
    }

    @Override
    public void showAlertDialog(String message, int option, TankerDialog.OptionListener listener) {
        Bundle args = new Bundle();
        args.putString("dialog_content", message);
        // This variant passes true, true and no title to showOBDialog; the NoCancel variant passes
        // false, false and a title.
        TankerDialogHelper.showOBDialog(this, true, true, args, listener);
    }

    @Override
    public void showAlertDialogNoCancel(String title, String message, TankerDialog.OptionListener listener) {
        showAlertDialogNoCancel(title, message, 0, listener);
    }

    @Override
    public void showAlertDialogNoCancel(String title, String message, int option, TankerDialog.OptionListener listener) {
        Bundle args = new Bundle();
        args.putString("dialog_title", title);
        args.putString("dialog_content", message);
        TankerDialogHelper.showOBDialog(this, false, false, args, listener);
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to hide from, so nothing happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Whether the soft keyboard covers part of the window.
     */
    public boolean isSoftShowing() {
        View decor = getWindow().getDecorView();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        int screenHeight = decor.getRootView().getHeight();
        // With a root height of 2000 px, a visible frame ending at 1400 hides 600 px, which is
        // more than 500, so the keyboard counts as shown; a 100 px navigation bar alone would not
        // count.
        return screenHeight - rect.bottom > screenHeight / 4;
    }
}
