/*
 * A plain holder for the status code and body of one collector reply; until they are set the code
 * is 0 and the body is null.
 */
package com.melvotra.android.message;

/**
 * The collector's answer to one request of net.ApiClient: code 200 with the body when the collector
 * accepted it, 0 and no body otherwise.
 */
public class ApiResponse {
    private int code;
    private String body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
