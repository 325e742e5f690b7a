/*
 * Turns a stream of server envelopes into a stream of their data for one request. handleResult
 * returns a transformer for compose(): it maps each answer, folds every failure into one error
 * type, may cut the stream at a lifecycle event sent through the view's PublishSubject, and then
 * sets the threads.
 */
package com.meltenex.basemodule.base;

import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.http.func.HttpResponseFunc;
import com.meltenex.basemodule.http.func.ServerResponseFunc;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * The common handling of a request: the data of a good answer goes on, a failed answer or error
 * becomes a ResponseThrowable, the call runs off the main thread and stops when the view reaches
 * the given lifecycle event.
 */
public class BaseApi {

    public static <T> ObservableTransformer<HttpResult<T>, T> handleResult(final ActivityLifeCycleEvent event,
                                                                          final PublishSubject<ActivityLifeCycleEvent> lifecycleSubject) {
        return upstream -> {
            Observable<T> observable = upstream
                    .map(new ServerResponseFunc<T>())
                    .onErrorResumeNext(new HttpResponseFunc<T>());
            if (lifecycleSubject != null) {
                // takeUntil completes the request, without an error, the first time the subject
                // emits the given event. With a null subject the request runs until it finishes.
                observable = observable.takeUntil(lifecycleSubject.filter(e -> e == event));
            }
            return observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        };
    }
}
