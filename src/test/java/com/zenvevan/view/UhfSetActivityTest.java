/*
 * Changes the reader's power and beep on the "common" model, then opens the settings screen again
 * to read them back. The first screen has to show 30 before the change, and the save click has to
 * finish it. A second, separate screen must then show 20 with the beep on. Nothing passes between
 * the two screens, so those values can only come from the reader.
 */
package com.zenvevan.view;

import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.Switch;

import com.meltenex.stubserver.TestServer;
import com.uhf.uhf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Changing the reader's power and beep on the "Common" handheld; the reader keeps the power. */
@RunWith(RobolectricTestRunner.class)
public class UhfSetActivityTest {

    @Test
    public void savedPowerAndBeepAreReadBackFromTheReader() {
        ShadowBuild.setModel("common");
        TestServer.start();
        UhfSetActivity set = Robolectric.buildActivity(UhfSetActivity.class).setup().get();
        SeekBar power = set.findViewById(R.id.seek_bar);
        // 30 is the power before any change. Waiting for it also means the screen has read the
        // reader before the test moves the bar.
        assertTrue(TestServer.waitUntil(() -> power.getProgress() == 30));

        power.setProgress(20);
        ((Switch) set.findViewById(R.id.hint_sing_switch)).setChecked(true);
        set.findViewById(R.id.set_tv).performClick();
        assertTrue(TestServer.waitUntil(set::isFinishing));

        UhfSetActivity again = Robolectric.buildActivity(UhfSetActivity.class).setup().get();
        SeekBar powerAgain = again.findViewById(R.id.seek_bar);
        // The new screen can only reach 20 by reading it back from the reader.
        assertTrue(TestServer.waitUntil(() -> powerAgain.getProgress() == 20));
        assertTrue(((Switch) again.findViewById(R.id.hint_sing_switch)).isChecked());
    }
}
