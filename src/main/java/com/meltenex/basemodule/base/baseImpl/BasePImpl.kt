/*
 * Lets a presenter run a request with lambdas instead of an observer subclass. sub builds a
 * Request from the block and wraps it in a CommonObserver that it hands to subscribeSimple. The
 * joined list lets one presenter own others, which onDestroy tears down after its own cleanup.
 */
package com.meltenex.basemodule.base.baseImpl

import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.http.api.HttpResult
import io.reactivex.Observable

/**
 * Kotlin presenter base: BasePresenterImpl plus a request DSL
 * (`sub(observable) { showProgress = false; onSuccess { }; onError { } }`) and presenters
 * joined with `+`, which are destroyed with this one.
 */
abstract class BasePImpl<V : BaseView>(view: V) : BasePresenterImpl<V>(view) {

    private val joined = mutableListOf<BasePresenter>()

    /**
     * What to do with the answer of one request.
     */
    class Request<T> {
        var showProgress: Boolean = true
        // Second name for showProgress with its own JVM accessor names; both names read and write
        // the same field.
        var isShowProgress: Boolean
            @JvmName("isShowProgressValue") get() = showProgress
            @JvmName("setShowProgressValue") set(value) {
                showProgress = value
            }
        // These default to no-ops, so a request with no onSuccess or onError drops that outcome.
        internal var success: (T) -> Unit = {}
        internal var error: (ExceptionEngine.ResponseThrowable) -> Unit = {}

        fun onSuccess(block: (T) -> Unit) {
            success = block
        }

        fun onError(block: (ExceptionEngine.ResponseThrowable) -> Unit) {
            error = block
        }
    }

    fun <T> sub(observable: Observable<HttpResult<T>>, block: Request<T>.() -> Unit) {
        val request = Request<T>().apply(block)
        // showProgress is read here, after the block has run, so setting it anywhere in the block
        // counts. The context is null while mView is null.
        subscribeSimple(observable, object : CommonObserver<T>(mView?.context, request.showProgress) {
            override fun onNext(t: T) {
                request.success(t)
            }

            override fun onError(e: ExceptionEngine.ResponseThrowable) {
                request.error(e)
            }
        })
    }

    fun <T> requestWithScope(observable: Observable<HttpResult<T>>, block: Request<T>.() -> Unit) =
        sub(observable, block)

    internal fun join(other: BasePresenter) {
        joined.add(other)
    }

    /**
     * Joined presenters are destroyed after this one. The list is then cleared, so a second
     * onDestroy does not destroy them twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        joined.forEach { it.onDestroy() }
        joined.clear()
    }
}

/**
 * `presenter + other`: the presenter, which now also destroys other when it is destroyed.
 */
operator fun <P : BasePImpl<*>> P.plus(other: BasePresenter): P {
    // Returns the receiver, so joins chain: presenter + a + b joins both.
    join(other)
    return this
}
