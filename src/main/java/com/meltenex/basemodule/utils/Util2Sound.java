/*
 * Plays scanner feedback tones through a single shared ToneGenerator. initSoundPool must run
 * first, and play does nothing until it has.
 */
package com.meltenex.basemodule.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The beeps of the scanners: sound 1 is a short success beep, any other a long error beep.
 */
public class Util2Sound {

    private static ToneGenerator toneGenerator;

    public static void initSoundPool(Context context) {
        if (toneGenerator == null) {
            // Created once at volume 100 on the music stream; later calls keep the existing
            // generator.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
        }
    }

    /**
     * @param loop how many more times to beep
     */
    public static void play(int sound, int loop) {
        if (toneGenerator == null) {
            return;
        }
        int tone = sound == 1 ? ToneGenerator.TONE_PROP_BEEP : ToneGenerator.TONE_PROP_NACK;
        // The loop runs loop + 1 times: loop 0 starts one 150 ms tone, and loop 2 starts three.
        for (int i = 0; i <= loop; i++) {
            toneGenerator.startTone(tone, 150);
        }
    }
}
