/*
 * Builds paths for captured media. The directory is either the given path or a folder named after
 * the package under the public Pictures directory, and it is created when missing. The file name
 * inside it is timestamped and ends in .jpg or .mp4. Both methods return null when the directory
 * cannot be created, and the file method also returns null when the action is neither photo nor
 * video.
 */
package com.meltenex.basemodule.camera.utils;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.Nullable;

import com.meltenex.basemodule.camera.model.CameraConfig;
import com.meltenex.basemodule.common.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraUtils {

    /**
     * 生成存储目录，用于保存图片和录制的视频
     * @param context   上下文对象
     * @param path 路径, 如果为空将创建一个名为包名的相册目录
     * @return 文件夹, 创建失败时为null
     */
    public static File generateStorageDir(Context context, @Nullable String path) {
        File mediaStorageDir;
        if (path != null) {
            mediaStorageDir = new File(path); //自定义存储
        } else {
            //默认存储：Picture/包名/xxxxx.jpg
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getPackageName());
        }
        // mkdirs also creates missing parent folders; if it fails, the failure is logged and null
        // is returned.
        if (!mediaStorageDir.exists()) {
            //创建目录
            if (!mediaStorageDir.mkdirs()) {
                Logger.e("123===", "创建文件夹失败");
                return null;
            }
        }
        return mediaStorageDir;
    }

    /**
     * 创建存储文件
     * 用于图片/视频保存地址
     * 图片名 IMG_yyyy_MM_dd_HH_mm_ss.jpg
     * 视频名 VID_yyyy_MM_dd_HH_mm_ss.mp4
     *
     * @param context   上下文对象
     * @param mediaAction  拍照或录像
     * @param path  存储目录路径
     * @param imageName  图片名字
     * @return File, 文件最终位置：存储目录/xxxxx.jpg或xxxxx.mp4
     */
    public static File getOutputMediaFile(Context context, int mediaAction, @Nullable String path, @Nullable String imageName) {
        // The timestamp only goes down to the second, so two unnamed captures of the same kind
        // within one second get the same path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        File mediaStorageDir = generateStorageDir(context, path);
        if (mediaStorageDir != null) {
            // A name from the caller is used as is, with only the extension added; e.g. a photo
            // named "receipt" becomes <dir>/receipt.jpg, while a photo with no name becomes
            // IMG_yyyy_MM_dd_HH_mm_ss.jpg.
            if (imageName == null) {
                String timeStamp = sdf.format(new Date());
                if (mediaAction == CameraConfig.MEDIA_ACTION_PHOTO) {
                    imageName = "IMG_" + timeStamp;
                } else if (mediaAction == CameraConfig.MEDIA_ACTION_VIDEO) {
                    imageName = "VID_" + timeStamp;
                }
            }
            String mediaStorePath = mediaStorageDir.getPath();
            File mediaFile;
            if (mediaAction == CameraConfig.MEDIA_ACTION_PHOTO) {
                mediaFile = new File(mediaStorePath + File.separator + imageName + ".jpg");
                return mediaFile;
            } else if (mediaAction == CameraConfig.MEDIA_ACTION_VIDEO) {
                mediaFile = new File(mediaStorePath + File.separator + imageName + ".mp4");
                return mediaFile;
            }
        }
        // Reached when the directory is null or mediaAction is MEDIA_ACTION_UNSPECIFIED or any
        // other code.
        return null;
    }

}
