/*
 * A Kotlin object, so one instance holds a Retrofit service that is built lazily on first use.
 * Each public function sends an empty HttpParam body to one POST endpoint declared in
 * NoticeService, where every method is marked as a JSON request. The functions return the
 * service's Observables unchanged.
 */
package com.meltenex.basemodule.api

import com.meltenex.basemodule.http.HttpParam
import com.meltenex.basemodule.http.api.HttpResult
import com.meltenex.basemodule.http.api.RetroAPIFactory
import com.meltenex.basemodule.model.mine_model.CaCertificateNoticeShowStatusModel
import com.meltenex.basemodule.model.notice_model.NoticeModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import java.util.HashMap

/**
 * The message centre's calls of the main screen: the unread summary, clearing it, and whether the
 * CA certificate notice has been shown.
 */
object NoticeApi {

    /**
     * Every endpoint takes the body as a HashMap of strings, so the value HttpParam's end()
     * returns must have that type.
     */
    interface NoticeService {
        @Headers("Content-Type: application/json")
        @POST("api/message/getCaCertificateNoticeShowStatus")
        fun requestCaCertificateNoticeShowStatusModel(@Body params: HashMap<String, String>): Observable<HttpResult<CaCertificateNoticeShowStatusModel>>

        @Headers("Content-Type: application/json")
        @POST("api/message/caCertificateNoticeAlreadyShow")
        fun caCertificateNoticeAlreadyShow(@Body params: HashMap<String, String>): Observable<HttpResult<Boolean>>

        @Headers("Content-Type: application/json")
        @POST("api/message/clearUnread")
        fun clearUnread(@Body params: HashMap<String, String>): Observable<HttpResult<String>>

        @Headers("Content-Type: application/json")
        @POST("api/message/getMessageCollectData")
        fun getMessageCollectData(@Body params: HashMap<String, String>): Observable<HttpResult<NoticeModel>>
    }

    /**
     * lazy defers the RetroAPIFactory call until the first request.
     */
    private val service: NoticeService by lazy { RetroAPIFactory.create(NoticeService::class.java) }

    fun requestCaCertificateNoticeShowStatusModel(): Observable<HttpResult<CaCertificateNoticeShowStatusModel>> =
        service.requestCaCertificateNoticeShowStatusModel(HttpParam.createParams().end())

    /**
     * Sends no data beyond the built params; the answer is a Boolean.
     */
    fun caCertificateNoticeAlreadyShow(): Observable<HttpResult<Boolean>> =
        service.caCertificateNoticeAlreadyShow(HttpParam.createParams().end())

    /** Marks every message of the user read. */
    fun clearUnread(): Observable<HttpResult<String>> = service.clearUnread(HttpParam.createParams().end())

    /** The message types with their unread counts and latest messages. */
    fun getMessageCollectData(): Observable<HttpResult<NoticeModel>> =
        service.getMessageCollectData(HttpParam.createParams().end())
}
