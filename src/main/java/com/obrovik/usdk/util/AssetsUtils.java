/*
 * Reads bundled app assets and files on disk into memory, and copies an asset out to a directory
 * on disk. Each method opens its own stream, logs and swallows I/O errors, and reports failure
 * through its return value: false for the copy, null for the two readers. No state is shared
 * between calls, so the methods can be used in any order.
 */
package com.obrovik.usdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsUtils {

    private static String TAG = "AssetsUtils";

    /**
     * Returns true only when the whole asset was written. The target keeps the asset's name, so an
     * asset named a/b.bin lands in targetDirPath/a/b.bin, and the method returns false if that
     * subdirectory does not exist.
     */
    public static boolean copyFileFromAssets(Context context, String assetsFileName, String targetDirPath) {
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        OutputStream os = null;
        // Opening the asset first means a missing asset ends in the IOException branch before any
        // existing target file is deleted.
        try {
            is = assetManager.open(assetsFileName);

            File tagetFile = new File(targetDirPath, assetsFileName);
            // Any earlier copy is removed first. An exception from the delete is only logged, and
            // the copy still goes ahead through the output stream.
            if (tagetFile.exists()) {
                try {
                    tagetFile.delete();
                } catch (Exception e) {
                    // 文件可能被占用或无写入权限，删除失败
                    Log.e(TAG, "Failed to delete existing file: " + assetsFileName, e);
                }

            }

            os = new FileOutputStream(tagetFile);
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1 KB chunks. The last read may return fewer than 1024 bytes, which is why
            // only len bytes are written each time.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }

            // On success the streams are closed and nulled here, so the finally block does not
            // close them again. If an exception is thrown they stay non-null, and finally closes
            // them.
            is.close();
            is = null;
            os.flush();
            os.close();
            os = null;
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFileFromAssets error: " + assetsFileName, e);
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // 关闭失败时忽略
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // 关闭失败时忽略
                }
            }
        }
    }

    /**
     * Reads a whole asset into an array sized from available() and filled by one read call.
     * Returns null when the asset cannot be opened or read.
     */
    public static byte[] getFileAsBytesFromAssets(Context context, String assetsFileName) {
        Log.e(TAG, "Assets: " + assetsFileName);
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(assetsFileName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return buffer;
        } catch (IOException e) {
            Log.e(TAG, "getFileAsBytesFromAssets error: " + assetsFileName, e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    Log.e(TAG, "Failed to close InputStream", ex);
                }
            }
        }
    }

    /**
     * Reads the file at filePath in 1 KB chunks into a growing buffer. Any exception, including a
     * missing file, is logged and yields null.
     */
    public static byte[] getFileAsBytesFromFilePath(Context context, String filePath) {
        byte[] fileBytes = null;

        try (FileInputStream fis = new FileInputStream(filePath);
                ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            // 创建一个缓冲区
            byte[] buffer = new byte[1024];
            int read;

            // 从文件中读取字节并写入字节数组输出流
            while ((read = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }

            // 将字节数组输出流转换为字节数组
            fileBytes = bos.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "getFileAsBytesFromFilePath error: " + filePath, e);
        }

        return fileBytes;
    }

}
