/*
 * Contract for submitting a logistics service reservation: the presenter takes sender and receiver
 * address beans and a list of goods items in one call, and showSuccess is the only view callback.
 */
package com.telvivo.explorepackagingmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.explore_packing.DemandGoodsItemRequestModel
import com.meltenex.basemodule.model.explore_packing.LogisticsServicesReservationAddressInfoBean
import java.util.ArrayList

/**
 * @desc： 物流服务预约 契约接口
 */
interface LogisticsServicesReservationContract {

    interface View : BaseView {
        fun showSuccess()
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        /**
         * Either address bean may be null, but the goods item list must be non-null and of the
         * concrete java.util.ArrayList type.
         */
        abstract fun net(
            sendGoodInfoModel: LogisticsServicesReservationAddressInfoBean?,
            receiveGoodInfoModel: LogisticsServicesReservationAddressInfoBean?,
            commissionGoodInfoModelList: java.util.ArrayList<DemandGoodsItemRequestModel>
        )
    }
}
