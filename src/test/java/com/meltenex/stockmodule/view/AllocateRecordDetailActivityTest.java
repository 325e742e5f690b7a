/*
 * Cancels transfer record tr1 end to end. The detail screen loads, its confirm button opens a
 * confirm dialog, and the dialog's centre button sends the cancel. The test then signs in to
 * TestServer itself and reads the stored state of the record directly.
 */
package com.meltenex.stockmodule.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.meltenex.mainmodule.Screens;
import com.meltenex.stockmodule.R;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AllocateRecordDetailActivityTest {

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000002", "Pallet@123");
    }

    /** A valid transfer record is cancelled after the confirm dialog; the cancel button goes and the server holds it cancelled. */
    @Test
    public void cancelsTransfer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllocateRecordDetailActivity.class).putExtra("id", "tr1");
        AllocateRecordDetailActivity activity = Robolectric.buildActivity(AllocateRecordDetailActivity.class, intent).setup().get();
        View cancel = activity.findViewById(R.id.bt_confirm);
        // The button is made visible only once the record has loaded. Waiting keeps the click from
        // landing before then.
        Screens.runUntil(() -> cancel.getVisibility() == View.VISIBLE);

        cancel.performClick();
        DialogFragment[] dialog = new DialogFragment[1];
        // Showing a DialogFragment is asynchronous, so the dialog is looked up by its tag and used
        // only once its view exists.
        Screens.runUntil(() -> (dialog[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("DFTopTextCentreEnsureBottomClose")) != null && dialog[0].getView() != null);
        // The centre view of the dialog is the button that confirms the cancel.
        dialog[0].requireView().findViewById(com.meltenex.basemodule.R.id.mCenterTv).performClick();

        // The button turning invisible, rather than gone, is the sign that the cancel finished on
        // screen.
        Screens.runUntil(() -> cancel.getVisibility() == View.INVISIBLE);
        // A direct server sign-in gives the token for the query. State "0" is what the test
        // expects for a cancelled transfer.
        String token = TestServer.signIn("13800000002", "Pallet@123");
        assertEquals("0", TestServer.post("api/downstream/stockOut/getTransferDetail", "token", token,
                "customerOutboundOrderId", "tr1").getAsJsonObject("data").get("state").getAsString());
    }
}
