/*
 * Declares the pair for confirming transport records: getList loads the logistics response for an
 * id and tab, and shippingRecordConfirm submits the chosen item list for that id.
 */
package com.meltenex.stockmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.LogisticsItemListResponse
import com.meltenex.basemodule.model.LogisticsItemResponse
import java.util.ArrayList

interface TransportRecordConfirmContract {

    interface View : BaseView {

        fun refreshUI(tab: Int, response: LogisticsItemResponse)
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {

        abstract fun getList(tab: Int, id: String)

        /**
         * Takes a concrete java.util.ArrayList rather than a Kotlin List, so callers must pass
         * that exact type.
         */
        abstract fun shippingRecordConfirm(id: String, list: ArrayList<LogisticsItemListResponse>)
    }
}
