/*
 * Carries an image entry between screens as both Serializable and Parcelable. The parcel
 * constructor and writeToParcel move the four fields in the same order, and getImageUri() picks
 * which path to show. The type constants tell the add-button entry from a real image.
 */
package com.meltenex.basemodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An image of a picker or preview: type 1 is the add button, 2 an image, by its local path or its network path.
 */
public class ImageBean implements Serializable, Parcelable {

    private int type;
    private String localPath;
    private String netPath;
    private String relativePath;

    public static final int TYPE_ADD = 1;
    public static final int TYPE_IMAGE = 2;

    /**
     * Both paths stay null, so for TYPE_ADD getImageUri() returns null.
     */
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

    /**
     * What the picker shows: the local file, else the network image.
     */
    public String getImageUri() {
        // An empty localPath counts as missing: localPath "" with netPath "n" gives "n", and both
        // null gives null. relativePath is never consulted.
        return localPath != null && !localPath.isEmpty() ? localPath : netPath;
    }

    /**
     * Reads in the order writeToParcel writes (type, localPath, netPath, relativePath), so a new
     * field has to be added to both at the same position.
     */
    protected ImageBean(Parcel in) {
        type = in.readInt();
        localPath = in.readString();
        netPath = in.readString();
        relativePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(localPath);
        dest.writeString(netPath);
        dest.writeString(relativePath);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    /**
     * Android rebuilds parcelled ImageBean objects and arrays of them through this static field.
     */
    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel in) {
            return new ImageBean(in);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };
}
