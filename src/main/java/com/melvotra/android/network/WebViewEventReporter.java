/*
 * Builds NetworkRecord2 events for WebView page loads and load errors and hands each to the
 * UrlStreamHookFactory singleton. reportLoad covers plain load phases and reportError the
 * code-and-description error form. reportWebError takes the API 23 request and error objects,
 * which buildErrorDetails packs with the request headers into the request payload.
 */
package com.melvotra.android.network;

import android.annotation.TargetApi;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import androidx.annotation.RequiresApi;

import com.melvotra.android.util.AppLog;

import java.util.HashMap;

class WebViewEventReporter {
    /**
     * The method is fixed to GET, and only a Complete event gets status 200; other event types
     * leave statusCode unset here.
     */
    void reportLoad(EventType eventType, String url, String uuid) {
        NetworkRecord2 networkRecord2 = new NetworkRecord2(uuid, eventType.toString());
        networkRecord2.method = "GET";
        networkRecord2.url = url;
        if (eventType == EventType.Complete) {
            networkRecord2.statusCode = 200;
        }
        AppLog.debug("postWebViewLoadEvent");
        UrlStreamHookFactory.getInstance().recordEvent(networkRecord2);
    }

    void reportError(int errorCode, String description, String url, String uuid) {
        NetworkRecord2 networkRecord2 = new NetworkRecord2(uuid, EventType.Errors.toString());
        networkRecord2.url = url;
        networkRecord2.errorInfo = description;
        // The response payload stays empty, and the error code goes into the request payload as a
        // map under errorCode.
        networkRecord2.responseRecord = new HttpPayload();
        HashMap hashMap = new HashMap();
        hashMap.put("errorCode", Integer.valueOf(errorCode));
        if(networkRecord2.requestRecord==null) {
            networkRecord2.requestRecord = new HttpPayload();
        }
        networkRecord2.requestRecord.setError(hashMap);
        AppLog.debug("postWebViewError");
        UrlStreamHookFactory.getInstance().recordEvent(networkRecord2);
    }

    @TargetApi(23)
    void reportWebError(WebResourceRequest webResourceRequest, WebResourceError webResourceError, String uuid) {
        // With neither object there is nothing to report, so no event is sent.
        if (webResourceRequest == null && webResourceError == null) {
            return;
        }
        NetworkRecord2 networkRecord2 = new NetworkRecord2(uuid, EventType.Errors.toString());
        // Each field is copied only when its source is non-null, so a missing request or
        // description leaves that field unset.
        if (webResourceRequest != null) {
            networkRecord2.method = webResourceRequest.getMethod();
        }
        if (webResourceRequest != null && webResourceRequest.getUrl() != null) {
            networkRecord2.url = webResourceRequest.getUrl().toString();
        }
        if (webResourceError != null && webResourceError.getDescription() != null) {
            networkRecord2.errorInfo = webResourceError.getDescription().toString();
        }
        networkRecord2.requestRecord = buildErrorDetails(webResourceRequest, webResourceError);
        AppLog.debug("postWebViewError 2");
        UrlStreamHookFactory.getInstance().recordEvent(networkRecord2);
    }

    @RequiresApi(api = 23)
    private HttpPayload buildErrorDetails(WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        WebViewErrorInfo webViewErrorInfo = new WebViewErrorInfo();
        webViewErrorInfo.Request = new WebViewErrorInfo.RequestInfo(webResourceRequest);
        webViewErrorInfo.Error = new WebViewErrorInfo.ErrorInfo(webResourceError);
        // A null request gives a payload built from null headers, and the error info object is
        // still attached.
        HttpPayload httpPayload = new HttpPayload(webResourceRequest == null ? null : webResourceRequest.getRequestHeaders());
        httpPayload.setError(webViewErrorInfo);
        return httpPayload;
    }
}
