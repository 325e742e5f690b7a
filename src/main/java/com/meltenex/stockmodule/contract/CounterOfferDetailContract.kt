/*
 * Declares the view and presenter pair for one recycle-out record. The presenter loads the record
 * by id and passes it to refreshUi. getDetailModel is nullable, so callers must handle having no
 * model. The presenter also runs a file download and the stock-out, and the view receives the
 * outcome through gotoSuccess.
 */
package com.meltenex.stockmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.constants.TopImageCenterTextAndCenterHintEnum
import com.meltenex.basemodule.model.stock_model.GetRecycleOutDetailResponseModel

interface CounterOfferDetailContract{


    interface View: BaseView {

        fun refreshUi(model: GetRecycleOutDetailResponseModel)

        fun gotoSuccess(type: TopImageCenterTextAndCenterHintEnum)
    }



    abstract class Presenter(view: View) : BasePresenterImpl<View>(view){

        abstract fun getRecycleOutDetail(id: String)

        abstract fun getDetailModel(): GetRecycleOutDetailResponseModel?

        abstract fun processDownLoad(url: String?, fileName: String?)

        /**
         * isHandMade tells the stock-out whether the code was entered by hand rather than supplied
         * another way.
         */
        abstract fun recycleStockOut(id: String, code: String, isHandMade: Boolean)


    }
}
