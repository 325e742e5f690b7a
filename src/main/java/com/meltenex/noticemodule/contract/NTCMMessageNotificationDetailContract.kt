/*
 * Connects the message detail screen with its presenter. The presenter fetches one message and
 * hands it to refreshUi, and it also formats the total count shown on that screen.
 */
package com.meltenex.noticemodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.notice_model.CustomerMessageDetailResponseModel

interface NTCMMessageNotificationDetailContract {

    interface View : BaseView {
        /**
         * Receives the full detail model only after a successful response.
         */
        fun refreshUi(t: CustomerMessageDetailResponseModel)
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        abstract fun getMessageDetail(messageId: String)

        /** 托盘总块数 */
        abstract fun getCount(model: CustomerMessageDetailResponseModel): String
    }
}
