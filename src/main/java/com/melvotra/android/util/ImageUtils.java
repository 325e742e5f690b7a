/*
 * Turns a Drawable into a small PNG thumbnail encoded as a prefixed Base64 string, and names the
 * device's screen size class. drawableToBase64 converts the drawable to a Bitmap, shrinks it
 * through scaleBitmap, compresses it and encodes the bytes.
 */
package com.melvotra.android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.melvotra.android.events.DrawableUtils;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
    public static String drawableToBase64(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bitmap = DrawableUtils.drawableToBitmap(drawable);
        // Limits the longer side to 30 pixels while keeping the aspect ratio, so the encoded
        // string stays short.
        bitmap = scaleBitmap(bitmap, 30);

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        byte[] bytes = os.toByteArray();
        if (bytes == null) {
            return null;
        }
        // Base64.DEFAULT inserts line breaks into long output, and the result carries a fixed
        // prefix before the data.
        return String.format("^i^:%s", Base64.encodeToString(bytes, Base64.DEFAULT));
    }

    /**
     * Fits the bitmap into a maxLines by maxLines box: a 200x100 bitmap has ratio 2.0 and becomes
     * 30x15 for maxLines 30, a 100x200 one has ratio 0.5 and becomes 15x30, and a square one takes
     * the else branch and stays 30x30.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxLines) {
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        int width = maxLines;
        int height = maxLines;
        if (ratio > 1.0f) {
            height = (int) (maxLines / ratio);
        } else {
            width = (int) (maxLines * ratio);
        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static String getScreenSizeName(Context context) {
        if (isTablet(context)) {
            return "Android Table Large";
        } else {
            // Masks screenLayout down to its size bits and maps large, normal and small to names;
            // any other size, such as xlarge or undefined, is logged and reported as normal.
            if ((context.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) ==
                    Configuration.SCREENLAYOUT_SIZE_LARGE) {
                return "Android Large";
            } else if ((context.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) ==
                    Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                return "Android Normal";
            } else if ((context.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) ==
                    Configuration.SCREENLAYOUT_SIZE_SMALL) {
                return "Android Small";
            } else {
                AppLog.debug("screen value is:" +
                        (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK));
                return "Android Normal";
            }
        }
    }
    private static boolean isTablet(Context context) {
        return false;
    }
}
