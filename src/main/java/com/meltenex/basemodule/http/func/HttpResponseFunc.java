/*
 * An RxJava error mapper: any upstream Throwable is passed through
 * ExceptionEngine.handleException, and the result is sent on as an error Observable.
 */
package com.meltenex.basemodule.http.func;

import com.meltenex.basemodule.http.ExceptionEngine;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

/**
 * 将网络异常统一转换为 ExceptionEngine 处理后的异常
 */
public class HttpResponseFunc<T> implements Function<Throwable, Observable<T>> {

    @Override
    public Observable<T> apply(@NonNull Throwable throwable) {
        // Emits no items, so subscribers receive only the converted error.
        return Observable.error(ExceptionEngine.handleException(throwable));
    }
}
