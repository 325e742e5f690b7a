/*
 * Pairs a view whose one callback reports a success flag and a nullable error with a presenter
 * that takes an AddressModel to add; the presenter's view parameter and type argument are both
 * nullable.
 */
package com.meltenex.workbench.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.mine_model.AddressModel

interface AddAddressContract {
    interface V : BaseView{
        fun onAddAddressResult(isSuccess: Boolean, t: ExceptionEngine.ResponseThrowable?)
    }

    abstract class P(view: V?) : BasePresenterImpl<V?>(view) {
       abstract fun requestAddAddress(address: AddressModel)
    }

}
