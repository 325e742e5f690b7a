/*
 * Static Android logging helpers that share one on/off flag. When SHOW_DEBUG is false, every
 * logging method returns before calling Log. Messages use the fixed TAG unless the caller passes a
 * tag. Some methods read the current thread's stack trace so the log shows where the call came
 * from.
 */
package com.obrovik.usdk.util.log;

import android.util.Log;

public class LogHelper {
        public static final String TAG ="BleRF9";
        /**
         * Starts as true, so logging stays on until Enable(false) is called; the value is shared
         * by all callers without synchronization.
         */
        private static boolean SHOW_DEBUG = true;

        public static void Enable (boolean show){
                SHOW_DEBUG = show;
        }

        public static void d (String logTag ,String info){
                if (SHOW_DEBUG == false) return;
                Log.d(logTag , info);
        }

        public static void e (Exception ex){
                if (SHOW_DEBUG == false) return;
                // Frame 0 is where the exception was created, so the log names that class and
                // method rather than the place that caught it.
                StackTraceElement ste = ex.getStackTrace()[0];
                Log.e(TAG, "Caught Exception in Class: " + ste.getClassName() + "\r\n" + "Method: " + ste.getMethodName() + "()\r\n" + "Message: " + ex.getMessage());
        }

        /**
         * Joins stack frames 1 through 6 with newlines and adds frame 7 when st.length >= 7; a
         * shorter stack gives an empty string. SHOW_DEBUG does not gate this method.
         */
        public static String getExtraInfoIntitle() {
                String inititle = "";
                StackTraceElement[] st = Thread.currentThread().getStackTrace();
                if (st != null && st.length >= 6) {
                        inititle = inititle + st[1].toString() + "\n";
                        inititle = inititle + st[2].toString() + "\n";
                        inititle = inititle + st[3].toString() + "\n";
                        inititle = inititle + st[4].toString() + "\n";
                        inititle = inititle + st[5].toString() + "\n";
                        inititle = inititle + st[6].toString() + "\n";
                        if (st.length >= 7) {
                                inititle = inititle + st[7].toString();
                        }
                }

                return inititle;
        }

        /**
         * Synchronized, so concurrent callers print their stack-prefixed messages one at a time;
         * any Throwable while building the message is logged instead of thrown.
         */
        public static synchronized void info(String logMsg) {
                if (SHOW_DEBUG == false) return;
                try {
                        String e = getExtraInfoIntitle() + "\r\n" + logMsg;
                        Log.i(TAG, e + "\r\n");
                } catch (Throwable throwable) {
                        Log.e(TAG, "info() error, message: " + logMsg, throwable);
                }

        }

        public static void trace(){
                if (SHOW_DEBUG == false) return;
                StackTraceElement[] stackTraceElements=Thread.currentThread().getStackTrace();
                // entry 3 is the caller of trace()
                StackTraceElement current=stackTraceElements[3];
                Log.d(TAG,"Class: " + current.getClassName() + " Method: " + current.getMethodName());
        }

        public static void d(String msg){
                if (SHOW_DEBUG == false) return;
                Log.d(TAG,msg);
        }

        public static void e(String msg){
                if (SHOW_DEBUG == false) return;
                Log.e(TAG,msg);
        }
}
