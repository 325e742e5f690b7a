/*
 * Integer codes for the kind of capture (photo, video or unspecified), with a source-only IntDef
 * so lint can check int values annotated with @MediaAction.
 */
package com.meltenex.basemodule.camera.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 拍照配置项
 */
public class CameraConfig {

    public static final int MEDIA_ACTION_PHOTO = 10011;
    public static final int MEDIA_ACTION_VIDEO = 10010;
    public static final int MEDIA_ACTION_UNSPECIFIED = 10012;

    @IntDef({MEDIA_ACTION_PHOTO, MEDIA_ACTION_VIDEO, MEDIA_ACTION_UNSPECIFIED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaAction {
    }

}
