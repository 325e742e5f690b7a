/*
 * Submits a logistics service reservation. net shows progress, then rejects a missing sender or
 * receiver address with a toast. It then sends both addresses and the goods list through
 * applyDemandReservation. Every path dismisses the progress: success asks the view to show its
 * success state, and failure shows the error message in a toast.
 */
package com.telvivo.explorepackagingmodule.presenter

import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.explore_packing.DemandGoodsItemRequestModel
import com.meltenex.basemodule.model.explore_packing.LogisticsServicesReservationAddressInfoBean
import com.meltenex.basemodule.utils.ToastUtils
import com.telvivo.explorepackagingmodule.api.LogisticsRecordApi
import com.telvivo.explorepackagingmodule.contract.LogisticsServicesReservationContract

class LogisticsServicesReservationPresenter(view: LogisticsServicesReservationContract.View) : LogisticsServicesReservationContract.Presenter(view){

    override fun net(
        sendGoodInfoModel: LogisticsServicesReservationAddressInfoBean?,
        receiveGoodInfoModel: LogisticsServicesReservationAddressInfoBean?,
        commissionGoodInfoModelList: ArrayList<DemandGoodsItemRequestModel>
    ) {
        if (mView == null) return
        // Progress is shown before validation, so each early return below must dismiss it or the
        // indicator stays on screen.
        mView.showProgress()

        // The sender is checked first; if both addresses are missing, only the sender toast
        // appears.
        if (sendGoodInfoModel == null) {
            ToastUtils.showToast("发货信息未填")
            mView.dismissProgress()
            return
        }

        if (receiveGoodInfoModel == null) {
            ToastUtils.showToast("收货信息未填")
            mView.dismissProgress()
            return
        }

        // The goods list is passed as given; this method does not check whether it is empty.
        val observable = LogisticsRecordApi.getInstance()
            .applyDemandReservation(
                sendGoodInfoModel,
                receiveGoodInfoModel,
                commissionGoodInfoModelList
            )

        subscribeSimple(
            observable,
            object : CommonObserver<Any>(mView.context, false) {
                override fun onNext(t: Any) {
                    // The view may have detached before the response arrives; in that case the
                    // result is dropped.
                    if (mView == null) return
                    mView.dismissProgress()
                    mView.showSuccess()
                }

                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    if (mView == null) return
                    mView.dismissProgress()
                    ToastUtils.showToast(t.message)
                }

            }
        )


    }

}
