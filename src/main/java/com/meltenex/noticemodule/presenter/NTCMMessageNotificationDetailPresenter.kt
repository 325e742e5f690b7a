/*
 * Loads one message's detail and passes it to the view, or shows the error text on failure. It
 * also sums the item counts into one formatted string for display.
 */
package com.meltenex.noticemodule.presenter

import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.notice_model.CustomerMessageDetailResponseModel
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.basemodule.utils.kotlin.parseDouble
import com.meltenex.noticemodule.api.NTCMApi
import com.meltenex.noticemodule.contract.NTCMMessageNotificationDetailContract

class NTCMMessageNotificationDetailPresenter(view: NTCMMessageNotificationDetailContract.View) :
    NTCMMessageNotificationDetailContract.Presenter(view) {

    override fun getMessageDetail(messageId: String) {
        subscribeSimple(NTCMApi.getMessageDetail(messageId),
            object : CommonObserver<CustomerMessageDetailResponseModel>(mView.context) {
                override fun onNext(t: CustomerMessageDetailResponseModel) {
                    mView?.refreshUi(t)
                }

                override fun onError(e: ExceptionEngine.ResponseThrowable) {
                    // On failure the view gets only the error text, and refreshUi is not called.
                    mView?.showMessage(e.message)
                }
            })
    }

    /**
     * Each item count goes through parseDouble and the results are summed, then formatted with
     * thousands grouping and up to three decimals. Counts "1200" and "34.5" give 1234.5, shown as
     * "1,234.5"; an empty list gives "0".
     */
    override fun getCount(model: CustomerMessageDetailResponseModel): String =
        formatNumber(model.messageItem.sumOf { parseDouble(it.count) }.toString(), "#,##0.###")
}
