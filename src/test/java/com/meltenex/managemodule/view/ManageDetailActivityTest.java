/*
 * Exercises the manage module's stock detail screens against a TestServer that is reset before
 * each test, so data posted by one test does not carry into the next. The first test applies for a
 * recovery through ApplyRecoveryActivity, then reads the total, usable and applied counts in
 * ManageDetailActivity. The second confirms a stock-in's arrival on the server, finds the stock it
 * went into and opens InLibraryDetailActivity for it. Both build screens only after Screens.signIn
 * has put a user in BaseApplication.
 */
package com.meltenex.managemodule.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.meltenex.mainmodule.Screens;
import com.meltenex.managemodule.R;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManageDetailActivityTest {

    @Before
    public void signIn() {
        TestServer.start();
        // reset follows start so each test begins from the seed data, whatever earlier tests
        // posted.
        TestServer.reset();
        Screens.signIn("13800000001", "Pallet@123");
    }

    /** A recovery applied for on its screen moves trays out of the usable count that the stock detail shows. */
    @Test
    public void showsStockAndRecoveryApplications() {
        // The stock id and its count come in as extras: stock s1 holding 120 trays.
        ApplyRecoveryActivity apply = Robolectric.buildActivity(ApplyRecoveryActivity.class, new Intent()
                .putExtra("id", "s1").putExtra("count", "120")).setup().get();
        ((TextView) apply.findViewById(R.id.et_total)).setText("20");
        // the pickup date as the date picker writes it
        ((TextView) apply.findViewById(R.id.tv_time)).setText("2026.12.20");
        // Waiting for isFinishing makes sure the apply screen is done before the detail screen is
        // built.
        apply.findViewById(R.id.tv_confirm).performClick();
        Screens.runUntil(apply::isFinishing);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageDetailActivity.class).putExtra("id", "s1");
        ManageDetailActivity activity = Robolectric.buildActivity(ManageDetailActivity.class, intent).setup().get();

        TextView total = activity.findViewById(R.id.includeStockNow).findViewById(R.id.tvAmount);
        // Once the total reads 120 the detail data has arrived, and the other two counts are read
        // without further waiting.
        Screens.runUntil(() -> "120".contentEquals(total.getText()));
        TextView usable = activity.findViewById(R.id.includeSale).findViewById(R.id.includeStockCanUse).findViewById(R.id.tvTypeValue);
        TextView applied = activity.findViewById(R.id.includeSale).findViewById(R.id.includeReceiveAmount).findViewById(R.id.tvTypeValue);
        // Worked example: 120 in stock minus the 20 applied for leaves 100 usable, and the 20
        // shows as applied.
        assertEquals("100", usable.getText().toString());
        assertEquals("20", applied.getText().toString());
    }

    /** A stock-in signed on its arrival is listed, with its count, in the in-stock detail of the stock it went into. */
    @Test
    public void inLibraryDetailListsTheArrivedStockIn() {
        // The second seed account is signed in both in the app and on TestServer; the server token
        // is needed for the direct calls below.
        Screens.signIn("13800000002", "Pallet@123");
        String token = TestServer.signIn("13800000002", "Pallet@123");
        // The arrival of stock-in ci2 is confirmed straight on the server with confirmStatus 2.
        TestServer.post("api/downstreamCustomer/stockIn/confirmArriveDownstreamStockIn", "token", token, "stockInId", "ci2", "confirmStatus", 2);
        String[] stockId = new String[1];
        for (JsonElement e : TestServer.post("api/customerStock/getCustomerStockList", "token", token, "pageNum", "1")
                .getAsJsonObject("data").getAsJsonArray("list")) {
            // The stock is picked by its in-stock count of 5; if several rows match, the last one
            // wins, and if none does, the id stays null.
            if ("5".equals(e.getAsJsonObject().get("inStockCount").getAsString())) stockId[0] = e.getAsJsonObject().get("customerStockId").getAsString();
        }
        InLibraryDetailActivity detail = Robolectric.buildActivity(InLibraryDetailActivity.class,
                new Intent().putExtra("id", stockId[0])).setup().get();
        RecyclerView rows = detail.findViewById(R.id.rv_list);
        // The wait ends only when the list holds exactly one row.
        Screens.runUntil(() -> rows.getChildCount() == 1);
        assertEquals("5", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_in_library_num)).getText().toString());
    }
}
