/*
 * Holds shared limits and header names for recorded traffic, plus small helpers that parse a media
 * type, decide whether a body is worth keeping, and classify status codes.
 */
package com.melvotra.android.network;

import com.melvotra.android.util.AppLog;

import okhttp3.MediaType;

public class NetworkConstants {
    /**
     * 500 × 1024 = 512,000, used as a byte count.
     */
    public static final int MAX_BODY_SIZE = 500 * 1024;

    /**
     * 6 × 3600 × 1000 = 21,600,000 milliseconds, which is six hours.
     */
    public static final long CACHE_MAX_AGE = 6 * 3600 * 1000;

    public static final String CONTENT_TYPE_KEY = "Content-Type";

    public static final String CHARSET_KEY = "Charset";

    /**
     * Returns null instead of throwing when the string cannot be parsed.
     */
    static MediaType parseMediaType(String type) {
        try {
            return MediaType.parse(type);
        } catch (Exception ignored) {
            // Parse unsuccessful.
            return null;
        }
    }


    /**
     * A null content type means there is nothing to classify, so the body is not recorded.
     */
    static boolean isBodyRecordable(NameValuePair contentType) {
        if (null == contentType) {
            return false;
        }


        // Text and image bodies are always recorded; other types only when JSON or XML.
        AppLog.info(AppLog.fallbackTag, "content type is:" + contentType.name);
        if ("text".equalsIgnoreCase(contentType.name) || "image".equalsIgnoreCase(contentType.name)) {
            return true;
        } else {
            // For example, a type named "application" with value "vnd.api+JSON" is lowercased and
            // matches "json", so it is recorded.
            String value = contentType.value.toLowerCase();
            if (value.contains("json") || value.contains("xml")) {
                return true;
            }
        }


        return false;
    }


    /**
     * 204 and 302 count, while 404 and 500 do not.
     */
    public static boolean isSuccessOrRedirect(int statusCode){
        return isSuccess(statusCode) || isRedirect(statusCode);
    }
    static boolean isSuccess(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    static boolean isRedirect(int statusCode) {
        return statusCode >= 300 && statusCode < 400;
    }
}
