/*
 * Contract between a presenter and a view for confirming inbound RFID items. The presenter takes a
 * product code and its difference codes. The view shows the DifferenceCodeResponseModel it gets
 * back.
 */
package com.zenvevan.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.DifferenceCodeResponseModel

interface RfidInConfirmContract{
    abstract class Presenter(view:View):BasePresenterImpl<View>(view){
        abstract fun getDifferenceCode(productCode:String,differenceCodeList:ArrayList<String>)
    }

    interface View : BaseView{
        fun refreshUi(response: DifferenceCodeResponseModel);
    }
}
