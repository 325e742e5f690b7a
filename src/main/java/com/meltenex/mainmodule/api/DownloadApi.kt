/*
 * Holds one lazily created instance, with synchronized initialization, that builds the Retrofit
 * download service once and forwards suspend file downloads to it.
 */
package com.meltenex.mainmodule.api

import com.meltenex.basemodule.http.api.RetroAPIFactory
import okhttp3.ResponseBody

class DownloadApi {

    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DownloadApi()
        }
    }

    private var downLoadService: DownloadService? = null

    init {
        downLoadService = RetroAPIFactory.create(DownloadService::class.java)
    }

    /**
     * Yields null only when downLoadService is null; otherwise returns the streamed body, which
     * the caller must read and close.
     */
    suspend fun suspendDownloadFile(downloadUrl: String?): ResponseBody? = downLoadService?.suspendDownloadFile(downloadUrl)

}
