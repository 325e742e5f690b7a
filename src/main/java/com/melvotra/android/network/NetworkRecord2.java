/*
 * Collects the timing, size, status and captured payloads of one network request and flattens them
 * into a JSON event. Every event carries the URL, method, status, sizes, start time and duration.
 * Headers, the text response body and error info are added only when the status falls outside
 * 200–399.
 */
package com.melvotra.android.network;

import android.text.TextUtils;

import org.json.JSONObject;

import com.melvotra.android.net.ApiClient;
import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.JsonUtils;
import com.melvotra.android.util.StringUtils2;

public class NetworkRecord2 {


    public String name;

    public String id;

    public String url;

    public String method;

    public int statusCode;

    public long startTime;

    public long endTime;

    public String errorInfo;

    public HttpPayload requestRecord;

    public HttpPayload responseRecord;

    public String host;

    private long requestSize;

    private long responseSize;

    public Boolean success;

    public boolean flagged;


    private static final String LOG_TAG = "q";

    /**
     * Start time is stamped at construction, so duration is measured from when the record is
     * created. For example, a start of 1000 and an endTime of 1250 give $duration 250.
     */
    public NetworkRecord2(String name,String id) {
        this.name = name;
        this.id = id;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Negative sizes are clamped, so an unknown length of -1 is stored as 0.
     */
    public void setResponseSize(long responseSize) {
        this.responseSize=Math.max(0,responseSize);
    }

    public void setRequestSize(long requestSize) {
        this.requestSize = Math.max(0,requestSize);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        fillJson(json);
        return json.toString();
    }

    /**
     * The header lookup is case-sensitive. Only a lowercase "content-type" key is checked, and its
     * value must be a text type.
     */
    private boolean isTextResponse() {
        if (null != responseRecord && null != responseRecord.headers && responseRecord.headers.containsKey("content-type")) {
            Object value = responseRecord.headers.get("content-type");
            if (null != value && StringUtils2.isTextType(value.toString())) {
                return true;
            }
        }
        return false;
    }

    public void fillJson(JSONObject json) {
        try {
            json.putOpt("$url", url);
            json.put("$method", method);

            json.put("$status_code", statusCode);
            json.put("$request_size", requestSize);
            // The keys below are written on every call. $begin_time is startTime, and $duration is
            // endTime minus startTime.
            json.putOpt("$response_size", responseSize);
            json.put("$begin_time", startTime);
            json.put("$duration", endTime - startTime);
            json.put("$lib_class_id", 0);

            // Headers, body and error details are only added for failed requests
            if (!NetworkConstants.isSuccessOrRedirect(statusCode)) {
                if (null != requestRecord) {
                    if (null != requestRecord.headers) {
                        json.put("$req_headers", JsonUtils.mapToJson(requestRecord.headers).toString());
                    } else {
                        json.put("$req_headers", "");
                    }
                }


                if (null != responseRecord) {
                    if (null != responseRecord.headers) {
                        json.put("$resp_headers", JsonUtils.mapToJson(responseRecord.headers).toString());
                    } else {
                        json.put("$resp_headers", "");
                    }


                    // A body is included only when it is non-empty and the response is text, and
                    // it passes through prepareBody first. Otherwise the key is still written as
                    // "".
                    if (!TextUtils.isEmpty(responseRecord.body) && isTextResponse()) {
                        json.put("$resp_body", StringUtils2.prepareBody(responseRecord.body));
                    } else {
                        json.put("$resp_body", "");
                    }


                }
                // $error_info is always present for failed statuses, as "" when there is no error
                // text.
                if (!TextUtils.isEmpty(errorInfo)) {
                    json.put("$error_info", errorInfo);

                } else {
                    json.put("$error_info", "");

                }
            }
        } catch (Exception ex) {
            AppLog.info(AppLog.fallbackTag, ex);
        }
    }

    /**
     * True when the URL contains the API client's URL. A null URL is never filtered.
     */
    public boolean isFiltered() {
        return url != null && url.contains(ApiClient.getApiUrl());
    }
}
