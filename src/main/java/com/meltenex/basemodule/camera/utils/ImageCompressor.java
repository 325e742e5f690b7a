/*
 * Compresses only when needed. Every re-encoding goes into one in-memory buffer, and only the
 * final encoding is written to dir.
 */
package com.meltenex.basemodule.camera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a JPEG copy of a picture in a folder, no larger than a given size: first lower JPEG
 * quality, then halve the picture's sides.
 */
public class ImageCompressor {

    private final File dir;

    public ImageCompressor(File dir) {
        this.dir = dir;
    }

    /**
     * @return the compressed copy, or src itself when it is already small enough or not a picture
     */
    public File compress(File src, double maxBytes) throws IOException {
        // A file already within the limit comes back as it is, and no copy is made.
        if (src.length() <= maxBytes) {
            return src;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        if (bitmap == null) {
            return src;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        while (true) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Quality steps down through 90, 70, 50 and 30. At 30 the sides halve until the JPEG
            // fits or the width is 1 pixel. For example, a 4000x3000 picture that is still too big
            // at 30 goes to 2000x1500, then to 1000x750, and so on.
            if (out.size() <= maxBytes || (quality <= 30 && bitmap.getWidth() <= 1)) {
                break;
            }
            if (quality > 30) {
                quality -= 20;
            } else {
                Bitmap smaller = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                        Math.max(1, bitmap.getHeight() / 2), true);
                // The old bitmap is recycled as soon as its half-size copy exists, so at most two
                // are held at once.
                bitmap.recycle();
                bitmap = smaller;
            }
        }
        bitmap.recycle();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        // The time stamp keeps repeated compressions of the same source from sharing a file name.
        File target = new File(dir, "compressed_" + System.currentTimeMillis() + "_" + src.getName());
        try (FileOutputStream fos = new FileOutputStream(target)) {
            out.writeTo(fos);
        }
        return target;
    }
}
