/*
 * Shows the hint dialog in a plain activity with an empty left text, checks that the left button
 * is hidden and the dialog cannot be cancelled, then taps the right button. The callback records
 * every call, so a single entry afterwards also shows that neither clickLeft nor dismiss fired on
 * that tap.
 */
package com.meltenex.basemodule.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.meltenex.basemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The hint dialog binds its views through DFBase's view hook: a button given no text is hidden,
 * and the right button calls back and closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DFHintTest {

    @Test
    public void rightButtonCallsBack() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        List<String> clicks = new ArrayList<>();
        // The third argument is the empty left text that hides mLeftTv.
        DFHint hint = DFHint.newInstance("退出登录", "确定退出当前账号？", "", "确定");
        hint.setCallback(new DFHint.Callback() {
            @Override
            public void clickLeft() {
                clicks.add("left");
            }

            @Override
            public void clickRight() {
                clicks.add("right");
            }

            @Override
            public void dismiss() {
                clicks.add("dismiss");
            }
        });
        hint.show(activity.getSupportFragmentManager(), "DFHint");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, hint.requireView().findViewById(R.id.mLeftTv).getVisibility());
        assertFalse(hint.isCancelable());
        hint.requireView().findViewById(R.id.mRightTv).performClick();
        // Idling again lets the dismissal go through, after which the fragment is no longer found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("right"), clicks);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("DFHint"));
    }
}
