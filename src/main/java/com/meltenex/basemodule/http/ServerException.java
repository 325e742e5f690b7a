/*
 * An unchecked exception that carries the server's numeric code beside its message; getMessage()
 * returns the message through the RuntimeException constructor.
 */
package com.meltenex.basemodule.http;

/**
 * A failed answer of the server (HttpResult code other than 0), with the server's code and message.
 */
public class ServerException extends RuntimeException {

    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
