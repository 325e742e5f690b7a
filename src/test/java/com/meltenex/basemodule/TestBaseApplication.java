package com.meltenex.basemodule;

import com.meltenex.stubserver.TestServer;

/**
 * Robolectric makes this test version of the manifest's Application for every test: the stand-in
 * server runs before the app's start, which reads the analytics collector's address in onCreate.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        TestServer.start();
        super.onCreate();
    }
}
