/*
 * Subscribes RxBinding click and text-change streams and hands each Disposable to an
 * IDisposeDispatcher, which then owns the subscription's lifetime. Click streams pass through an
 * optional transform. Text streams are sampled with throttleLast, which keeps only the newest text
 * in each window. The built-in helpers deliver on the main thread, while the generic text variant
 * leaves threading to its obsDisplay transform.
 */
package com.meltenex.basemodule.utils.kotlin

import android.view.View
import android.widget.TextView

import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

fun <V : View> IDisposeDispatcher.rxView(v: V, block: V.() -> Disposable) {
    addDisposable(v.block())
}

private fun rxViewClicks(
    disposeDispatcher: IDisposeDispatcher,
    view: View,
    function: ((Observable<Unit>) -> Observable<Unit>)?,
    consumer: Consumer<Unit>
) {
    // A null transform falls back to identity, so raw clicks reach the consumer.
    val displayFunction: (Observable<Unit>) -> Observable<Unit> = function
        ?: {
            it
        }
    val observable = displayFunction(view.clicks())
    disposeDispatcher.addDisposable(observable.subscribe(consumer))
}

fun <T> IDisposeDispatcher.rxViewTextThrottleLastChange(
    view: TextView,
    l: Long = 1000,
    obsDisplay: (Observable<CharSequence>) -> Observable<T>,
    next: Consumer<T>
) {
    // With l = 1000, typing "a", "ab" and "abc" within one window emits only "abc".
    val observable = view.textChanges()
        .throttleLast(l, TimeUnit.MILLISECONDS)
    // There is no observeOn here, so values arrive on RxJava's computation scheduler unless
    // obsDisplay switches threads.
    addDisposable(obsDisplay(observable).subscribe(next))
}

/**
 * 防止快速点击默认间隔1秒
 */
fun IDisposeDispatcher.rxViewThrottle1Click(view: View, next: Consumer<Unit>) {
    // The first click passes and the rest are dropped for one second, so a double tap 300 ms apart
    // fires once.
    rxViewClicks(this, view, {
        it.throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
    }, next)
}

/**
 * 控制Text字符变化的n毫秒内只回调最后一个event
 */
fun IDisposeDispatcher.rxViewTextThrottleLastChange(
    view: TextView,
    l: Long = 1000,
    next: Consumer<CharSequence>
) {
    // The sampled text is delivered on the main thread, so next may update views.
    addDisposable(view.textChanges().throttleLast(l, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread()).subscribe(next))
}
