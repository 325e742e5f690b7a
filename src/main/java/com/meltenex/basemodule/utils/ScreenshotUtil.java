/*
 * Writes bitmaps as PNG files into the shared image collection through MediaStore and reports
 * success. The single-bitmap save first inserts a gallery row and then streams the compressed
 * bytes into it. The two toast-showing methods wrap that save and tell the user the outcome.
 */
package com.meltenex.basemodule.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Saves pictures to the device's gallery.
 */
public class ScreenshotUtil {

    /**
     * Saves the bitmap as a PNG in the gallery and tells the user.
     *
     * @return whether it was saved
     */
    public static boolean saveImageToGallery(Bitmap bitmap, Context context) {
        boolean saved = saveImageToPhoto(bitmap, context);
        ToastUtils.showToast(saved ? "已保存到相册" : "保存失败");
        return saved;
    }

    /**
     * Saves the bitmap as a PNG in the gallery.
     */
    public static boolean saveImageToPhoto(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        // The display name comes from the current time in milliseconds, so each save within a
        // different millisecond gets its own name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // A null stream from the resolver counts as a failure; PNG is lossless, so the quality
            // of 100 has no effect.
            return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Saves each bitmap as a PNG in the gallery and tells the user.
     */
    public static void saveImageToPhoto(List<Bitmap> bitmaps, Context context) {
        // An empty list counts as a failure. The non-short-circuit &= still attempts every
        // remaining bitmap after one fails, so a single failure leaves the others saved but
        // reports "failed".
        boolean saved = !bitmaps.isEmpty();
        for (Bitmap bitmap : bitmaps) {
            saved &= saveImageToPhoto(bitmap, context);
        }
        ToastUtils.showToast(saved ? "已保存到相册" : "保存失败");
    }
}
