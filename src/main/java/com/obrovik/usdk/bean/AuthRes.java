/*
 * Mutable holder for one int code and two strings, random and response. It can be filled through
 * the setters after the no-arg constructor, or all at once through the three-argument constructor.
 */
package com.obrovik.usdk.bean;

public class AuthRes {
    private int code;
    private String random;
    private String response;

    public AuthRes() {
    }

    public int getCode() {
        return code;
    }

    public String getRandom() {
        return random;
    }

    public String getResponse() {
        return response;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Assigns all three fields in one call, whereas the no-arg constructor leaves code at 0 and
     * both strings null.
     */
    public AuthRes(int code, String random, String response) {
        this.code = code;
        this.random = random;
        this.response = response;
    }
}
