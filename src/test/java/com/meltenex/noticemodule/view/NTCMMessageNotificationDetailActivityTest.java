/*
 * Opens the message detail screen for message n1 as a MATURITY notice and checks the hint and
 * address it shows. It then asks TestServer's message summary whether the unread count for push
 * type 1 has dropped to zero. Screens.signIn runs first, so the screen and the summary call share
 * the token held by BaseApplication.
 */
package com.meltenex.noticemodule.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.constants.NTCMMessageNotificationTypeEnum;
import com.meltenex.mainmodule.Screens;
import com.meltenex.noticemodule.R;
import com.meltenex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NTCMMessageNotificationDetailActivityTest {

    /** Reading an expiry message shows its trays and count, and the server counts it read. */
    @Test
    public void readsMessageAndMarksItRead() {
        TestServer.start();
        Screens.signIn("13800000001", "Pallet@123");
        // The message id and its type travel as extras; the enum goes in as a Serializable extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NTCMMessageNotificationDetailActivity.class)
                .putExtra("messageId", "n1")
                .putExtra("typeEnum", NTCMMessageNotificationTypeEnum.MATURITY);
        NTCMMessageNotificationDetailActivity activity =
                Robolectric.buildActivity(NTCMMessageNotificationDetailActivity.class, intent).setup().get();

        TextView hint = activity.findViewById(R.id.hint_tv);
        // The hint shows only after the detail has loaded, so waiting on it also covers the
        // address read next.
        Screens.runUntil(hint::isShown);
        assertEquals("20块川字型塑料托盘即将到期，请及时归还，超期将产生逾期费用。", hint.getText().toString());
        assertEquals("杭州一号仓", ((TextView) activity.findViewById(R.id.address_tv)).getText().toString());
        // Using the app's own token queries the summary as the same user, so the read mark seen is
        // the one the screen made.
        String token = BaseApplication.getInstance().getToken();
        JsonArray summary = TestServer.post("api/message/getMessageCollectData", "token", token)
                .getAsJsonObject("data").getAsJsonArray("messageList");
        // Only rows with pushType 1 are checked; rows of other types are skipped, and if there is
        // no such row nothing is asserted.
        for (JsonElement row : summary) {
            if ("1".equals(row.getAsJsonObject().get("pushType").getAsString())) {
                assertEquals("0", row.getAsJsonObject().get("unreadCount").getAsString());
            }
        }
    }
}
