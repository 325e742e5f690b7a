package com.meltenex.stubserver;

/**
 * Stand-in server: thrown by a handler to answer {code, message, data: null} (code is never 0).
 */
public class ApiError extends RuntimeException {
    public static final int BAD_REQUEST = 400;
    public static final int TOKEN_INVALID = 401;
    public static final int NOT_FOUND = 404;

    final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
