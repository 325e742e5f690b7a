package com.melvotra.android.recording;

import android.os.Handler;

import com.melvotra.android.AppInsight;
import com.melvotra.android.events.EventTask;
import com.melvotra.android.util.AppLog;

class ScreenshotRunnable implements Runnable {
    final Ticker ticker;
    final EventTask task;
    final int interval;
    
    ScreenshotRunnable(Ticker ticker, EventTask eventTask, int millis){
        this.ticker = ticker;
        this.task = eventTask;
        this.interval = millis;
    }

    @Override
    public void run() {
        //获取锁
        synchronized (ticker.lock) {
            // The whole tick holds ticker.lock. A call to start or stop made from inside the task
            // enters the same lock again on this thread.
            try {
                long currentTimeMillis = System.currentTimeMillis();
                //调用task.call
                task.call();
                //当前时间和被处理的时间, 算出时间差
                int millisecond = (int) (System.currentTimeMillis() - currentTimeMillis);
                Handler handler = ticker.handler;
                // The chain re-posts itself only while the SDK runs and the ticker is not stopped.
                // Once the SDK is stopped the loop ends without any further stop call.
                if (AppInsight.isSdkRunning() && ticker.running) {
                    //扣除本次执行耗时后, 再次调度
                    handler.postDelayed(this, interval - millisecond);
                } else {
                    // SDK未运行, 退出
                    AppLog.debug("screenshot thread exit");
                }
            } catch (Throwable e) {
                // An exception skips the re-post, so the periodic loop ends unless start() is
                // called again.
                e.printStackTrace();
                AppLog.warn("ScreenShotRunnable failed,", e);
            }
        }
    }
}
