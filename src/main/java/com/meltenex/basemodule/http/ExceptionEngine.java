/*
 * Maps every request failure to one ResponseThrowable type with a numeric code and a message that
 * can be shown. handleException() tests the cause against known types in a fixed order and uses
 * the code and message of the first match. ResponseThrowable overrides getMessage() to return its
 * public message field.
 */
package com.meltenex.basemodule.http;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import retrofit2.HttpException;

/**
 * Turns any failure of a request into a ResponseThrowable with a code and a message the screens
 * can show: the server's own code and message for a failed answer, the HTTP status for an HTTP
 * error, and fixed codes for network, parse and unknown errors.
 */
public class ExceptionEngine {

    /** Unknown error */
    public static final int UNKNOWN = 1000;
    /** The answer could not be parsed */
    public static final int PARSE_ERROR = 1001;
    /** No connection, unknown host or time-out */
    public static final int NETWORK_ERROR = 1002;
    /** HTTP status other than 2xx */
    public static final int HTTP_ERROR = 1003;

    public static ResponseThrowable handleException(Throwable e) {
        // An already mapped failure passes through unchanged, so calling handleException() twice
        // does not wrap it twice.
        if (e instanceof ResponseThrowable) {
            return (ResponseThrowable) e;
        }
        ResponseThrowable ex;
        if (e instanceof ServerException) {
            ServerException se = (ServerException) e;
            // The server's code and message are kept as they are, so this code can be any value
            // the server sends.
            ex = new ResponseThrowable(e, se.getCode());
            ex.message = se.getMessage();
        } else if (e instanceof HttpException) {
            HttpException he = (HttpException) e;
            // The real status becomes the code. For example, a 404 gives code 404 and a message
            // ending in "(404)".
            ex = new ResponseThrowable(e, he.code());
            ex.message = "网络错误(" + he.code() + ")";
        } else if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new ResponseThrowable(e, PARSE_ERROR);
            ex.message = "解析错误";
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponseThrowable(e, NETWORK_ERROR);
            ex.message = "网络连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex = new ResponseThrowable(e, NETWORK_ERROR);
            ex.message = "网络连接失败，请检查网络";
        } else {
            ex = new ResponseThrowable(e, UNKNOWN);
            // An unknown failure keeps its own message, and the fixed text is used only when that
            // message is null.
            ex.message = e.getMessage() != null ? e.getMessage() : "未知错误";
        }
        return ex;
    }

    /**
     * The mapped failure: getCode() and getMessage() for the screens, getThrowable() for the cause.
     */
    public static class ResponseThrowable extends Exception {
        private final int code;
        /**
         * Public and set after construction. Until it is set, getMessage() returns null rather
         * than the cause's message.
         */
        public String message;
        private final Throwable throwable;

        public ResponseThrowable(Throwable throwable, int code) {
            // super(throwable) keeps the original failure as the cause, so getCause() and stack
            // traces still show it.
            super(throwable);
            this.throwable = throwable;
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }

        public Throwable getThrowable() {
            return throwable;
        }
    }
}
