// Stand-in for the scan maker's demo beeper: keeps the application for later beeps; no sound here.
package com.tools;

import android.app.Application;

public class Beeper {
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }
}
