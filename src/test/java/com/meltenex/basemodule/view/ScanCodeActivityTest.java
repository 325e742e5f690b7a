/*
 * Launches ScanCodeActivity from a caller through starActivity with SCAN_MANAGE, then types a code
 * into the input field and confirms it instead of using the camera. It checks which activity the
 * confirmed code starts: the stock-in detail with the code as "id", or ScanStatusActivity with a
 * "type" extra.
 */
package com.meltenex.basemodule.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.constants.ScanCodeFromEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A scanned tray QR code opens the scanned stock-in detail with that code; any other code opens
 * the invalid-code status page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

    /**
     * Goes through starActivity rather than building the intent by hand, so the activity gets the
     * same SCAN_MANAGE extras a real caller sends.
     */
    private ScanCodeActivity open() {
        AppCompatActivity manage = Robolectric.setupActivity(AppCompatActivity.class);
        ScanCodeActivity.starActivity(manage, ScanCodeFromEnum.SCAN_MANAGE);
        Intent started = shadowOf(manage).getNextStartedActivity();
        return Robolectric.buildActivity(ScanCodeActivity.class, started).setup().get();
    }

    /**
     * Typing and confirming takes the same path a decoded scan result would; the return value is
     * whatever the activity starts next.
     */
    private static Intent scan(ScanCodeActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.bm_et_code)).setText(code);
        activity.findViewById(R.id.bm_tv_confirm).performClick();
        // The cast to Activity only selects the shadowOf overload that yields a ShadowActivity.
        return shadowOf((Activity) activity).getNextStartedActivity();
    }

    @Test
    public void trayCodeOpensTheStockInDetail() {
        Intent detail = scan(open(), "LY-20260001");
        // The detail screen's class is named by a string, and the code is passed unchanged under
        // "id".
        assertEquals("com.meltenex.setting.view.ScanStockInDetailActivity", detail.getComponent().getClassName());
        assertEquals("LY-20260001", detail.getStringExtra("id"));
    }

    @Test
    public void otherCodeOpensTheInvalidPage() {
        // A code that does not match the tray form must open the status page and not the stock-in
        // detail.
        Intent status = scan(open(), "6901234567892");
        assertEquals(ScanStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals(2, status.getIntExtra("type", 0));
    }
}
