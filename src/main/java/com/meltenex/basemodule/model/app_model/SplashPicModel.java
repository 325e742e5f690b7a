/*
 * Holds a single String with a getter and setter; it is null until set, and nothing here checks
 * it.
 */
package com.meltenex.basemodule.model.app_model;

/**
 * The splash picture of the app start.
 */
public class SplashPicModel {

    private String pictureUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
