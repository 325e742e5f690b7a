package com.meltenex.stockmodule;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: ARouter initialises once per JVM and keeps the first test's Application, so the
 * screens it opens in later tests would start on a stale context; this points it at the current one.
 */
public final class RouterContext {
    private RouterContext() {
    }

    public static void useCurrentApplication() {
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
