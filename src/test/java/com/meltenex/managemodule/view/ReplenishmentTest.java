/*
 * Checks two list screens that are opened with a stock id. CheckReplenishActivity lists
 * applications posted directly to TestServer, and OnTheWayActivity lists orders already on the
 * road in the seed data. Each test resets TestServer and signs in the c1 seed user. text reads the
 * string of a TextView inside a list row.
 */
package com.meltenex.managemodule.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.mainmodule.Screens;
import com.meltenex.managemodule.R;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A stock's replenishment applications awaiting audit and its orders on the road (seed user of company c1). */
@RunWith(RobolectricTestRunner.class)
public class ReplenishmentTest {

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000001", "Pallet@123");
    }

    /** A replenishment applied for is listed, with its count, among the stock's applications awaiting audit. */
    @Test
    public void checkReplenishListsTheApplicationAwaitingAudit() {
        // The application is created through the server API, not the app's screen, using a token
        // from a fresh TestServer.signIn.
        TestServer.post("api/customerStock/applyReplenish", "token", TestServer.signIn("13800000001", "Pallet@123"),
                "customerStockId", "s1", "applyCount", "30");
        CheckReplenishActivity check = Robolectric.buildActivity(CheckReplenishActivity.class, new Intent().putExtra("id", "s1")).setup().get();
        RecyclerView rows = check.findViewById(R.id.rv_list);
        // Waiting for exactly one row also shows that, after the reset, no other application for
        // s1 is awaiting audit.
        Screens.runUntil(() -> rows.getChildCount() == 1);
        // The row shows the count with a unit character appended, so 30 applied reads as 30 plus
        // that character.
        assertEquals("30个", text(rows.getChildAt(0), R.id.tv_num));
    }

    /** The stock's orders on the road are listed with the receiving company and their count. */
    @Test
    public void onTheWayListsTheOrdersOnTheRoad() {
        OnTheWayActivity onTheWay = Robolectric.buildActivity(OnTheWayActivity.class, new Intent().putExtra("id", "s2")).setup().get();
        RecyclerView rows = onTheWay.findViewById(R.id.rv_list);
        // The wait holds until the first row contains tv_companyName, so a row of another layout
        // does not end it.
        Screens.runUntil(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_companyName) != null);
        assertEquals("5个", text(rows.getChildAt(0), R.id.tv_num));
    }

    /**
     * Fails with ClassCastException if the id is not a TextView, and with NullPointerException if
     * the row lacks it.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
