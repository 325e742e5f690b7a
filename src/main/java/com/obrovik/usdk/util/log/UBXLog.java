/*
 * Writes timestamped lines into numbered per-day text files and manages their folder. print finds
 * today's newest file by modification time and reads its number from the name. It appends there,
 * moves to the next number once a file reaches maxLength, and deletes the oldest entry before
 * creating a file when maxNum entries exist. initContext moves the folder to the app's external
 * cache. deleteLogFile prunes old files on an I/O thread, and getAllLogFileName lists names newest
 * first.
 */
package com.obrovik.usdk.util.log;

import app.executor.AppExecutors;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 日志工具类
 */
public class UBXLog {
    private static String TAG = "UBXLog";
    private static String logFileData = Environment.getExternalStorageDirectory().toString()
            + File.separator + "RFIDLog" + File.separator + "log" + File.separator;

    private static boolean isRecordLog = false;
    private static String log = "log";
    /**
     * Size limit in bytes, compared with File.length(); a file at or above it sends the next print
     * to the following number.
     */
    private static int maxLength = 327675;
    private static int maxNum = 10;
    private static Context mContext;

    /**
     * Sequence number used in file names; print resets it to 1 and works it out again from the
     * folder on every call.
     */
    private static  int num = 1;
    private static  int numFail = 1;

    public static void initContext(Context context){
        if (context != null){
            mContext = context.getApplicationContext();
        } else {
            mContext = null;
        }
        // With a context, the folder becomes rfidLog under the app's external cache; later prints,
        // deletions and listings use this path.
        if (mContext != null){
            logFileData = mContext.getExternalCacheDir().getAbsolutePath()+"/rfidLog/" ;
        }
    }

    /**
     * Always echoes to logcat at verbose level, even when recording is off, and then hands the
     * text to print(info).
     */
    public static void print(String TAG, String info) {
        Log.v(TAG, info + "");
        print(info);
    }

    public static void setIsRecordLog(boolean isRecord){
        isRecordLog = isRecord;
    }

