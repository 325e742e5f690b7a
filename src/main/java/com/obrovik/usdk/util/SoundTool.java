/*
 * Lazily created singleton that wraps a SoundPool loaded with three asset sounds. init must
 * succeed, setting init to 0, before playSound does anything. playSound throttles requests to one
 * per 30 ms and plays the sound chosen by mode on the IO executor. release frees the pool and
 * drops the singleton, so the next getInstance returns a fresh, uninitialized object. The enable
 * flag is stored separately: getEnable reports it together with init, but playSound never checks
 * it.
 */
package com.obrovik.usdk.util;

import app.executor.AppExecutors;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.obrovik.usdk.util.log.LogUtils;

//声音播放
public class SoundTool {
    private final String TAG = "sound";// APPTAG
    private SoundPool soundPool;
    /**
     * volatile so the double-checked creation in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile SoundTool sInstance;

    /**
     * Sound IDs returned by SoundPool.load; they are meaningful only for the pool that produced
     * them.
     */
    private int SOUND_ONE;
    private int SOUND_TWO;
    private int SOUND_THREE;

    /**
     * 0 means the pool and its sounds were loaded; -1 means not loaded or released. init returns
     * this same value as its status code.
     */
    private int init = -1;
    private static final int MAX_SOUNDS = 1;
    private boolean isEnable = false;
    /**
     * Left and right play volume on SoundPool's 0.0 to 1.0 scale; 0.4 matches level 4 of
     * setVolume.
     */
    private float mVolume = 0.4f;
    private SoundTool() {
    }

    public static SoundTool getInstance() {
        if (sInstance == null) {
            synchronized (SoundTool.class) {
                if (sInstance == null) {
                    sInstance = new SoundTool();
                }
            }
        }
        return sInstance;
    }

    public boolean getEnable() {
        return init == 0 && isEnable;
    }

    /**
     * 初始化声音池
     */
    public int init(Context context) {
        if (context == null) {
            Log.e(TAG, "init:    context == null");
            return -1;
        }

        // Already loaded pools are not rebuilt. A failed attempt leaves init at -1, so the next
        // call tries again.
        if (init != 0) {
            try {
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);// 用来播放音效
                // MAX_SOUNDS is passed as the load priority argument.
                SOUND_ONE = soundPool.load(context.getAssets().openFd("scan_buzzer.ogg"), MAX_SOUNDS);
                SOUND_TWO = soundPool.load(context.getAssets().openFd("barcodebeep.ogg"), MAX_SOUNDS);
                SOUND_THREE = soundPool.load(context.getAssets().openFd("audiomass_output.mp3"), MAX_SOUNDS);

                // Reached only if all three loads returned without throwing. SoundPool loads are
                // asynchronous, so a sound may still be decoding right after this.
                init = 0;
            } catch (Exception e) {
                Log.e(TAG, "init() Exception", e);
            }
        }
        if (init != 0) {
            LogUtils.e(TAG, "init()  : " + init);
        }
        return init;
    }

    public boolean isInit() {
        if (init != 0) {
            LogUtils.i(TAG, "SoundTool init == " + init);
            return false;
        } else {
            return true;
        }
    }

    private long startSoundTime = 0L;

    public void playSound(final int mode) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: calls at 100 ms and 120 ms only play the first, while a call at 130 ms plays.
        // The timestamp is updated before the init check, so rejected calls also restart the 30 ms
        // window.
        if (currentTimeMillis - startSoundTime >= 30) {
            startSoundTime = currentTimeMillis;
            if (init != 0) {
                LogUtils.i(TAG, "SoundTool init == " + init);
                return;
            }
            try {
                AppExecutors.getInstance().executeIo(new Runnable() {
                    @Override
                    public void run() {
                        // Local copy so a concurrent release() setting the field to null cannot
                        // cause a NullPointerException between the check and play.
                        SoundPool pool = soundPool;
                        if (pool == null) {
                            return;
                        }
                        // Modes other than 1, 2 and 3 play nothing.
                        switch (mode) {
                            case 1:
                                pool.play(SOUND_ONE, mVolume, mVolume, 1, 0, 1f);
                                break;
                            case 2:
                                pool.play(SOUND_TWO, mVolume, mVolume, 1, 0, 1f);
                                break;
                            case 3:
                                pool.play(SOUND_THREE, mVolume, mVolume, 1, 0, 1f);
                                break;
                            default:
                                break;
                        }
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "playSound() Exception", e);
            }
        }
    }

    public void release() {

        LogUtils.i(TAG, "release()");

        // The singleton is dropped only when a pool existed, but init is reset to -1 either way.
        if (soundPool != null) {
            try {
                soundPool.release();
            } catch (Exception e) {
                Log.e(TAG, "release() error", e);
            }
            soundPool = null;
            sInstance = null;
        }

        init = -1;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
        LogUtils.i(TAG, "setEnable()   " + this.isEnable);
    }

    public int setVolume(int volume) {
        // Example: 7 sets the volume to 0.7f and returns 0. Values 0 or 11 return 255 and leave
        // the volume unchanged.
        if (volume > 0 && volume <= 10) {
            mVolume = volume / 10f;
            return 0;
        } else {
            LogUtils.i(TAG, "setVolume()   " + volume + "   " + mVolume);
            return 255;
        }
    }

}
