/*
 * Checks the coupon list, the points ledger and the points shop against the reset TestServer,
 * always signed in as the same user. Lists are read through Rows after polling Rows.count until
 * the server's data has arrived. The exchange test walks from the shop list through the detail
 * screen and its confirmation dialog. It then rebuilds the coupon list to count the new voucher.
 */
package com.meltenex.workbench.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.mainmodule.Screens;
import com.meltenex.stubserver.TestServer;
import com.meltenex.workbench.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coupon list, the points ledger and the points shop, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShopListsTest {

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000001", "Pallet@123");
    }

    @Test
    public void listsTheCompanysCoupons() {
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv);
        // Exactly one coupon exists before any exchange. The amount is read from that first row.
        Screens.runUntil(() -> Rows.count(rv) == 1);
        assertEquals("50", Rows.text(rv, 0, R.id.money_tv));
    }

    @Test
    public void pointsLedgerShowsTheBalanceAndItsEntries() {
        IntegrationListActivity a = Robolectric.buildActivity(IntegrationListActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        Screens.runUntil(() -> Rows.count(rv) == 2);
        // The balance is read only after the two entries have loaded, and it shows two decimal
        // places.
        assertEquals("700.00", ((TextView) a.findViewById(R.id.tv_integrationScore)).getText().toString());
        assertEquals("EX202611150001", Rows.text(rv, 1, R.id.tv_orderCode));
    }

    /** A voucher of the points shop is exchanged for points and joins the company's coupons. */
    @Test
    public void exchangesPointsForAVoucher() {
        LeIntegralActivity shop = Robolectric.buildActivity(LeIntegralActivity.class).setup().get();
        RecyclerView rv = shop.findViewById(R.id.rv);
        Screens.runUntil(() -> Rows.count(rv) == 2);
        // Rows.row binds a holder the way the list does, so its click handler opens the detail
        // screen just as a tap on the list would.
        Rows.row(rv, 0).itemView.performClick();
        Intent next = Screens.nextStarted();
        assertEquals(IntegralDetailActivity.class.getName(), next.getComponent().getClassName());
        IntegralDetailActivity detail = Robolectric.buildActivity(IntegralDetailActivity.class, next).setup().get();
        TextView exchange = detail.findViewById(R.id.tv_exchange);
        Screens.runUntil(() -> "马上兑换".equals(exchange.getText().toString()));
        exchange.performClick();
        // A one-slot array lets the lambda store the fragment it finds, since a lambda can capture
        // only effectively final locals.
        DialogFragment[] df = new DialogFragment[1];
        Screens.runUntil(() -> (df[0] = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("DFIntegralExchange")) != null
                && df[0].getView() != null);
        df[0].requireView().findViewById(R.id.mEnsureTv).performClick();
        Screens.runUntil(detail::isFinishing);

        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView list = coupons.findViewById(R.id.rv);
        // The coupon count grows from one to two, showing that the exchanged voucher joined the
        // company's coupons.
        Screens.runUntil(() -> Rows.count(list) == 2);
    }
}
