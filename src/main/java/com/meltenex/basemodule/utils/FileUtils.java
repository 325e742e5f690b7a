/*
 * Saves a downloaded response body to a file in a folder and returns its path, or null on any
 * folder or write failure.
 */
package com.meltenex.basemodule.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Files of downloads.
 */
public class FileUtils {

    /**
     * Writes the body to dir/fileName (making dir as needed).
     *
     * @return the file's path, or null when it could not be written
     */
    public static String writeResponseBodyToDisk(String dir, String fileName, ResponseBody body) {
        File folder = new File(dir);
        // A dir path that exists as a file passes this check; opening the file then fails and null
        // is returned.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, fileName);
        // Both streams close on exit. An existing file is overwritten, and an IOException midway
        // leaves the part already written on disk.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
