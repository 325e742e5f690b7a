/*
 * Drives three stock-out screens of the downstream company under Robolectric and then reads the
 * server's own records back to check what each screen submitted. Each test starts from a reset
 * server and a signed-in app session. signIn also keeps a separate API token so that post can
 * query the server directly. Every test follows the same order: build an activity from an Intent
 * that carries a seeded record key, wait for the server data to render, act on the views, then
 * confirm the effect in the next started Intent or in the server's data.
 */
package com.meltenex.stockmodule.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.meltenex.mainmodule.Screens;
import com.meltenex.stockmodule.R;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The downstream company's stock-out jobs (signed in as the C1 seed user of company c3). */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {
    /**
     * API token from a direct server sign-in, used only by post for the verification queries; the
     * app's own session comes from Screens.signIn.
     */
    private String token;

    @Before
    public void signIn() {
        TestServer.start();
        // Reset after start so that each test sees the seeded records again, since the tests
        // change counts and states on the server.
        TestServer.reset();
        Screens.signIn("13800000002", "Pallet@123");
        // Both sign-ins use the same seed account, so the verification queries see the records of
        // the same company the screens show.
        token = TestServer.signIn("13800000002", "Pallet@123");
    }

    /** A counter offer sets the pickup's actual count, closes it and leads to the success screen. */
    @Test
    public void counterOfferConfirmsTheActualCount() {
        CounterOfferDetailActivity detail = Robolectric.buildActivity(CounterOfferDetailActivity.class,
                new Intent().putExtra("id", "ro1").putExtra("cardNumber", "浙B23456")).setup().get();
        // The confirm click must wait until the plan count has loaded; the seeded pickup plans 15.
        Screens.runUntil(() -> ((TextView) detail.findViewById(R.id.plan_count_tv)).getText().toString().endsWith(" 15"));
        detail.findViewById(R.id.ensure_ll).performClick();
        DialogFragment[] hint = new DialogFragment[1];
        // The dialog is found by its tag, and its view must exist before its field can be filled;
        // the one-element array lets the lambda hand the found fragment out.
        Screens.runUntil(() -> (hint[0] = (DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag("DFCounterOfferDetailHint")) != null && hint[0].getView() != null);
        ((EditText) hint[0].requireView().findViewById(R.id.max_et)).setText("12");
        // Confirming 12 against the plan of 15 is the counter offer being tested.
        hint[0].requireView().findViewById(R.id.ensure_tv).performClick();

        // Taking the next started Intent checks that the flow moved on to another screen; its
        // contents are not inspected.
        Screens.nextStarted();
        // Reading the order back from the server proves that the count was stored, not only shown
        // on screen.
        JsonObject order = post("api/downstream/stockOut/getRecycleOutDetail", "carrierOrderId", "ro1");
        assertEquals("12", order.get("actualOutCount").getAsString());
        // The server holds state "2" once the counter offer has closed the pickup.
        assertEquals("2", order.get("customerOutState").getAsString());
    }

    /** A transport record is confirmed once its back count is placed against the orders the trays came from. */
    @Test
    public void transportRecordConfirmPlacesTheBackCount() {
        TransportRecordConfirmActivity confirm = Robolectric.buildActivity(TransportRecordConfirmActivity.class,
                new Intent().putExtra("code", "WL20261208001")).setup().get();
        RecyclerView rows = confirm.findViewById(R.id.rv_source);
        // One row is expected because the seeded demand has a single source order.
        Screens.runUntil(() -> rows.getChildCount() == 1);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_useCount)).setText("5");
        confirm.findViewById(R.id.tv_confirm).performClick();

        // The server is checked repeatedly rather than once, because the confirm request finishes
        // after the click returns; the back count of 5 must land on the first source entry.
        Screens.runUntil(() -> "5".equals(post("api/downstreamCustomer/recycle/getLogisticsItem", "logisticsDemandCode", "WL20261208001")
                .getAsJsonArray("responseDTOS").get(0).getAsJsonObject().get("useCount").getAsString()));
    }

    /** The pallet deductions of an order list the upstream companies with their counts; a company opens its orders. */
    @Test
    public void palletDeductionsListTheUpstreamCompanies() {
        PalletDeductionListActivity list = Robolectric.buildActivity(PalletDeductionListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PalletDeductionListActivity.class)
                        .putExtra("id", "DB20261203001")).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // The seeded order has deductions from one upstream company, with a count of 10.
        Screens.runUntil(() -> rows.getChildCount() == 1);
        assertEquals("杭州云帆食品有限公司", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_companyName)).getText().toString());
        assertEquals("10", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_num)).getText().toString());

        rows.getChildAt(0).performClick();
        // The Intent from the row click is used to build the detail screen, so the test also
        // proves that the Intent carries the key the detail loads with.
        PalletDeductionDetailActivity detail = Robolectric.buildActivity(PalletDeductionDetailActivity.class, Screens.nextStarted()).setup().get();
        RecyclerView items = detail.findViewById(R.id.rv_list);
        Screens.runUntil(() -> items.getChildCount() == 1);
        assertEquals("浙A12345", ((TextView) items.getChildAt(0).findViewById(R.id.tv_plateNumber)).getText().toString());
    }

    /**
     * Adds the stored token so that the request passes the server's token check, and returns only
     * the data object of the response envelope. The response code is not checked, so a refused
     * call shows up as a null or missing field in the caller.
     */
    private JsonObject post(String path, String key, String value) {
        return TestServer.post(path, "token", token, key, value).getAsJsonObject("data");
    }
}
