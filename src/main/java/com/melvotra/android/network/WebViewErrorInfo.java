/*
 * Copies the details of a WebView resource request and error into plain public fields that Java
 * serialization can store, with readable toString output. RequestInfo and ErrorInfo each fill
 * themselves from the platform object in their constructor. Given null, they keep default values:
 * false, 0 or null.
 */
package com.melvotra.android.network;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import java.io.Serializable;

/**
 * WebView error information wrapper for serialization.
 * Contains request/response details for WebView network errors.
 */
public class WebViewErrorInfo implements Serializable {

    /** Request information */
    public RequestInfo Request;

    /** Error information */
    public ErrorInfo Error;

    @Override
    public String toString() {
        // Each nested part prints through its own toString, and an absent part shows as null.
        return "WebViewErrorInfo{" +
                "Request=" + Request +
                ", Error=" + Error +
                '}';
    }

    /**
     * WebView request information wrapper.
     */
    public static class RequestInfo implements Serializable {

        /** Whether the request was triggered by a gesture */
        public boolean HasGesture;

        /** Whether the request is for the main frame */
        public boolean IsForMainFrame;

        /** Whether the request is a redirect (API 24+) */
        public Boolean IsRedirect;

        /**
         * WebResourceRequest exists from API 21. A null request leaves both flags false and
         * IsRedirect null.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public RequestInfo(WebResourceRequest request) {
            if (request == null) {
                return;
            }
            this.HasGesture = request.hasGesture();
            this.IsForMainFrame = request.isForMainFrame();

            // isRedirect exists only from API 24, so below that IsRedirect stays null; the boxed
            // Boolean keeps "unknown" apart from false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.IsRedirect = request.isRedirect();
            }
        }

        @Override
        public String toString() {
            // The format mirrors the field names, so logged output maps directly onto the fields.
            return "Request{" +
                    "HasGesture=" + HasGesture +
                    ", IsForMainFrame=" + IsForMainFrame +
                    ", IsRedirect=" + IsRedirect +
                    '}';
        }
    }

    /**
     * WebView error information wrapper.
     */
    public static class ErrorInfo implements Serializable {

        /** Error code */
        public int ErrorCode;

        /** Human-readable error code name */
        public String ErrorCodeName;

        /**
         * WebResourceError needs API 23. A null error leaves ErrorCode 0 and ErrorCodeName null.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        public ErrorInfo(WebResourceError error) {
            if (error == null) {
                return;
            }
            this.ErrorCode = error.getErrorCode();

            // A known code gets a qualified name, so an error whose code equals
            // WebViewClient.ERROR_TIMEOUT gets "WebViewClient.ERROR_TIMEOUT". Any other code
            // leaves the name null.
            String codeName = codeToName(this.ErrorCode);
            if (codeName != null) {
                this.ErrorCodeName = "WebViewClient." + codeName;
            }
        }

        @Override
        public String toString() {
            return "Error{" +
                    "ErrorCode=" + ErrorCode +
                    ", ErrorCodeName='" + ErrorCodeName + '\'' +
                    '}';
        }

        /**
         * Matches the code against the listed WebViewClient error constants and returns that
         * constant's field name.
         */
        private static String codeToName(int errorCode) {
            switch (errorCode) {
                case WebViewClient.ERROR_AUTHENTICATION:
                    return "ERROR_AUTHENTICATION";
                case WebViewClient.ERROR_BAD_URL:
                    return "ERROR_BAD_URL";
                case WebViewClient.ERROR_CONNECT:
                    return "ERROR_CONNECT";
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                    return "ERROR_FAILED_SSL_HANDSHAKE";
                case WebViewClient.ERROR_FILE:
                    return "ERROR_FILE";
                case WebViewClient.ERROR_FILE_NOT_FOUND:
                    return "ERROR_FILE_NOT_FOUND";
                case WebViewClient.ERROR_HOST_LOOKUP:
                    return "ERROR_HOST_LOOKUP";
                case WebViewClient.ERROR_IO:
                    return "ERROR_IO";
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                    return "ERROR_PROXY_AUTHENTICATION";
                case WebViewClient.ERROR_REDIRECT_LOOP:
                    return "ERROR_REDIRECT_LOOP";
                case WebViewClient.ERROR_TIMEOUT:
                    return "ERROR_TIMEOUT";
                case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                    return "ERROR_TOO_MANY_REQUESTS";
                case WebViewClient.ERROR_UNKNOWN:
                    return "ERROR_UNKNOWN";
                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                    return "ERROR_UNSUPPORTED_AUTH_SCHEME";
                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                    return "ERROR_UNSUPPORTED_SCHEME";
                // Codes outside the list return null, and the caller then leaves ErrorCodeName
                // unset.
                default:
                    return null;
            }
        }
    }
}
