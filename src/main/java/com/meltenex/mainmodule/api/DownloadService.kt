package com.meltenex.mainmodule.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * <b>功能描述：下载文件service</b><br>
 */
interface DownloadService {

    /**
     * 下载文件
     */
    @Streaming
    @GET
    suspend fun suspendDownloadFile(@Url downloadUrl: String?): ResponseBody?

}
