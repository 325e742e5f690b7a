/*
 * Produces int hashes for throwables from their message (or class name when there is no message)
 * and from each stack frame's file name, method name and line number. Because only String and
 * Integer hashes are combined, equal failures get equal hashes.
 */
package com.melvotra.android.util;

/**
 * @description 异常与栈帧的稳定哈希组合工具，同输入得到同哈希
 */
public final class HashUtils {

    static int combineHashes(Object... hashes) {
        final int value = -1640531527;
        int finalHash = 0;

        for (Object item : hashes) {
            if (item == null) {
                continue;
            }

            int hash = item.hashCode();
            if (item instanceof Integer) {
                hash = (Integer) item;
            }

            // Null items are skipped entirely, and the int shifts and additions wrap silently on
            // overflow.
            finalHash ^= hash + value + (finalHash << 6) + (finalHash >> 2);
        }
        return finalHash;
    }

    public static int hashThrowable(Throwable t) {
        int h = t.getClass().getName().hashCode();
        if (t.getMessage() != null) {
            h = t.getMessage().hashCode();
        }
        for (StackTraceElement f : t.getStackTrace()) {
            h = combineHashes(h, hashStackFrame(f));
        }
        return h;
    }

    static int hashStackFrame(StackTraceElement frame) {
        return combineHashes(frame.getFileName(), frame.getMethodName(), frame.getLineNumber());
    }
}
