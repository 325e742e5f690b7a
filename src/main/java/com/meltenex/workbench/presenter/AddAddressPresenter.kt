/*
 * Submits a new address and reports the outcome to a view that may be null, using one callback for
 * both paths.
 */
package com.meltenex.workbench.presenter

import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.mine_model.AddressModel
import com.meltenex.workbench.api.MineApi
import com.meltenex.workbench.contract.AddAddressContract

class AddAddressPresenter(v: AddAddressContract.V?) : AddAddressContract.P(v) {
    override fun requestAddAddress(model: AddressModel) {
        // Success passes the server's boolean with no error. Any failure reports false together
        // with the throwable, so the view handles both cases in onAddAddressResult.
        subscribeSimple(MineApi.getInstance().addAddress(model),
                object : CommonObserver<Boolean>(mView?.context) {
                    override fun onNext(t: Boolean) {
                        mView?.onAddAddressResult(t, null)
                    }

                    override fun onError(throwable: ExceptionEngine.ResponseThrowable?) {
                        mView?.onAddAddressResult(false, throwable)
                    }
                })
    }
}
