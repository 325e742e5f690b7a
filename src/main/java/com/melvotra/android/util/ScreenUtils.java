/*
 * Computes an output height that keeps the screen's aspect ratio at the remotely configured width.
 * Both the width and the height are rounded up to multiples of 16. The display size is cached in a
 * static Point after its first successful read.
 */
package com.melvotra.android.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.melvotra.android.RemoteConfig;

/**
 * @description 屏幕尺寸与按配置宽度缩放高度的对齐计算，结果对齐到 16 像素
 */
public class ScreenUtils {

    public static final int BASE_UNIT = 1;

    private static Point screenSize;

    /**
     * Rounds up to the next multiple of 16: 1000 has remainder 8 and becomes 1008, while 1024
     * stays 1024. Negative input has a non-positive remainder and is returned unchanged.
     */
    public static int align(int input) {
        int remainder = input % 16;
        return input + (remainder > 0 ? 16 - remainder : 0);
    }

    public static int getScaledHeight() {
        double x = (double) getConfiguredWidth();
        // getScreenSize() runs before screenSize.y is read, so the cache is filled first; width
        // 720 on a 1080x1920 screen gives 720 / 1080 * 1920 = 1280.
        double outputHeightDouble = (x / getScreenSize().x) * (double) screenSize.y; //缩放后高度 = 按配置宽度等比缩放的高度
        int alignedHeight = align((int) outputHeightDouble); // 对齐到 16 像素
        return alignedHeight;
    }

    /**
     * @description 取默认显示的像素尺寸并缓存；取不到 WindowManager 时不更新缓存
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static Point getScreenSize() {
        // A cached size with zero height is read again.
        if (screenSize == null || screenSize.y == 0) {
            Context context = AppContext.getCurrentApplication();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                Point sizeFiller = new Point();
                display.getSize(sizeFiller);
                screenSize = sizeFiller;
            }
        }
        return screenSize;
    }

    public static int getConfiguredWidth() {
        int result;
        int configuredWidth = RemoteConfig.getInstance().getImageWidth();
        result = align(configuredWidth);
        return result;
    }
}
