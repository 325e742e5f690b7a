/*
 * Static display and runtime helpers built on the application context. They derive orientation
 * from the default display's rotation and shape, write real pixel sizes into caller-owned
 * DisplaySize objects, convert pixels to dp and report heap usage. Size readers swap width and
 * height when the orientation is landscape, so stored sizes come out in portrait order.
 * fillDisplaySizes reads two sizes at once and retries while either one still looks wider than
 * tall. One shared DisplaySizeCache instance serves cached lookups.
 */
package com.melvotra.android.events;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.melvotra.android.util.AppContext;

public class DisplayUtils {
    /**
     * Scratch point that readDisplaySize reuses on every call.
     */
    private static final Point sharedPoint = new Point();
    private static final DisplayMetrics sharedMetrics = new DisplayMetrics();
    private static final DisplaySizeCache sizeCache = new DisplaySizeCache();
    /**
     * Zero means density has not been loaded yet; initDensity reads both values on first use.
     */
    private static float density = 0.0F;
    private static int densityDpi = 0;

    DisplayUtils() {
    }

    /**
     * Uses elapsedRealtime, which, unlike SystemClock.uptimeMillis, keeps counting during deep
     * sleep.
     */
    public static long uptimeMillis() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Reports Java heap in use as a share of the heap currently reserved, not of the maximum heap:
     * 16 MB free of 64 MB gives 75. Returns -1 if reading fails.
     */
    public static float getMemoryUsagePercent() {
        try {
            Runtime runtime = Runtime.getRuntime();
            float free = runtime.freeMemory();
            long total = runtime.totalMemory();
            float percent = 1.0F - free / total;
            return percent * 100.0F;
        } catch (Exception e) {
            return -1.0F;
        }
    }

    public static float getFontScale() {
        Configuration config = AppContext.getContext().getResources().getConfiguration();
        return config.fontScale;
    }

    public static Display getDisplay() {
        WindowManager windowManager = (WindowManager) AppContext.getContext().getSystemService("window");
        return windowManager.getDefaultDisplay();
    }

    public static DisplaySizeCache getSizeCache() {
        return sizeCache;
    }

    private static void initDensity() {
        if ((double) density == 0.0D) {
            density = AppContext.getContext().getResources().getDisplayMetrics().density;
            densityDpi = AppContext.getContext().getResources().getDisplayMetrics().densityDpi;
        }

    }

    public static boolean isLandscape(DeviceOrientation orientation) {
        return orientation == DeviceOrientation.DEV_ORIENT_LANDSCAPE_LEFT || orientation == DeviceOrientation.DEV_ORIENT_LANDSCAPE_RIGHT;
    }

    /**
     * Rotation alone cannot separate portrait from landscape, because devices differ in natural
     * orientation, so the display's current shape refines it. A 1080x2400 phone at rotation 1
     * reports 2400x1080, counts as wide and yields LANDSCAPE_LEFT. A 2560x1600 tablet at rotation
     * 0 is also wide and also yields LANDSCAPE_LEFT. Rotations outside 0 to 3 give UNKNOWN.
     */
    public static DeviceOrientation getDeviceOrientation(Display display) {
        DeviceOrientation orientation;
        boolean isWide = display.getWidth() > display.getHeight();

        switch (display.getRotation()) {
            case 0:
                orientation = DeviceOrientation.DEV_ORIENT_PORTRAIT;
                if (isWide) {
                    orientation = DeviceOrientation.DEV_ORIENT_LANDSCAPE_LEFT;
                }

                return orientation;
            case 1:
                orientation = DeviceOrientation.DEV_ORIENT_LANDSCAPE_LEFT;
                if (!isWide) {
                    return DeviceOrientation.DEV_ORIENT_PORTRAIT_UPSIDEDOWN;
                }

                return orientation;
            case 2:
                orientation = DeviceOrientation.DEV_ORIENT_PORTRAIT_UPSIDEDOWN;
                if (isWide) {
                    return DeviceOrientation.DEV_ORIENT_LANDSCAPE_RIGHT;
                }

                return orientation;
            case 3:
                orientation = DeviceOrientation.DEV_ORIENT_LANDSCAPE_RIGHT;
                if (!isWide) {
                    return DeviceOrientation.DEV_ORIENT_PORTRAIT;
                }

                return orientation;
            default:
                return DeviceOrientation.DEV_ORIENT_UNKNOWN;
        }
    }

    /**
     * Chooses a size source by API level: getRealSize from 17, hidden raw or real getters through
     * reflection on 12 to 16, and otherwise the app display size. A reflection failure stores 0x0,
     * whose NaN aspect ratio never counts as wide.
     */
    private static void readDisplaySize(DisplaySize outSize, Display display, boolean swap) {
        if (Build.VERSION.SDK_INT >= 17) {
            Point point = sharedPoint;
            display.getRealSize(point);
            outSize.setSize(point.x, point.y);
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                outSize.setSize(((Integer) Display.class.getMethod("getRawWidth").invoke(display)).intValue(), ((Integer) Display.class.getMethod("getRawHeight").invoke(display)).intValue());
            } catch (Exception e) {
                outSize.setSize(0, 0);
            }
        } else if (Build.VERSION.SDK_INT >= 12) {
            try {
                outSize.setSize(((Integer) Display.class.getMethod("getRealWidth").invoke(display)).intValue(), ((Integer) Display.class.getMethod("getRealHeight").invoke(display)).intValue());
            } catch (Exception e) {
                outSize.setSize(0, 0);
            }
        } else {
            outSize.setSize(display.getWidth(), display.getHeight());
        }

        if (swap) {
            outSize.setSize(outSize.getHeight(), outSize.getWidth());
        }

    }

    public static void fillDisplaySizes(DisplaySize[] sizes, Display display, DeviceOrientation orientation) {
        readDisplaySizes(sizes, display, orientation);
        int attempts = 3;

        while (true) {
            // attempts starts at 3, so there are at most two re-reads, 100 ms apart. The loop
            // returns as soon as neither size is wider than tall, and an interrupted sleep simply
            // moves on to the next read.
            while (--attempts > 0) {
                if (!(sizes[0].aspectRatio() > 1.0D) && !(sizes[1].aspectRatio() > 1.0D)) {
                    return;
                }

                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }

                readDisplaySizes(sizes, display, orientation);
            }

            return;
        }
    }

    /**
     * Always reads through getRealSize into a fresh Point, which gives the full display without
     * system bars subtracted, then swaps the dimensions when asked.
     */
    public static void fillDisplaySize(DisplaySize outSize, Display display, boolean swap) {
        display.getMetrics(sharedMetrics);
        Point displayPoint = new Point();
        display.getRealSize(displayPoint);
        outSize.setSize(displayPoint.x, displayPoint.y);

        if (swap) {
            outSize.setSize(outSize.getHeight(), outSize.getWidth());
        }

    }

    /**
     * Both slots use the same landscape flag, and the array must hold at least two entries.
     */
    private static void readDisplaySizes(DisplaySize[] sizes, Display display, DeviceOrientation orientation) {
        boolean landscape = isLandscape(orientation);
        fillDisplaySize(sizes[0], display, landscape);
        readDisplaySize(sizes[1], display, landscape);
    }

    /**
     * Example: 300 px at density 2.0 gives 150 dp.
     */
    public static float toDp(float pixels) {
        initDensity();
        return pixels / density;
    }
}
