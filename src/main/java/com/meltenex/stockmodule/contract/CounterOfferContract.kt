/*
 * Declares the view and presenter pair for a paged list of recycle-out records. The presenter's
 * netList loads a page, either as a refresh or as the next page, optionally filtered by code, and
 * keeps the records it exposes through getModelList. The view receives paging state through
 * refreshData and is told to stop refreshing through closeRefresh.
 */
package com.meltenex.stockmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.stock_model.SearchRecycleOutListResponseModel

interface CounterOfferContract{

    interface View: BaseView {

        fun refreshData(isRefresh: Boolean ,hasMore: Boolean, page: Int, pageSize: Int)

        fun closeRefresh()

    }



    abstract class Presenter(view: View) : BasePresenterImpl<View>(view){

        abstract fun netList(isRefresh: Boolean, code: String?)

        abstract fun getModelList(): MutableList<SearchRecycleOutListResponseModel>
    }
}
