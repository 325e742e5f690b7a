/*
 * Scroller whose startScroll always uses the configured duration, 850 ms unless changed, so every
 * banner scroll runs at one speed whatever duration the caller passes.
 */
package com.pelvavio.mycustombannerview;

import android.content.Context;
import android.os.Build;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class BannerScroller extends Scroller {

    private int mScrollDuration = 850;

    /**
     * 设置banner滚动的时间，默认为850ms
     *
     * @param duration 滚动的时间
     */
    public void setScrollDuration(int duration) {
        this.mScrollDuration = duration;
    }

    public BannerScroller(Context context) {
        this(context, null);
    }

    public BannerScroller(Context context, Interpolator Interpolator) {
        // Flywheel is turned on only when the app targets Honeycomb or later; the one-argument
        // form passes a null interpolator on to Scroller.
        this(context, Interpolator, context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB);

    }

    //更改scroller滚动的时间，实现对banner滑动速度的控制
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    public BannerScroller(Context context, Interpolator Interpolator, boolean flywheel) {
        super(context, Interpolator, flywheel);
    }

}
