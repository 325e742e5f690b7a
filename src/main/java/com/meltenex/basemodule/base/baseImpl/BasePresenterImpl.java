/*
 * Wraps network Observables for presenters. toSubscribe applies BaseApi.handleResult with a
 * lifecycle event and subject, records each subscription's Disposable in a CompositeDisposable,
 * wraps the stream in RetrofitCache.load under a key, then subscribes the CommonObserver. The
 * constructor calls start(), which reads the view's lifecycle subject, so the view must be usable
 * at construction. onDestroy disposes every recorded subscription and drops the view; the
 * subscribe helpers fill in defaults for toSubscribe.
 */
package com.meltenex.basemodule.base.baseImpl;

import com.meltenex.basemodule.base.ActivityLifeCycleEvent;
import com.meltenex.basemodule.base.BaseApi;
import com.meltenex.basemodule.base.BasePresenter;
import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.RetrofitCache;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

public abstract class BasePresenterImpl<T extends BaseView> implements BasePresenter {

    protected PublishSubject<ActivityLifeCycleEvent> lifecycleSubject;

    public T mView;

    private CompositeDisposable compositeDisposable;

    public BasePresenterImpl(T mView){
        this.mView = mView;
        compositeDisposable = new CompositeDisposable();
        // Runs before any subclass constructor body, so an overriding start sees subclass fields
        // unset.
        start();
    }
    protected void addDisposable(Disposable disposable){
        compositeDisposable.add(disposable);
    }

    protected void subscribeSimple(Observable observable, CommonObserver observer) {
        // Defaults: key "TempKey", the DESTROY event, this presenter's subject, no cache load but
        // cache save.
        toSubscribe(observable, observer, "TempKey", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
    }

    protected void subscribeWithEvent(Observable observable, CommonObserver observer, String key, ActivityLifeCycleEvent event, PublishSubject<ActivityLifeCycleEvent> lifecycleSubject, boolean isLoadCache) {
        toSubscribe(observable, observer, key, event, lifecycleSubject, isLoadCache, true);
    }

    protected void subscribeWithKey(Observable observable, CommonObserver observer, String key, boolean isLoadCache) {
        toSubscribe(observable, observer, key, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, isLoadCache, true);
    }

    protected void subscribeTemp(Observable observable, CommonObserver observer, boolean isLoadCache) {
        // Shares "TempKey" with subscribeSimple, so cached results from different requests
        // overwrite each other; for that reason the cache is never loaded here.
        toSubscribe(observable, observer, "TempKey", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
    }

    @Override
    public void onDestroy() {
        if (compositeDisposable != null) {
            // After dispose, the CompositeDisposable disposes any disposable added later at once.
            compositeDisposable.dispose();
        }
        if (mView != null){
            mView=null;
        }
    }

    @Override
    public void start() {
        lifecycleSubject = mView.getLifecycleSubject();
    }


    public void toSubscribe(Observable observable, CommonObserver observer, String key, ActivityLifeCycleEvent event, PublishSubject<ActivityLifeCycleEvent> lifecycleSubject, boolean isLoadCache, boolean isSaveCache) {
        // The cast is needed because the raw Observable types the callback argument as Object;
        // recording happens on subscribe, so onDestroy can cancel subscriptions still running.
        observable = RetrofitCache.load( key, observable
                .compose(BaseApi.handleResult( event, lifecycleSubject))
                .doOnSubscribe( disposable -> {
                    addDisposable( (Disposable) disposable );
                }), isLoadCache, isSaveCache );
        observable.subscribe( observer );
    }

}
