/*
 * Pages through one message type's list and inserts a date title row wherever the day changes. On
 * each result it tells the view the added range, whether more pages exist and that loading has
 * ended. It also opens a message's detail without using the reply.
 */
package com.meltenex.noticemodule.presenter

import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.constants.NTCMMessageNotificationTypeEnum
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.notice_model.CustomerMessageDetailResponseModel
import com.meltenex.basemodule.model.notice_model.CustomerMessageListResponseModel
import com.meltenex.noticemodule.api.NTCMApi
import com.meltenex.noticemodule.contract.NTCMMessageNotificationContract

class NTCMMessageNotificationPresenter(view: NTCMMessageNotificationContract.View) :
    NTCMMessageNotificationContract.Presenter(view) {

    /** 列表数据：每个日期前插入一行日期标题（isTitle = true） */
    val itemList: MutableList<CustomerMessageListResponseModel> = mutableListOf()
    /**
     * The last page that loaded successfully; it changes only in onNext, so a failed load-more
     * asks for the same page again.
     */
    private var pageNum = 1

    override fun refreshData(isLoadMore: Boolean, type: NTCMMessageNotificationTypeEnum) {
        // A refresh always asks for page 1; load more asks for the page after the last success.
        val page = if (isLoadMore) pageNum + 1 else 1
        subscribeSimple(NTCMApi.searchMessageList(type, page, PAGE_SIZE),
            object : CommonObserver<PageInfo<CustomerMessageListResponseModel>>(mView.context, false) {
                override fun onNext(t: PageInfo<CustomerMessageListResponseModel>) {
                    pageNum = page
                    // Cleared only once the response arrives, so a failed refresh keeps the old
                    // rows.
                    if (!isLoadMore) itemList.clear()
                    val start = itemList.size
                    for (item in t.list ?: emptyList()) {
                        // The day is the text before the first space of pushTime; with no space
                        // the whole string is used.
                        val day = item.pushTime.substringBefore(" ")
                        // The last row may be a title, whose pushTime is already the bare day, so
                        // the comparison still matches. A page that starts on the day the previous
                        // page ended gets no second title.
                        val lastDay = itemList.lastOrNull()?.pushTime?.substringBefore(" ")
                        if (day != lastDay) {
                            // The title is a copy of the first item of that day, with pushTime cut
                            // to the day and isTitle set.
                            itemList.add(item.copy(pushTime = day, isTitle = true))
                        }
                        itemList.add(item)
                    }
                    // The range covers every row added in this call; a null page list gives a
                    // count of 0.
                    mView?.adapterNotifyData(isLoadMore, start, itemList.size - start)
                    mView?.setEnableLoadMore(t.isHasNextPage)
                    mView?.finishLoad(isLoadMore)
                }

                override fun onError(e: ExceptionEngine.ResponseThrowable) {
                    mView?.finishLoad(isLoadMore)
                    mView?.showMessage(e.message)
                }
            })
    }

    /**
     * The request is sent only for its effect on the server; both the reply and any error are
     * dropped.
     */
    override fun getMessageDetail(messageId: String) {
        subscribeSimple(NTCMApi.getMessageDetail(messageId),
            object : CommonObserver<CustomerMessageDetailResponseModel>(mView.context, false) {
                override fun onNext(t: CustomerMessageDetailResponseModel) {}

                override fun onError(e: ExceptionEngine.ResponseThrowable) {}
            })
    }

    companion object {
        /**
         * Both the first page and each later page use this size.
         */
        private const val PAGE_SIZE = 15
    }
}
