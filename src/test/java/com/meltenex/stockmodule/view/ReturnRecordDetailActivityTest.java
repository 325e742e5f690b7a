/*
 * Creates a return application through TestServer, then opens its detail through the router call
 * the return records use, and cancels it via the confirm dialog. The token kept in setUp lets the
 * test call the server directly, both to apply and to read records back. record finds the new
 * application in the first page of records.
 */
package com.meltenex.stockmodule.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.meltenex.mainmodule.Screens;
import com.meltenex.stockmodule.R;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The detail of a return application, opened as the return records open it (C1 seed user, company c3). */
@RunWith(RobolectricTestRunner.class)
public class ReturnRecordDetailActivityTest {
    /**
     * Server token from setUp, shared by the apply call and record().
     */
    private String token;

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000002", "Pallet@123");
        // A second sign-in straight on the server gives the token that the direct calls need,
        // apart from the app's own session.
        token = TestServer.signIn("13800000002", "Pallet@123");
    }

    /** A return applied for shows with its count and, cancelled after the confirm dialog, is cancelled on the server. */
    @Test
    public void showsAndCancelsAReturn() {
        // Applies for a return of 5 from stock s3 and takes the new record's id from the data
        // field. The detail screen must later show that same count.
        String id = TestServer.post("api/downstreamCustomer/recycle/applyDownstreamRecycle", "token", token,
                "downstreamCustomerStockId", "s3", "type", "2", "count", "5").get("data").getAsString();
        // The router call only fires an Intent. The activity is then built from that Intent, taken
        // from nextStarted.
        ARouterManagerUtils.gotoReturnRecordDetailActivity(id);
        ReturnRecordDetailActivity detail = Robolectric.buildActivity(ReturnRecordDetailActivity.class, Screens.nextStarted()).setup().get();
        TextView count = detail.findViewById(R.id.tv_count);
        Screens.runUntil(() -> count.getText().toString().equals("数量：5"));

        detail.findViewById(R.id.bt_confirm).performClick();
        DialogFragment[] dialog = new DialogFragment[1];
        Screens.runUntil(() -> (dialog[0] = (DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag("DFTopTextCentreEnsureBottomClose")) != null && dialog[0].getView() != null);
        dialog[0].requireView().findViewById(com.meltenex.basemodule.R.id.mCenterTv).performClick();

        // The cancel completes asynchronously, so the server record is polled until its audit
        // status is "-1".
        Screens.runUntil(() -> "-1".equals(record(id).get("auditStatus").getAsString()));
    }

    /**
     * Searches only the first page of 15 records, so the new record must be among them. A missing
     * id fails the test with AssertionError instead of returning null.
     */
    private JsonObject record(String id) {
        for (com.google.gson.JsonElement e : TestServer.post("api/downstreamCustomer/recycle/searchDownstreamRecycleRecord",
                "token", token, "pageNum", "1", "pageSize", "15").getAsJsonObject("data")
                .getAsJsonObject("recycleRecordList").getAsJsonArray("list")) {
            if (id.equals(e.getAsJsonObject().get("recycleOrderId").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no record " + id);
    }
}
