/*
 * Declares the two message center endpoints for Retrofit. Each POSTs a map of strings as the
 * request body and returns an Observable of the wrapped result, so no request runs until it is
 * subscribed.
 */
package com.meltenex.noticemodule.api

import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.http.api.HttpResult
import com.meltenex.basemodule.model.notice_model.CustomerMessageDetailResponseModel
import com.meltenex.basemodule.model.notice_model.CustomerMessageListResponseModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import java.util.HashMap

/**
 * 消息中心：消息列表与消息详情
 */
interface NTCMService {

    /**
     * Takes pushType, pageNum and pageSize, all as strings, and returns one page of list items.
     */
    @Headers("Content-Type: application/json")
    @POST("api/message/searchCustomerMessageList")
    fun searchMessageList(@Body map: HashMap<String, String>): Observable<HttpResult<PageInfo<CustomerMessageListResponseModel>>>

    /**
     * The body carries only messageId.
     */
    @Headers("Content-Type: application/json")
    @POST("api/message/getCustomerMessageDetail")
    fun getMessageDetail(@Body map: HashMap<String, String>): Observable<HttpResult<CustomerMessageDetailResponseModel>>
}
