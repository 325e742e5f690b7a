/*
 * Checks that the downstream company's record lists load their rows from the test server and that
 * tapping a row starts the right screen with the right key. Lists are hosted through FragmentHost
 * and the one detail screen is built from an Intent. In each case the test waits for a row to
 * render, clicks, and reads the Intent from Screens.nextStarted instead of launching the target.
 * Every test starts from a reset server and a session for the same seed account, so the single-row
 * expectations rest on the seed data.
 */
package com.meltenex.stockmodule.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.msg.SearchMsg;
import com.meltenex.mainmodule.Screens;
import com.meltenex.stockmodule.FragmentHost;
import com.meltenex.stockmodule.R;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The downstream company's record lists and the screens they open (C1 seed user, company c3). */
@RunWith(RobolectricTestRunner.class)
public class StockListsTest {

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        // Only the app session is needed here, since no test queries the server directly.
        Screens.signIn("13800000002", "Pallet@123");
    }

    /** The counter-offer tab lists the pickups awaiting this company; a row opens its detail. */
    @Test
    public void counterOfferListOpensTheDetail() {
        RecyclerView rows = FragmentHost.start(CounterOfferFragment.class).findViewById(R.id.rv);
        // The wait checks for the vehicle view as well as the row count, because a child can be
        // present without that view; both must hold before the row is read.
        Screens.runUntil(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.vehicle_tv) != null);
        assertEquals("浙B23456", text(rows.getChildAt(0), R.id.vehicle_tv));
        rows.getChildAt(0).performClick();
        Intent started = Screens.nextStarted();
        // The class name and the id extra together pin both the target screen and the key it uses
        // to load its pickup.
        assertEquals(CounterOfferDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ro1", started.getStringExtra("id"));
    }

    /** The counter-offer search lists the pickups whose vehicle or order code holds the key. */
    @Test
    public void counterOfferSearchListsTheMatches() {
        RecyclerView rows = FragmentHost.start(CounterOfferSearchFragment.class).findViewById(R.id.rv);
        // The search fragment receives its key over RxBus, not through a view, so posting a
        // SearchMsg is how the test enters a search.
        RxBus.getInstanceBus().post(new SearchMsg("YD2026"));
        Screens.runUntil(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.code_tv) != null);
        // "YD2026" matches the seeded order code, which gives exactly one result.
        assertEquals("运单号：YD20261206001", text(rows.getChildAt(0), R.id.code_tv));
        RxBus.getInstanceBus().post(new SearchMsg("浙C"));
        // A key that matches nothing leaves either no rows or a row without the code view; the
        // wait treats both as no results.
        Screens.runUntil(() -> rows.getChildCount() == 0 || rows.getChildAt(0).findViewById(R.id.code_tv) == null);
    }

    /** The transport record list shows the logistics demands; one awaiting confirmation opens the confirm screen. */
    @Test
    public void transportRecordListOpensTheConfirm() {
        RecyclerView rows = FragmentHost.start(TransportRecordListFragment.class).findViewById(R.id.rv_list);
        Screens.runUntil(() -> rows.getChildCount() == 1);
        assertEquals("WL20261208001", text(rows.getChildAt(0), R.id.tv_logisticsDemandCode));
        // The confirm button inside the row, not the row itself, opens the confirm screen.
        rows.getChildAt(0).findViewById(R.id.tv_confirm).performClick();
        Intent started = Screens.nextStarted();
        assertEquals(TransportRecordConfirmActivity.class.getName(), started.getComponent().getClassName());
        // The confirm screen is keyed by the logistics demand code, passed under "code".
        assertEquals("WL20261208001", started.getStringExtra("code"));
    }

    /** The transfer record tab lists the transfers; a row opens its detail through the stockm route. */
    @Test
    public void allocateRecordListOpensTheDetail() {
        RecyclerView rows = FragmentHost.start(AllocateRecordFragment.class).findViewById(R.id.rv_list);
        Screens.runUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        Intent started = Screens.nextStarted();
        assertEquals(AllocateRecordDetailActivity.class.getName(), started.getComponent().getClassName());
        // The transfer detail receives the seeded transfer key "tr1" as its id.
        assertEquals("tr1", started.getStringExtra("id"));
    }

    /** The circulation-out detail shows its order and opens the order's pallet deductions. */
    @Test
    public void outCirculationDetailOpensItsPalletDeductions() {
        OutCirculationDetailActivity detail = Robolectric.buildActivity(OutCirculationDetailActivity.class,
                new Intent().putExtra("id", "oc1")).setup().get();
        // The order code appearing in tv_code shows that the detail has loaded; the deduction
        // entry is checked only after that.
        Screens.runUntil(() -> "LZ20261204001".equals(((TextView) detail.findViewById(R.id.tv_code)).getText().toString()));
        View deductions = detail.findViewById(R.id.ll_pallet_deduction);
        // The deduction entry has to be visible for this seeded order, or the click below would
        // test a hidden view.
        assertEquals(View.VISIBLE, deductions.getVisibility());
        deductions.performClick();
        Intent started = Screens.nextStarted();
        assertEquals(PalletDeductionListActivity.class.getName(), started.getComponent().getClassName());
        // The deduction list is started with the order code as its "id", not with the detail's own
        // id "oc1".
        assertEquals("LZ20261204001", started.getStringExtra("id"));
    }

    /**
     * Reads the text of a TextView inside a row; a missing view or a view of another type fails
     * the test with an exception, not an assertion message.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
