/*
 * Injects the infrared scanner for a DT50 model into a plain caller activity, asks it to scan and
 * checks that the decoded barcode reaches the caller's callback. The decode is simulated by
 * sending the broadcast that the scan screen reacts to. The screen's result is then delivered back
 * to the caller by hand.
 */
package com.ixletra.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ixletra.scan.idevice.Iinfrared;
import com.ixletra.scan.idevice.InfraredDi;
import com.ixletra.scan.view.ScanDT50Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import kotlin.Unit;

/** A barcode read on a DT50 handheld comes back to the screen that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class ScanBarcodeTest {

    @Test
    public void decodedBarcodeReachesTheCaller() {
        ShadowBuild.setModel("DT50");
        String[] result = new String[1];
        ActivityController<AppCompatActivity> caller = Robolectric.buildActivity(AppCompatActivity.class).create();
        Iinfrared infrared = InfraredDi.INSTANCE.inject(caller.get(), code -> {
            result[0] = code;
            return Unit.INSTANCE;
        });
        // init runs after create but before start and resume, so the caller is not yet started
        // when the scanner is set up.
        infrared.init(caller.get());
        caller.start().resume();

        infrared.invokeWhenReady();
        // invokeWhenReady starts the scan screen for a result, and it is the next activity
        // started.
        ShadowActivity.IntentForResult request = shadowOf(caller.get()).getNextStartedActivityForResult();
        assertEquals(ScanDT50Activity.class.getName(), request.intent.getComponent().getClassName());

        ScanDT50Activity scan = Robolectric.buildActivity(ScanDT50Activity.class, request.intent).setup().get();
        // the scan engine announces a decode with this broadcast
        scan.sendBroadcast(new Intent("android.intent.ACTION_DECODE_DATA")
                .putExtra("barcode_string", "E28011700000020A1B2C0002").putExtra("barcodeType", (byte) 3));
        // Idling delivers the broadcast; the screen then finishes with the barcode as its result.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scan.isFinishing());
        shadowOf(caller.get()).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("E28011700000020A1B2C0002", result[0]);
    }
}
