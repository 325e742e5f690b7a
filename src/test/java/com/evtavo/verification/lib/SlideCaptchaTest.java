/*
 * Drives the slide captcha dialog inside a scan screen against the test server. It first drags the
 * slider halfway and releases it, then sets it to the end and polls until the result callback
 * fires. The answer's verification id and location then go into a code request, which must come
 * back with code 0.
 */
package com.evtavo.verification.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;

import com.ixletra.scan.view.OnlyScanCodeActivity;
import com.meltenex.basemodule.verification.model.EncryptionResult;
import com.meltenex.basemodule.verification.view.VerificationRandomCodeDialog;
import com.meltenex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;

/** The slide captcha: released short of the end it snaps back; dragged to the end it passes. */
@RunWith(RobolectricTestRunner.class)
public class SlideCaptchaTest {

    @Test
    public void captchaFailsShortOfTheEndAndPassesAtIt() {
        TestServer.start();
        OnlyScanCodeActivity host = Robolectric.buildActivity(OnlyScanCodeActivity.class).setup().get();
        // A one-slot array, because the lambda cannot assign a local; it stays null until the
        // dialog hands on a result.
        EncryptionResult[] result = new EncryptionResult[1];
        VerificationRandomCodeDialog dialog = new VerificationRandomCodeDialog(host, r -> {
            result[0] = r;
            return Unit.INSTANCE;
        });
        dialog.show(host.getSupportFragmentManager(), "captcha");
        // Idling the main looper commits the dialog's fragment transaction, so its views exist.
        shadowOf(Looper.getMainLooper()).idle();
        VerificationView slider = dialog.veri;
        assertTrue(slider.getMaxScrollDistance() > 0);

        slider.setScrollDistance(slider.getMaxScrollDistance() / 2);
        // Released at half the maximum distance, the slider resets its distance to 0 and produces
        // no result.
        slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0));
        assertEquals(0f, slider.getScrollDistance(), 0f);
        assertNull(result[0]);

        slider.setScrollDistance(slider.getMaxScrollDistance());
        // the answer shows the success state for 200 ms before it is handed on
        assertTrue(TestServer.waitUntil(() -> {
            // Each poll advances the main looper by 250 ms, longer than the delay before the
            // answer is handed on, so a single poll can release it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return result[0] != null;
        }));
        assertFalse(result[0].getVerificationId().isEmpty());
        // the server sends a code for this captcha once
        assertEquals(0, TestServer.post("api/user/getVerificationCode", "mobile", "13800000001", "type", "2",
                "verificationId", result[0].getVerificationId(), "locationX", result[0].getLocationX()).get("code").getAsInt());
    }
}
