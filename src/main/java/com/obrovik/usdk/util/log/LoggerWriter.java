/*
 * Appends raw text to a single file in the root of external storage. startRecordLogger picks the
 * file name from the current time. Each later write appends to that file until the next start call
 * switches to a new name.
 */
package com.obrovik.usdk.util.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoggerWriter {

    private static String logFileData = Environment.getExternalStorageDirectory().toString()
            + File.separator;
    /**
     * Stays empty until startRecordLogger runs, so writes need that call first to reach a named
     * file.
     */
    private static String writeFile = "";

    private static String  dataFormat(String format) {
        SimpleDateFormat datef = new SimpleDateFormat(format);
        String cTime = datef.format(new Date());
        return  cTime;
    }

    public static void startRecordLogger() {

        // Builds a name of the form BLElog_ plus a yyyy-MM-dd-HH_mm_ss_SSS timestamp plus .txt,
        // placed directly under the storage root.
        writeFile = logFileData + "BLElog_" + dataFormat("yyyy-MM-dd-HH_mm_ss_SSS") + ".txt";

    }

    public static void write(String logDataIn) {
        writeLog(logDataIn);
    }

    private static void writeLog(String logData) {

        File myLogFile = null;
        try {
            myLogFile = new File(writeFile);

            if (!myLogFile.exists()) {
                myLogFile.createNewFile();
            }
            // ---------------------- 写入 -----------------------------
            try (FileOutputStream outStream = new FileOutputStream(myLogFile, true);) {
                // Append mode keeps earlier text, getBytes uses the platform default charset, and
                // no newline is added, so callers must supply their own separators.
                outStream.write(logData.getBytes());
            } catch (FileNotFoundException fe) {
                Log.e("LoggerWriter", "File not found: " + writeFile, fe);
            } catch (IOException ioe) {
                Log.e("LoggerWriter", "Write error", ioe);
            }
        } catch (Exception e) {
            Log.e("LoggerWriter", "writeLog error", e);
        }
    }
}
