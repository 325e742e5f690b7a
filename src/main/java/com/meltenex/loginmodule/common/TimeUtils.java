/*
 * Runs a listener callback on the UI thread once right away and then every second, using one
 * shared static Timer and TimerTask. timeCancel stops both and clears them. A later timeTask then
 * recreates the Timer, because a cancelled Timer cannot accept new tasks.
 */
package com.meltenex.loginmodule.common;

import android.app.Activity;
import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description<java类的作用> 定时器
 */
public class TimeUtils {

    private static Timer timer = new Timer();
    private static TimerTask task = null;


    /**
     * 取消定时器
     */
    public static void timeCancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }


    /**
     * 直接使用这个
     *
     * @param context  当前页面
     * @param listener 监听回调
     */
    public static void timeTask(final Context context, final ItimeTaskListener listener) {
        task = new TimerTask() {
            @Override
            public void run() {
                // 在UI线程中执行回调
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.timeTask();
                    }
                });
            }
        };
        // 定时器为空时重新创建
        if (timer == null) {
            timer = new Timer();
        }
        // 每隔1秒执行一次
        timer.schedule(task, 0, 1000);

    }

    /**
     * 设置回调
     */
    public interface ItimeTaskListener {
        void timeTask();
    }


}
