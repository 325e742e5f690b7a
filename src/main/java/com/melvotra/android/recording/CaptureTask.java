/*
 * One screenshot step for a ticker: it stops the recorder's screenshot timer and takes a
 * screenshot, then restarts the timer in the finally block, so the timer comes back even if the
 * screenshot throws. The result reports whether the recorder is still recording.
 */
package com.melvotra.android.recording;

import android.os.SystemClock;

import com.melvotra.android.events.EventTask;

/**
 * 截屏任务类, 定时任务，要执行一段时间.
 */
class CaptureTask implements EventTask {
    final VideoRecorder recorder;
    /**
     * 上次任务执行的时间点
     */
    long lastTime;

    CaptureTask(VideoRecorder recorder) {
        this.recorder = recorder;
        this.lastTime = 0;
    }

    @Override
    public boolean call() throws Exception {
        try {
            if (this.lastTime == 0) {
                this.lastTime = SystemClock.elapsedRealtime();
            } else {
                this.lastTime = SystemClock.elapsedRealtime();
            }
            recorder.screenShotTimer.stop();
            recorder.doScreenShot();
        } finally {
            //开始定时器
            recorder.screenShotTimer.start();
        }
        return recorder.isRecording();
    }

}
