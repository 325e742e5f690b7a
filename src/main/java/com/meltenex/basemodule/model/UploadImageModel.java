/*
 * Describes one image for upload: an id, a relative path, a source address, an image type string
 * and the path of the file on the device. Every field starts as an empty string. The object can
 * travel in a Parcel, and clone makes a field-for-field copy.
 */
package com.meltenex.basemodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.meltenex.basemodule.constants.ImageTypeEnum;

public class UploadImageModel implements Parcelable, Cloneable {

    /**
     * id :
     * imageType : SCREW_QR_CODE
     * relativePath :
     * src : https://files.example/pic/1628666149281_IMG.jpg
     */

    private String id = "";
    private String relativePath = "";
    private String src = "";
    /**
     * Kept as a raw String; on each call, getImageTypeEnum turns it into an ImageTypeEnum through
     * ImageTypeEnum.valueOfEnum.
     */
    private String imageType = "";
    //只是本地存储的文件路径
    private String _localPath = "";

    public String getId() {
        return id;
    }

    public String getImageType() {
        return imageType;
    }

    public ImageTypeEnum getImageTypeEnum() {
        return ImageTypeEnum.valueOfEnum(imageType);
    }

    public String getRelativePath() {
        return relativePath;
    }

    public String getSrc() {
        return src;
    }

    public String get_localPath() {
        return _localPath;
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

    public void set_localPath(String localPath) {
        this._localPath = localPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All five fields are written, the local path included, and the Parcel constructor reads them
     * back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.relativePath);
        dest.writeString(this.src);
        dest.writeString(this.imageType);
        dest.writeString(this._localPath);
    }

    /**
     * Object.clone copies each field reference, and the fields are immutable Strings, so setters
     * on the copy leave the original unchanged. The class implements Cloneable, so the catch
     * branch that would return null does not run.
     */
    @Override
    @Nullable
    public UploadImageModel clone() {
        UploadImageModel uploadImageModel = null;
        try {
            uploadImageModel = (UploadImageModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return uploadImageModel;
    }

    public UploadImageModel() {
    }

    protected UploadImageModel(Parcel in) {
        this.id = in.readString();
        this.relativePath = in.readString();
        this.src = in.readString();
        this.imageType = in.readString();
        this._localPath = in.readString();
    }

    public static final Parcelable.Creator<UploadImageModel> CREATOR = new Parcelable.Creator<UploadImageModel>() {
        @Override
        public UploadImageModel createFromParcel(Parcel source) {
            return new UploadImageModel(source);
        }

        @Override
        public UploadImageModel[] newArray(int size) {
            return new UploadImageModel[size];
        }
    };
}
