/*
 * Builds request bodies for the message center and sends them through a single service made by
 * RetroAPIFactory. Numbers are turned into strings before they go in the map, and each call
 * returns a cold Observable for the caller to subscribe.
 */
package com.meltenex.noticemodule.api

import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.constants.NTCMMessageNotificationTypeEnum
import com.meltenex.basemodule.http.HttpParam
import com.meltenex.basemodule.http.api.HttpResult
import com.meltenex.basemodule.http.api.RetroAPIFactory
import com.meltenex.basemodule.model.notice_model.CustomerMessageDetailResponseModel
import com.meltenex.basemodule.model.notice_model.CustomerMessageListResponseModel
import io.reactivex.Observable

/**
 * 消息中心接口
 */
object NTCMApi {
    /**
     * Created once, when the object is first used, and shared by both calls.
     */
    private val service: NTCMService = RetroAPIFactory.create(NTCMService::class.java)

    /**
     * pushType is the enum's numeric type as text. The presenter asks for page 1 on a refresh and
     * the next page on load more.
     */
    fun searchMessageList(type: NTCMMessageNotificationTypeEnum, pageNum: Int, pageSize: Int):
            Observable<HttpResult<PageInfo<CustomerMessageListResponseModel>>> =
        service.searchMessageList(
            HttpParam.createParams()
                .putParam("pushType", type.type.toString())
                .putParam("pageNum", pageNum.toString())
                .putParam("pageSize", pageSize.toString())
                .end()
        )

    /** 获取消息详情，同时标记为已读 */
    fun getMessageDetail(messageId: String): Observable<HttpResult<CustomerMessageDetailResponseModel>> =
        service.getMessageDetail(HttpParam.createParams().putParam("messageId", messageId).end())
}
