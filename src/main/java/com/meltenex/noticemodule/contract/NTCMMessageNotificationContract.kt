/*
 * Connects the message list screen with its presenter. The presenter loads pages and then tells
 * the view which adapter range changed, whether more pages exist and that loading has ended.
 */
package com.meltenex.noticemodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.constants.NTCMMessageNotificationTypeEnum

interface NTCMMessageNotificationContract {

    interface View : BaseView {
        /**
         * positionStart and itemCount describe the rows just added, title rows included. On a
         * refresh the list was cleared first, so the start is 0.
         */
        fun adapterNotifyData(isAppend: Boolean, positionStart: Int, itemCount: Int)
        fun finishLoad(isLoadMore: Boolean)
        /**
         * Follows the page's has-next flag after each successful load.
         */
        fun setEnableLoadMore(enable: Boolean)
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        abstract fun refreshData(isLoadMore: Boolean, type: NTCMMessageNotificationTypeEnum)

        /** 获取详情即标记已读 */
        abstract fun getMessageDetail(messageId: String)
    }
}
