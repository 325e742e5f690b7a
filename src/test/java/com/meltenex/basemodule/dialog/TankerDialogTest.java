/*
 * Checks that the alert from TankerDialogHelper.showOBDialog displays the "dialog_content" text,
 * and that its confirm button calls back once and closes it. A second alert, opened with the other
 * flag values, checks that the close button dismisses without calling back.
 */
package com.meltenex.basemodule.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltenex.basemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The alert that screens open through TankerDialogHelper shows its text; confirm calls back and
 * closes it, the close button only closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TankerDialogTest {

    @Test
    public void confirmCallsBackAndCloseDoesNot() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // The callback receives the dialog, so each confirm adds one entry; the list's size is the
        // number of confirm callbacks.
        List<TankerDialog> confirmed = new ArrayList<>();
        Bundle args = new Bundle();
        args.putString("dialog_content", "是否确认账单？");

        // The returned dialog is already showing, so no separate show call is made.
        TankerDialog dialog = TankerDialogHelper.showOBDialog(activity, true, true, args, confirmed::add);
        assertTrue(dialog.isShowing());
        TextView tip = dialog.findViewById(R.id.tv_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("是否确认账单？", tip.getText().toString());

        // Confirm must both fire the callback (size 0 to 1) and dismiss, so both are asserted
        // right after the click.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(1, confirmed.size());
        assertFalse(dialog.isShowing());

        // The same args and the same list are reused, so a count still at 1 after the close click
        // proves cancel made no callback.
        TankerDialog second = TankerDialogHelper.showOBDialog(activity, false, false, args, confirmed::add);
        second.findViewById(R.id.btn_cancle).performClick();
        assertFalse(second.isShowing());
        assertEquals(1, confirmed.size());
        // Robolectric records the last dialog shown; matching it to the second dialog shows that
        // the second call built and showed a new dialog.
        assertEquals(second, ShadowDialog.getLatestDialog());
    }
}
