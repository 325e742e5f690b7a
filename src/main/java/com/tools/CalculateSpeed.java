/*
 * Two public static long fields, start and total time, shared across callers.
 */
package com.tools;

public class CalculateSpeed {

    public static long mStartTime;
    public static long mTotalTime;
}
