/*
 * Provides a generic fragment base that inflates the layout from getLayoutId, binds views and
 * events in onViewCreated, and calls initData through initPrepare. initPrepare needs two triggers,
 * in either order: onActivityCreated and a visible setUserVisibleHint. On attach it stores the
 * host as a BaseActivity in three fields. Most BaseView methods, such as progress, messages,
 * dialogs, navigation and disposable tracking, simply forward to that host, so they only work
 * between onAttach and onDetach, which clears the fields. It hands presenters its lifecycle
 * subject through getLifecycleSubject and calls the presenter's onDestroy when the fragment is
 * destroyed.
 */
package com.meltenex.basemodule.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.dialog.TankerDialog;
import com.meltenex.basemodule.dialog.TipsPopupWindow;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView {

    /**
     * Log tag for setUserVisibleHint and part of every lifecycle log message below.
     */
    protected final String simpleName = getClass().getSimpleName();

    public T mPresenter;

    /**
     * Flips to true on the first initPrepare call and is never reset, so each initPrepare after
     * that reloads through initData.
     */
    protected boolean prepared;

    protected BaseActivity activity;

    /** The host activity, as activity (the names subclasses use) */
    protected BaseActivity mContext;

    protected BaseActivity mActivity;

    @Override
    public void setCustomContentView(@LayoutRes int resId) {

    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint( isVisibleToUser );
        Logger.d(simpleName,  "setUserVisibleHint = " + isVisibleToUser);
        // A false hint only logs; only becoming visible counts towards loading.
        if ( isVisibleToUser ) {
            initPrepare();
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Logger.d("123===",  simpleName+"   onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        initPrepare();
    }

    // Loads data on the second call, once both the activity is created and the fragment is visible
    private synchronized void initPrepare() {
        // Example: onActivityCreated sets prepared to true; a later setUserVisibleHint(true) runs
        // initData, and each further visible hint runs it again. If the visible hint comes first,
        // onActivityCreated does the loading instead.
        if (prepared) {
            initData();
        } else {
            prepared = true;
        }
    }
    protected void onLoadData() {

    }
    private void onFirstUserInvisible() {
    }

    @Override
    public void onAttach(Context context) {
        Logger.d("123===",simpleName+"   onAttach");
        super.onAttach( context );
        // The host must be a BaseActivity; any other Context makes this cast throw
        // ClassCastException.
        activity = (BaseActivity) context;
        mContext = activity;
        mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.d("123===",  simpleName+"   onCreate");
        super.onCreate( savedInstanceState );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d("123===",  simpleName+"   onCreateView");
        // A zero id means no layout, so the base Fragment decides the view instead.
        if ( getLayoutId()!= 0 ) {
            // attachToRoot is false because the FragmentManager adds the returned view to the
            // container itself.
            return inflater.inflate(getLayoutId(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    /**
     * Binds the views; subclasses override this or initView.
     */
    protected void initView2(View view) {
        initView(view);
    }

    protected void initView(View view) {
    }
    protected void initData() {
    }

    protected void initEvent() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Logger.d("123===", simpleName+"   onViewCreated");
        // Views are bound before initEvent so listeners can be set on them.
        initView2(view);
        initEvent();
    }

    /**
     * A PublishSubject delivers only events emitted after a subscriber joins; presenters built on
     * BasePresenterImpl read it in start().
     */
    protected final PublishSubject<ActivityLifeCycleEvent> lifecycleSubject = PublishSubject.create();

    @Override
    public PublishSubject<ActivityLifeCycleEvent> getLifecycleSubject() {
        return lifecycleSubject;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("123===",  simpleName+"   onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("123===",  simpleName+"   onResume");
    }

    @Override
    public int getContentView() {
        return 0;
    }

    protected void onBindViews() {

    }

    @Override
    public void showProgress() {
        // Like the other forwarders, this dereferences activity, which is null before onAttach and
        // after onDetach.
        activity.showProgress();
    }

    @Override
    public void showMessage(String message) {
        activity.showMessage(message);
    }

    @Override
    public void showProgress(boolean show) {
        activity.showProgress(show);
    }

    @Override
    public void showProgress(String message) {
        activity.showProgress(message);
    }

    @Override
    public void dismissProgress() {
        activity.dismissProgress();
    }

    @Override
    public void showErrorMessage(int errno, String errmsg) {

        activity.showErrorMessage(errno, errmsg);
    }

    @Override
    public void showCommonTipsPopupWindow(String title, String content) {
        // The popup's callback does nothing; the popup is anchored to and centred on the host's
        // rootView.
        TipsPopupWindow.create(activity, title, content, () -> {
        })
                .setAnchorView(activity.rootView)
                .apply().showAtLocation(activity.rootView, Gravity.CENTER, 0, 0);
    }

    protected void addDisposable(Disposable disposable) {
        // Null is ignored; other disposables join the host activity's collection, so their
        // lifetime follows the activity rather than this fragment.
        if ( disposable == null ) {
            return;
        }
        activity.addDisposable( disposable );
    }

    protected void addSubscription(Disposable disposable) {
        addDisposable(disposable);
    }

    @Override
    public BaseActivity getContext() {
        return activity;
    }

    @Override
    public void onDestroy() {
        Logger.d("123===",  simpleName+"   onDestroy");
        super.onDestroy();
        // mPresenter stays null unless a subclass assigns it, so fragments without a presenter
        // skip this.
        if ( mPresenter != null ) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        Logger.d("123===",  simpleName+"   onDetach");
        super.onDetach();
        if ( activity != null ) {
            activity = null;
        }
        mContext = null;
        mActivity = null;
    }

    @Override
    public int getmColor(int color) {
        // getResources needs the fragment attached to a context and throws IllegalStateException
        // otherwise.
        return getResources().getColor( color );
    }

    @Override
    public Drawable getmDrawable(@DrawableRes int resId) {
        return getResources().getDrawable(resId);
    }

    @Override
    public void navigationTo(Intent intent) {
        activity.navigationTo( intent );
    }

    @Override
    public void navigationTo(Class c) {
        activity.navigationTo( c );
    }

    @Override
    public void showAlertDialog(final String message, TankerDialog.OptionListener listener) {
        activity.showAlertDialog( message, listener );
    }

    @Override
    public void showAlertDialog(final String message, int option, final TankerDialog.OptionListener listener) {
        activity.showAlertDialog( message, option, listener );
    }

    @Override
    public void showAlertDialogNoCancel( String title, final String message, TankerDialog.OptionListener listener ) {
        activity.showAlertDialogNoCancel( title, message, listener );
    }

    @Override
    public void showAlertDialogNoCancel( String title, final String message, int option, TankerDialog.OptionListener listener ) {
        activity.showAlertDialogNoCancel( title, message, option, listener );
    }

    /**
     * The fragment's layout; by default the one getContentView names.
     */
    protected int getLayoutId() {
        return getContentView();
    }
}
