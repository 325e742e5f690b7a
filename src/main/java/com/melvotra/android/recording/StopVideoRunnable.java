/*
 * Posted by RecordController as the timed stop. When the config auto-tracks replay, it only stops
 * recording through the controller; otherwise it stops the whole analytics session for the current
 * session id. Errors are logged, not rethrown.
 */
package com.melvotra.android.recording;

import com.melvotra.android.AppInsight;
import com.melvotra.android.Analytics;
import com.melvotra.android.util.AppLog;

class StopVideoRunnable implements Runnable {
    final RecordController controller;

    StopVideoRunnable(RecordController controller) {
        this.controller = controller;
    }
    @Override
    public void run() {
        try {
            AppLog.debug("StopVideoRunnable");
            if (Analytics.getInstance().getConfig().isAutoTrackReplay()){
                //当前正在录屏 所以要停止录屏
                controller.stopRecording();
            }else{
                Analytics.getInstance().stopSession(false,false,AppInsight.getSessionID());
            }
        }catch (Throwable e){
            AppLog.warn("StopVideoRunnable error",e);
        }
    }
}
