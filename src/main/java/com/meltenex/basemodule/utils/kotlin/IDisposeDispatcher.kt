/*
 * Receives each subscription that the Rx view extensions create.
 */
package com.meltenex.basemodule.utils.kotlin

import io.reactivex.disposables.Disposable

interface IDisposeDispatcher {

    fun addDisposable(disposable: Disposable)
}
