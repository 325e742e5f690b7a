/*
 * load() wraps the given Observable: saving adds a doOnNext that writes each item into the shared
 * map, and loading puts the stored item in front through concat.
 */
package com.meltenex.basemodule.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;

/**
 * In-memory cache of request results by key: a request may first give the result last saved
 * under its key, then the fresh one.
 */
public class RetrofitCache {

    /**
     * Shared by all callers and never cleared here, so a key holds its last item for the life of
     * the process; a ConcurrentHashMap throws on a null key, so key must not be null.
     */
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Observable<T> load(final String key, Observable<T> observable, boolean isLoadCache, boolean isSaveCache) {
        if (isSaveCache) {
            observable = observable.doOnNext(t -> CACHE.put(key, t));
        }
        if (isLoadCache) {
            // Read when load() is called, not at subscription, so a later subscriber still gets
            // this snapshot.
            Object cached = CACHE.get(key);
            if (cached != null) {
                return Observable.concat(Observable.just((T) cached), observable);
            }
        }
        return observable;
    }
}
