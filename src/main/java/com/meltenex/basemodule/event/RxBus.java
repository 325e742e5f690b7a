/*
 * Keeps one process-wide bus built on a serialized PublishSubject. post() pushes any object into
 * it, and doSubscribe() delivers one class of messages on the main thread and returns the
 * Disposable that ends the subscription.
 */
package com.meltenex.basemodule.event;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: a message posted from any thread reaches, on the main thread, every
 * subscriber of the message's class that is subscribed at that moment.
 */
public class RxBus {

    private static volatile RxBus instance;

    /**
     * PublishSubject replays nothing, so a subscriber never sees earlier posts. toSerialized()
     * allows post() from several threads at once.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstanceBus() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object msg) {
        bus.onNext(msg);
    }

    /**
     * ofType() keeps messages that are instances of type, including subclasses.
     */
    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }

    public <T> Disposable doSubscribe(Class<T> type, Consumer<T> onNext, Consumer<Throwable> onError) {
        return toObservable(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }
}
