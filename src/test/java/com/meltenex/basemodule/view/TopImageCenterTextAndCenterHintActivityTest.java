/*
 * Subscribes to RxBus for TopImageCenterTextAndCenterHintMsg, opens the result page with
 * SIGNED_SUCCESS under "enum", and checks the content text, the visible hint and the button text.
 * A click on the button must post the enum and finish the activity.
 */
package com.meltenex.basemodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.constants.TopImageCenterTextAndCenterHintEnum;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.msg.TopImageCenterTextAndCenterHintMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The result page shows the texts of its enum; its bottom button reports the enum and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TopImageCenterTextAndCenterHintActivityTest {

    @Test
    public void showsTheResultAndReportsTheButton() {
        List<TopImageCenterTextAndCenterHintEnum> reported = new ArrayList<>();
        // The subscription is made before the activity exists, so the message posted on the click
        // cannot be missed.
        Disposable d = RxBus.getInstanceBus().doSubscribe(TopImageCenterTextAndCenterHintMsg.class,
                msg -> reported.add(msg.getEnum()), e -> { });
        // The enum goes in as the "enum" extra, which is the only input the page is given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopImageCenterTextAndCenterHintActivity.class)
                .putExtra("enum", TopImageCenterTextAndCenterHintEnum.SIGNED_SUCCESS);
        TopImageCenterTextAndCenterHintActivity activity =
                Robolectric.buildActivity(TopImageCenterTextAndCenterHintActivity.class, intent).setup().get();

        // The content text comes from the SIGNED_SUCCESS entry; another enum value would show
        // other text here.
        assertEquals("签收成功", ((TextView) activity.findViewById(R.id.content_tv)).getText().toString());
        TextView hint = activity.findViewById(R.id.hint_tv);
        // For this enum the hint line is shown, not hidden.
        assertEquals(View.VISIBLE, hint.getVisibility());
        TextView ensure = activity.findViewById(R.id.ensure_tv);
        assertEquals("我知道了", ensure.getText().toString());

        ensure.performClick();
        // RxBus delivers on the main looper, so the looper is drained before the reported list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one report arrives, and it carries the same enum the page was opened with.
        assertEquals(List.of(TopImageCenterTextAndCenterHintEnum.SIGNED_SUCCESS), reported);
        assertTrue(activity.isFinishing());
        // Disposing the subscription keeps later posts on the shared bus from adding to this
        // test's list.
        d.dispose();
    }
}
