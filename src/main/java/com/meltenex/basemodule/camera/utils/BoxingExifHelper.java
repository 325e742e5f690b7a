/*
 * Static EXIF helpers for image files. One turns the orientation tag into a rotation angle. The
 * other blanks device, time, artist and GPS tags and writes the file back. A file that cannot be
 * opened gives rotation 0 or is left untouched.
 */
package com.meltenex.basemodule.camera.utils;

import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;

public class BoxingExifHelper {

    /**
     * Visible only inside this package; maps orientation to degrees, e.g. ORIENTATION_ROTATE_90
     * gives 90, while mirrored values, a missing tag (read as ORIENTATION_NORMAL) and an
     * unreadable file all give 0.
     */
    static int readRotationDegrees(String filePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            return 0;
        }
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            default:
                return 0;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }
    }

    public static void removeExif(String filePath) {
        // A null or empty path returns at once, before any file access.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            return;
        }
        // The SDK checks guard the tags whose ExifInterface constants exist only from API 24 (N)
        // and API 23 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            exif.setAttribute(ExifInterface.TAG_ARTIST, "");
            exif.setAttribute(ExifInterface.TAG_RESOLUTION_UNIT, "0");
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "");
            exif.setAttribute(ExifInterface.TAG_MAKER_NOTE, "0");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            exif.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, "");
        }
        exif.setAttribute(ExifInterface.TAG_MAKE, "");
        exif.setAttribute(ExifInterface.TAG_MODEL, "");
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "0");
        exif.setAttribute(ExifInterface.TAG_DATETIME, "");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "");
        // 将修改写回文件
        try {
            // saveAttributes writes the changed tags back to the same file; an IOException is
            // swallowed, so callers cannot tell whether the tags were removed.
            exif.saveAttributes();
        } catch (IOException e) {
            return;
        }
    }
}
