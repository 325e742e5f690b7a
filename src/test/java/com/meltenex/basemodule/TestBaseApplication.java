/*
 * Starts the test server, runs the app's own start and then writes this Application into ARouter's
 * static context field by reflection.
 */
package com.meltenex.basemodule;

import com.meltenex.stubserver.TestServer;

/**
 * Robolectric makes this test version of the manifest's Application for every test: the stand-in
 * server runs before the app's start, which reads the analytics collector's address in onCreate.
 * ARouter initialises once per JVM and would keep the first test's Application, so the screens it
 * opens in later tests would start on a stale context; it is pointed at this one.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        TestServer.start();
        super.onCreate();
        try {
            // The field is static, so set is given null as its target; a missing class or field
            // throws, so tests never run with the old context.
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
