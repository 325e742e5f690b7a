package com.meltenex.basemodule.model;

import java.io.Serializable;

/**
 * An image of a picker or preview: type 1 is the add button, 2 an image, by its local path or its network path.
 */
public class ImageBean implements Serializable {

    private int type;
    private String localPath;
    private String netPath;
    private String relativePath;

    public static final int TYPE_ADD = 1;
    public static final int TYPE_IMAGE = 2;

    public ImageBean(int type) {
        this.type = type;
    }

    /**
     * An image at the local path.
     */
    public ImageBean(String localPath) {
        this.type = TYPE_IMAGE;
        this.localPath = localPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }
}
