/*
 * Repeating scheduler whose thread is set by the subclass's Handler. start marks it running and
 * posts a ScreenshotRunnable 100 ms later, and that runnable calls the task and re-posts itself
 * while running is true. stop clears running and removes queued posts. start, stop and each tick
 * all hold lock, so stop waits for a tick in progress and no tick re-posts after stop returns.
 */
package com.melvotra.android.recording;

import android.os.Handler;

import com.melvotra.android.events.EventTask;

//定时任务, 每隔一段时间,执行任务
public abstract class Ticker {
    boolean running = false;
    public Handler handler;
    private Runnable tickRunnable;
    public final Object lock = new Object();


    /**
     * createHandler runs inside this constructor, before a subclass's own instance fields are set,
     * so implementations can rely only on static or inherited state.
     */
    public Ticker(EventTask eventTask, int millis){
        handler = createHandler();
        tickRunnable = new ScreenshotRunnable(this, eventTask, millis);
    }

    /**
     * 停止
     */
    public synchronized void stop() {
        synchronized (lock) {
            //如果正在运行
            if (running) {
                running = false;
                //跟定时器绑定的任务, 要取消掉
                handler.removeCallbacks(tickRunnable);
            }
        }
    }

    /**
     * 开始
     */
    public synchronized void start() {
        synchronized (lock) {
            //如果未运行,开始运行
            if (!running) {
                running = true;
                //100ms 后再开始执行.
                handler.postDelayed(tickRunnable, 100);
            }
        }
    }

    protected abstract Handler createHandler();

    /**
     * 获取持有的定时器
     *
     */
    public Handler getHandler() {
        return handler;
    }
}
