/*
 * Checks two ledger screens of the seed company against the test server: the beans ledger with its
 * total and entries, and the balance with its top-up and payment log. Each test builds its
 * activity without extras, waits for the rows, then reads the total and one row.
 */
package com.meltenex.workbench.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.mainmodule.Screens;
import com.meltenex.stubserver.TestServer;
import com.meltenex.workbench.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The company's beans ledger and its balance log, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LedgersTest {

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000001", "Pallet@123");
    }

    @Test
    public void beansLedgerShowsTheTotalAndItsEntries() {
        BeansListActivity a = Robolectric.buildActivity(BeansListActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // The seeded beans ledger has a single entry.
        Screens.runUntil(() -> Rows.count(rv) == 1);
        // The total is shown with two decimals, so 30 appears as "30.00".
        assertEquals("30.00", ((TextView) a.findViewById(R.id.tv_beanScore)).getText().toString());
        assertEquals("RC202611030001", Rows.text(rv, 0, R.id.tv_orderCode));
        // Entries that add beans are shown with a plus sign.
        assertEquals("+30", Rows.text(rv, 0, R.id.tv_score));
    }

    @Test
    public void balanceIsTheTopUpsLessThePayments() {
        BalanceActivity a = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // Two rows are expected: one top-up and one payment.
        Screens.runUntil(() -> Rows.count(rv) == 2);
        assertEquals("1,200.50", ((TextView) a.findViewById(R.id.tv_remaining_sum)).getText().toString());
        assertEquals("付款", Rows.text(rv, 1, R.id.tv_type));
        // The payment is the second row and is shown as a negative amount with two decimals.
        assertEquals("-799.50", Rows.text(rv, 1, R.id.tv_money));
    }
}
