/*
 * Collects the app version and screen metrics once, from the current Application, and serves them
 * from a lazily built singleton. The private constructor asks the PackageManager for this
 * package's version name and code, then fills a DisplayMetrics from the default display; the
 * values are not refreshed afterwards.
 */
package com.melvotra.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.melvotra.android.util.AppContext;
import com.melvotra.android.util.AppLog;

/**
 * SystemInfo 获取系统基本信息
 *
 */
public class SystemInfo {
    /**
     * Returns an instance of the SystemInfo singleton.
     * @return The one and only instance of SystemInfo. Is never null.
     */
    public static SystemInfo getInstance() {
        // LOCK guards creation so concurrent first calls build only one instance; the first call
        // needs AppContext to already hold the application.
        synchronized (LOCK) {
            if (null == instance) {
                instance = new SystemInfo();
            }
        }

        return instance;
    }

    /**
     * @return DisplayMetrics for the device.
     */
    public DisplayMetrics getDisplayMetrics() {
        // The same object filled at construction, so it reflects the display as it was then.
        return displayMetrics;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    private SystemInfo() {
        final Application application = AppContext.getCurrentApplication();
        final PackageManager packageManager = application.getPackageManager();
        String resolvedName = null;
        Integer resolvedCode = null;
        // If the package lookup fails, both version fields stay null and construction still goes
        // on to the display metrics.
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            resolvedName = packageInfo.versionName;
            // versionCode is boxed so the field can be null when the lookup fails.
            resolvedCode = Integer.valueOf(packageInfo.versionCode);
        } catch (final PackageManager.NameNotFoundException e) {
            AppLog.warn(TAG,"System information constructed with a context that apparently doesn't exist.");
        }
        this.appVersionCode = resolvedCode;
        this.appVersionName = resolvedName;

        this.displayMetrics = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
    }

    private final DisplayMetrics displayMetrics;
    private final String appVersionName;
    private final Integer appVersionCode;

    private static SystemInfo instance;
    private static final Object LOCK = new Object();
    private static final String TAG = "AppInsightImpl.SysInfo";
}
