/*
 * Holds three String fields that the only constructor sets together and the setters change later.
 * There is no no-argument constructor, so every instance is built with all three values, and any
 * of them may be null.
 */
package com.meltenex.basemodule.model;

/**
 * The signed-in user as greenDAO stores it (table USER, see dao/UserDao): id, phone and head image.
 */
public class User {
    private String uId;
    private String phone;
    private String headImg;

    public User(String uId, String phone, String headImg) {
        this.uId = uId;
        this.phone = phone;
        this.headImg = headImg;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
