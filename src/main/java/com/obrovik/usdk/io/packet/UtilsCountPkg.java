/*
 * Keeps a process-wide static running total of bytes, counting each hex string as half its
 * character length.
 */
package com.obrovik.usdk.io.packet;

public class UtilsCountPkg {
    private static int pkgCount = 0;
    public static void add(String hex) {
        int length = hex.length();
        // Odd lengths round down, so "ABC" adds 1.
        int byteCount = length / 2;
        pkgCount += byteCount;
    }

    public static void clear() {
        pkgCount = 0;
    }

    public static int getCount() {
        return pkgCount;
    }

}