    public static void print(String info) {
        if (!isRecordLog){
            return;
        }
        File theFile = null;
        File dir;
        try {
            dir = new File(logFileData);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File[] files = dir.listFiles();
            num = 1;
            // listFiles returns null when the path is not a readable directory; print then logs
            // and returns without writing.
            if (files != null) {
                if (files.length > 0) {
                    // 按最后修改时间排序，最旧的在前（插入排序）
                    int size = files.length;
                    File temp = null;
                    int j = 0;

                    for (int i = 1; i < size; i++) {// 外循环元素个数
                        temp = files[i];// 需要插入的元素
                        j = i;// 从后端开始元素交换
                        while (j > 0
                                && temp.lastModified() < files[j - 1].lastModified()) {
                            files[j] = files[j - 1];
                            j = j - 1;
                        }
                        files[j] = temp; // 插入元素
                    }
                    String data = dataFormat("yyyy-MM-dd");
                    // Walks from the newest file backward and stops at the first one modified
                    // today; only that file's name decides num.
                    for (int i = 0; i < files.length; i++) {
                        int index = files.length-1-i;
                        if (index < 0 || index >= files.length || files[index] == null){
                            continue;
                        }
                        String y = dataFormat("yyyy-MM-dd", files[index].lastModified());
                        if (y.equals(data)) { //文件的修改日期是否为同一天
                            String  nameStr=files[index].getName();
                            if (nameStr != null && nameStr.length() > 13){
                                if (nameStr.contains(".")){
                                    // Names are the 10-character date plus "log", so the number
                                    // starts at index 13. For yyyy-MM-ddlog3.txt the substring is
                                    // "3" and num becomes 3. A name that does not parse leaves num
                                    // at 1.
                                    String indexStr =nameStr.substring(13,nameStr.indexOf("."));
                                    try {
                                        int numTemp = Integer.valueOf(indexStr);
                                        num = numTemp;
                                    }catch (NumberFormatException e){

                                    }
                                }
                            }
                            break;
                        }

                    }
                }
            } else {
                Log.e(TAG,"files == null");
                return;
            }
            // If no file was modified today, num stays 1, so the day's first print targets the
            // date followed by log1.txt.
            String  filePath = logFileData + dataFormat("yyyy-MM-dd") + log + num + ".txt";

            theFile = new File(filePath);
            if (!theFile.exists()) {
                try {
                    // The count includes every entry in the folder, not just today's, and files[0]
                    // is the oldest after the sort.
                    if (files.length >= maxNum) {
                        if (files[0] != null){
                            files[0].delete();
                        }
                    }
                    theFile.createNewFile();
                } catch (IOException e) {
                    Log.e(TAG, "Error creating log file", e);
                }

            } else if (theFile.length() >= maxLength) {
                // Example: if today's log2.txt has reached 327675 bytes, this line goes to
                // log3.txt, which the append stream creates. The next print finds log3 as the
                // newest file and continues there.
                ++num;
                filePath = logFileData+ dataFormat("yyyy-MM-dd") + log + num + ".txt";
                theFile = new File(filePath);
            }
            // Each entry is a bracketed millisecond timestamp, a bare carriage return, the text
            // and a CRLF.
            info = "[ " + dataFormat("yyyy-MM-dd HH:mm:ss.SSS")  + " ] " + "\r" + info;
            try (FileOutputStream outStream = new FileOutputStream(theFile, true);) {
                outStream.write((info + "\r\n").getBytes());
            } catch (FileNotFoundException fe) {
                Log.e(TAG, "File not found: " + theFile.getAbsolutePath(), fe);
            } catch (IOException ioe) {
                Log.e(TAG, "IO error while writing log", ioe);
            } catch (Exception e) {
                Log.e(TAG, "Unexpected error while writing log", e);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error writing log", e);
        }
    }

    private  static String  dataFormat(String format) {
        SimpleDateFormat datef = new SimpleDateFormat(format);
        String cTime = datef.format(new Date());
        return  cTime;
    }

    private  static String  dataFormat(String format,long millis) {
        SimpleDateFormat datef = new SimpleDateFormat(format);
        String cTime = datef.format(new Date(millis));
        return  cTime;

    }
    public static void deleteLogFile(){
        // Runs on the shared I/O executor and returns at once, so files may still exist right
        // after the call.
        AppExecutors.getInstance().executeIo(new Runnable() {
            @Override
            public void run() {
                try {
                    File x = new File(logFileData);
                    if (x.exists()) {
                        File[] files = x.listFiles();
                        if (files != null && files.length > 0) {
                            for(int i = 0;i < files.length;i++){
                                if(files[i] == null || files[i].getName() == null) continue;
                                String fileName = files[i].getName();
                                int index = fileName.indexOf(".txt");
                                if(index == -1) continue;
                                try {
                                    String substring = fileName.substring(0, index);
                                    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                                    // parse reads from the start of the text and ignores the rest,
                                    // so yyyy-MM-ddlog3 gives midnight of that date. Names that do
                                    // not begin with a date throw and are skipped.
                                    Date date = ft.parse(substring);
                                    //获取日期
                                    Date dateBefore = getDate(-5);
                                    // The cutoff is five days ago at the current time of day, so a
                                    // file named for five days ago falls before it and is deleted,
                                    // while one named for four days ago is kept.
                                    if(date != null && date.getTime() < dateBefore.getTime()){
                                        Log.v("deleteFile--->","fileName" + ":" + fileName);
                                        files[i].delete();
                                    }
                                }catch (Exception e){
                                    Log.d(TAG,"deleteFile--->" + "日期转换报错" + ":" + e.getMessage());
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    Log.d(TAG,"deleteFile--->" + "error" + ":" + e.getMessage());
                }

            }
        });
    }

    /**
     * Returns null rather than an empty list when the folder is missing or empty. Otherwise it
     * returns names ending in txt and skips directories.
     */
    public static ArrayList<String> getAllLogFileName(){
        ArrayList<String> arrayList = new ArrayList<>();

        File x = new File(logFileData);
        if (!x.exists()){
            return null;
        }
        File[] files = x.listFiles();
        if (files ==null || files.length==0){
            return null;
        }
        if (files.length > 0) {
            // 按最后修改时间排序，最旧的在前（插入排序）
            int size = files.length;
            File temp = null;
            int j = 0;
            for (int i = 1; i < size; i++) {// 外循环元素个数
                temp = files[i];// 需要插入的元素
                j = i;// 从后端开始元素交换
                while (j > 0
                        && temp.lastModified() < files[j - 1].lastModified()) {
                    files[j] = files[j - 1];
                    j = j - 1;
                }
                files[j] = temp; // 插入元素
            }
            for (int k = 0; k < files.length; k++) {
                if (files[k] == null){
                    continue;
                }
                if (files[k].isDirectory()){
                    continue;
                }
                if (files[k].getName().endsWith("txt")){
                    // The sort leaves files oldest first, so inserting each name at index 0 makes
                    // the list newest first.
                    arrayList.add(0,files[k].getName());
                }
            }
        }
        return arrayList;
    }

    /**
     * Shifts today's date by day and keeps the current time of day. Calendar is lenient by
     * default, so a day below 1 rolls into the previous month. For example, day 3 minus 5 is -2,
     * which lands on the 28th after a 30-day month.
     */
    private static Date getDate(int day){
        //获取当前日期
        Calendar nowTime=Calendar.getInstance();
        int year=nowTime.get(Calendar.YEAR);
        int month=nowTime.get(Calendar.MONTH);
        int today=nowTime.get(Calendar.DATE);
        nowTime.set(year,month,today+day);
        return nowTime.getTime();
    }
}
