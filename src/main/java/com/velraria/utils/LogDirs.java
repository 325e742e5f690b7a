/*
 * Builds two directory paths, log and err, under URVLOG/RfidLogFile on external storage, creates
 * them when they are absent, and starts a chmod process for each. The static dirsCreated flag
 * stops the setup from running again after one successful run, and the two path fields stay empty
 * until initLogDirs has run.
 */
package com.velraria.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class LogDirs {
    public static String logDirPath = "";
    public static String errDirPath = "";
    public static boolean dirsCreated = false;

    public LogDirs() {
    }

    public static void initLogDirs(Context context) {
        try {
            if (dirsCreated) {
                return;
            }

            File rootDir = new File(Environment.getExternalStorageDirectory(), "URVLOG");
            logDirPath = rootDir.getAbsolutePath() + File.separator + "RfidLogFile" + File.separator + "log";
            errDirPath = rootDir.getAbsolutePath() + File.separator + "RfidLogFile" + File.separator + "err";

            File logDir = new File(logDirPath);
            File errDir = new File(errDirPath);

            if (!logDir.exists()) {
                logDir.mkdirs();
            }
            if (!errDir.exists()) {
                errDir.mkdirs();
            }

            String chmodLogCmd = "chmod 777 " + logDir.getAbsolutePath();
            String chmodErrCmd = "chmod 777 " + errDir.getAbsolutePath();
            Runtime.getRuntime().exec(chmodLogCmd);
            Runtime.getRuntime().exec(chmodErrCmd);

            dirsCreated = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Cleared on any exception so the next call repeats the whole setup; the path fields
            // may already hold their new values.
            dirsCreated = false;
        }
    }
}
