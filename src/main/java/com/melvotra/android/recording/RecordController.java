/*
 * Starts, pauses, resumes and stops recording on the VideoRecorder singleton, and schedules an
 * automatic stop after the remote maximum record time. The one stopTask is posted on a main-looper
 * Handler by startRecording or scheduleStop. It is removed by cancelStopTimer, which stopRecording
 * calls after stopping the recorder. The Handler is created lazily when the first stop is
 * scheduled, so cancelStopTimer does nothing before that.
 */
package com.melvotra.android.recording;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.melvotra.android.RemoteConfig;
import com.melvotra.android.util.AppContext;
import com.melvotra.android.util.AppLog;

/**
 * 录屏控制器
 *
 */

public class RecordController {

    /**
     * 暂停录制视频
     */
    public void pauseRecording() {
        //如果正在录屏
        if (!VideoRecorder.getInstance().isPaused()) {
            AppLog.debug("Pausing Video");
            VideoRecorder.getInstance().setPaused(true);
        }
    }

    private Handler mHandler;

    /**
     * 结束录制视频
     */
    public void stopRecording() {
        AppLog.debug("stop recording");
        //停止录屏
        VideoRecorder.getInstance().stopRecording();
        cancelStopTimer();
    }

    private String getApiKey() {
        Context context = AppContext.getContext();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            return bundle.getString("com.melvotra.ApiKey");
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error("Please configure com.melvotra.ApiKey in the app manifest file");
            return null;
        }
    }

    /**
     * 恢复视频录制
     */
    public void resumeRecording() {
        if (VideoRecorder.getInstance().isPaused()) {
            VideoRecorder.getInstance().setPaused(false);
        }
    }

    /**
     * A single shared instance, so that removeCallbacks can match what was posted.
     */
    private Runnable stopTask = new StopVideoRunnable(this);

    /**
     * 取消停止录屏的定时任务
     */
    public synchronized void cancelStopTimer() {
        // removeCallbacks drops every pending post of stopTask, including duplicates queued by
        // both startRecording and scheduleStop.
        if (mHandler != null && stopTask != null) {
            AppLog.debug("remove stop video timer");
            mHandler.removeCallbacks(stopTask);
        }
    }

    /**
     * 开始录制视频. 录制时长由{@link RemoteConfig#getMaxRecordTime} 控制
     */
    public void startRecording(String prevIdentifier, boolean toActivity) {
        AppLog.debug("start record");
        try {
            //开始视频录制
            VideoRecorder.getInstance().startRecording(prevIdentifier, toActivity);
            // The maximum is in seconds, so 30 becomes a 30000 ms delay. A value of 0 or less sets
            // no automatic stop. If starting the recorder throws, no stop is scheduled and the
            // error is only logged.
            int videoMaxTime = RemoteConfig.getInstance().getMaxRecordTime();
            if (videoMaxTime > 0) {
                int recordTime = RemoteConfig.getInstance().getMaxRecordTime() * 1000;
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
                //定时任务, 如果超过录屏时间,就执行
                mHandler.postDelayed(stopTask, recordTime);
            }
        } catch (Throwable e) {
            AppLog.error("Failed to start video recording!" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 安排停止
     *
     * @param delay 延迟
     */
    public void scheduleStop(long delay) {
        // delay is the time already recorded, in ms. With a 60 s maximum and a delay of 15000, the
        // stop is posted 60000 - 15000 = 45000 ms later. A non-positive delay, a delay of 60000 or
        // more, or a non-positive maximum schedules nothing, and a stop already queued is left in
        // place.
        if (delay <= 0) {
            return;
        }
        int videoMaxTime = RemoteConfig.getInstance().getMaxRecordTime();
        int recordTime = videoMaxTime * 1000;
        if (videoMaxTime <= 0 || recordTime - delay <= 0) {
            return;
        }
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(stopTask, recordTime - delay);

    }
}
