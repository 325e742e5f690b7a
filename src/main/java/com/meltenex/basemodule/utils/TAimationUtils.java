/*
 * Runs view animations: a constant-speed spin of a progress image loaded from an animation
 * resource, and a 300 ms half-turn rotation of any view; nothing is shared between calls.
 */
package com.meltenex.basemodule.utils;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.R;

public class TAimationUtils {

    public static void startLoadingAnimation(ImageView v) {
        // Background is cleared and the progress drawable set so only the spinner image turns.
        v.setBackground(null);
        v.setImageResource(R.drawable.progress);
        v.refreshDrawableState();
        Animation animation = AnimationUtils.loadAnimation(BaseApplication.getInstance(), R.anim.anim_round_rotate);//渐变动画
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);//设置加载动画播放的频率
        v.startAnimation(animation);

    }

    /**
     * 清除动画
     *
     * @param v
     */
    public static void cancleAnimation(View v) {
        // Stops only an Animation started through startAnimation, such as the loading spin; the
        // property animator of startRotationAnim keeps running.
        v.clearAnimation();
    }


    /**
     * 开始旋转动画
     *
     * @param v 控件对象
     * @param clockWise 是否是顺时针
     */
    public static void startRotationAnim(View v, boolean clockWise) {
        // Rotation always restarts at 0 degrees, ending at 180 when clockWise is true, else at
        // -180.
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", 0f, clockWise ? 180f : -180f);
        animator.setDuration(300);
        animator.start();
    }
}
