/*
 * Builds a TipsPopupWindow with an empty title and a content text, shows it centred on the
 * activity's decor view, and checks that the title is hidden, the content shown and the confirm
 * click counts once and closes the popup.
 */
package com.meltenex.basemodule.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltenex.basemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A popup built through BasePopup shows its content where it is placed, dims the screen behind
 * it, and its confirm both calls back and closes it; an empty title is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class TipsPopupWindowTest {

    @Test
    public void confirmCallsBackAndCloses() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        View root = activity.getWindow().getDecorView();
        // A one-element array stands in for a counter the lambda can increment, since captured
        // locals must stay effectively final.
        int[] confirmed = {0};
        TipsPopupWindow popup = TipsPopupWindow.create(activity, "", "托盘已入库", () -> confirmed[0]++)
                .setAnchorView(root).apply();
        // Showing at Gravity.CENTER with zero offsets over the decor view places the popup without
        // needing a separate anchor layout.
        popup.showAtLocation(root, Gravity.CENTER, 0, 0);
        assertTrue(popup.isShowing());

        assertEquals(View.GONE, popup.findViewById(R.id.tv_title).getVisibility());
        assertEquals("托盘已入库", ((TextView) popup.findViewById(R.id.tv_content)).getText().toString());
        // One click must raise the counter from 0 to 1 and dismiss the popup, which the next two
        // assertions check in that order.
        popup.findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, confirmed[0]);
        assertFalse(popup.isShowing());
    }
}
