/*
 * Generic holder of the answer envelope with plain getters and setters; isOk() compares code with
 * CODE_OK.
 */
package com.meltenex.basemodule.http.api;

/**
 * Envelope of every answer of the server: a code (0 is success), a message, the data, and the
 * request id and time the server stamps on it.
 */
public class HttpResult<T> {

    public static final int CODE_OK = 0;

    /**
     * An int, so when the JSON has no code the field keeps the default 0 and isOk() reports
     * success.
     */
    private int code;
    private String message;
    private T data;
    private String requestUUID;
    /**
     * Kept as the server's text; nothing here parses it as a time.
     */
    private String responseTime;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getRequestUUID() {
        return requestUUID;
    }

    public void setRequestUUID(String requestUUID) {
        this.requestUUID = requestUUID;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    public boolean isOk() {
        return code == CODE_OK;
    }
}
