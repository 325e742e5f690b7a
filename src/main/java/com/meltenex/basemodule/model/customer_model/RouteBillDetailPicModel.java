/*
 * Describes one image attached to an order detail: an id, an image type, a relative path and a src
 * String, each stored and returned unchanged. Both relativePath and src are kept, and nothing here
 * builds one from the other.
 */
package com.meltenex.basemodule.model.customer_model;

/**
 * 描述：面单详细页面返回的图片
 */
public class RouteBillDetailPicModel {

    private String id;
    private String imageType;
    private String relativePath;
    private String src;

    public String getId() {
        return id;
    }

    public String getImageType() {
        return imageType;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public String getSrc() {
        return src;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
