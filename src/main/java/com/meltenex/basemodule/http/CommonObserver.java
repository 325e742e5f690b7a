/*
 * Wraps one request's subscription. onSubscribe() shows the host activity's progress dialog, and
 * onError() or onComplete() hides it again. Failures go through ExceptionEngine.handleException()
 * to the abstract onError(ResponseThrowable), and data goes to the abstract onNext(). Progress is
 * handled only when showProgress is true and the context is a BaseActivity.
 */
package com.meltenex.basemodule.http;

import android.content.Context;

import com.meltenex.basemodule.base.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one request: shows the screen's progress while it runs (unless told not to), hands
 * the data to onNext and every failure, mapped by ExceptionEngine, to onError(ResponseThrowable).
 */
public abstract class CommonObserver<T> implements Observer<T> {

    private final Context context;
    private final boolean showProgress;
    private final String progressMessage;

    public CommonObserver(Context context) {
        this(null, context, true);
    }

    public CommonObserver(Context context, boolean showProgress) {
        this(null, context, showProgress);
    }

    /**
     * @param message the text of the progress dialog (null for the default one)
     */
    public CommonObserver(String message, Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
        this.progressMessage = message;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Any other kind of context skips the progress dialog without notice.
        if (showProgress && context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (progressMessage == null) {
                activity.showProgress();
            } else {
                activity.showProgress(progressMessage);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        // handleException() returns a ResponseThrowable, so Java picks the abstract overload here
        // instead of calling this method again.
        onError(ExceptionEngine.handleException(e));
    }

    @Override
    public void onComplete() {
        // onNext() does not hide the progress dialog, which stays up until the stream completes or
        // fails.
        dismiss();
    }

    /**
     * Dismisses the host screen's progress dialog, which presenters show themselves before a
     * request and close from onNext or onError.
     */
    protected void dismissProgress() {
        // Unlike dismiss(), this ignores showProgress and closes the dialog whenever the context
        // is a BaseActivity.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissProgress();
        }
    }

    private void dismiss() {
        if (showProgress && context instanceof BaseActivity) {
            ((BaseActivity) context).dismissProgress();
        }
    }

    public abstract void onError(ExceptionEngine.ResponseThrowable e);

    @Override
    public abstract void onNext(T t);
}
