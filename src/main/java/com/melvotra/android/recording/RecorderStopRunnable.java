/*
 * Runs the recorder's screenshot-to-video loop on the calling thread, then clears
 * recorder.videoThread whether the loop returns or throws; the throwable is dropped.
 */
package com.melvotra.android.recording;

class RecorderStopRunnable implements Runnable {
    final VideoRecorder recorder;

    RecorderStopRunnable(VideoRecorder recorder1) {
        this.recorder = recorder1;
    }

    @Override
    public void run() {
        try {
            recorder.loopScreenShotToVideo();
            recorder.videoThread = null;
        } catch (Throwable e) {
            recorder.videoThread = null;
        }
    }
}
