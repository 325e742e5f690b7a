/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps whichever
 * handler was registered before it. When a thread dies, it builds a crash event from the
 * throwable's cause chain and hands it to a callback passed to Analytics.execute, which tracks the
 * event, flushes and ends the session in the crash state. It then pauses and passes the throwable
 * to the earlier handler, or kills the process if there was none. install() guards the
 * registration; the constructor registers on its own, so calling it directly registers another
 * handler.
 */
package com.melvotra.android;

import com.melvotra.android.util.AppLog;

import org.json.JSONObject;

public class CrashHandler2 implements Thread.UncaughtExceptionHandler {

    /**
     * Pause in milliseconds before either delegating to the earlier handler or killing the
     * process.
     */
    private static final int EXIT_DELAY_MS = 1000;
    /**
     * Null when no handler was registered before this one, which selects exitProcess() in
     * uncaughtException.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Set only by install() and used there to stop a second registration.
     */
    private static CrashHandler2 instance;

    public CrashHandler2() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    /**
     * Checks, locks on the class, then checks again, so concurrent first calls create a single
     * handler.
     */
    public static void install() {
        if (instance == null) {
            synchronized (CrashHandler2.class) {
                if (instance == null) {
                    instance = new CrashHandler2();
                }
            }
        }
    }

    /**
     * Used only when there was no earlier handler. An interrupted sleep is printed and the kill
     * still goes ahead, and System.exit(10) follows as a second way out.
     */
    private void exitProcess() {
        try {
            AppLog.debug("sleep process 400ms");
            Thread.sleep(EXIT_DELAY_MS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        AppLog.debug("kill current process");
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {

        // Without an Analytics instance, no crash event is built and the code goes straight to
        // delegation.
        if (Analytics.getInstance() != null) {
            Analytics.execute(new Analytics.AnalyticsCallback() {
                @Override
                public void run(Analytics analytics) {
                    try {
                        //get the stack trace
                        StringBuilder finalTrace = new StringBuilder();
                        JSONObject exception = new JSONObject();

                        // Uses the direct cause when there is one, so a wrapping exception's own
                        // message and frames are left out.
                        Throwable ex = throwable.getCause();
                        if (ex == null)
                            ex = throwable;
                        AppLog.debug("melvotra", "exception cause:" + ex.toString());
                        exception.put(EventNames.CRASHED_REASON, ex.toString());
                        // length counts frames across the whole chain, capped at maxLength in
                        // total. Example: a cause with 40 frames whose own cause has 30 gives all
                        // 40, then 10 more, then "... 20 more"; any later cause gets only its
                        // header and a "... N more" line.
                        int length = 0;
                        int maxLength = 50;
                        while (ex != null) {
                            finalTrace.append("Caused by: " + ex.toString() + "\n");
                            StackTraceElement[] trace = ex.getStackTrace();
                            int traceLength = trace.length;
                            for (int i = 0; i < traceLength; i++) {
                                if (length >= maxLength) {
                                    finalTrace.append("\t... ");
                                    finalTrace.append(traceLength - i);
                                    finalTrace.append(" more");
                                    break;
                                }
                                length++;
                                finalTrace.append("\tat " + trace[i] + "\n");
                            }
                            ex = ex.getCause();
                        }
                        exception.put(EventNames.CALL_STACK, finalTrace.toString());
                        exception.put("$mark", analytics.getSessionTracker().isForced());
                        AppLog.debug("track crash event:" + exception.toString());
                        // Marks the session ended, tracks and flushes the event, then ends the
                        // session with the crash state.
                        analytics.getSessionTracker().markEnded();
                        analytics.track(EventNames.CRASHED, exception);
                        analytics.flush();
                        analytics.getSessionTracker().endSession(EndSessionState.END_SESSION_STATE_CRASH);
                    } catch (final Exception e) {
                        AppLog.error("melvotra", "uncaughtException: " + e.getMessage());
                    }

                }
            });
        }

        // If the sleep is interrupted, the earlier handler is not called.
        if (defaultHandler != null) {
            try {
                Thread.sleep(EXIT_DELAY_MS);
                defaultHandler.uncaughtException(thread, throwable);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            exitProcess();
        }
    }
}
