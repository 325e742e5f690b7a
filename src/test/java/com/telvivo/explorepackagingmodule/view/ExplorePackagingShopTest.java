/*
 * Checks the score shop screens against TestServer with a double sign-in: the app signs in through
 * Screens, and the test keeps its own token for orders, which counts page 1 of the score orders of
 * a status. The order test compares that count before and after confirming, then waits for the
 * shop order screen's list to reach the new total. The failure test opens an order detail with the
 * id "none".
 */
package com.telvivo.explorepackagingmodule.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.meltenex.mainmodule.Screens;
import com.meltenex.stubserver.TestServer;
import com.telvivo.explorepackagingmodule.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The score shop: a goods' detail, its order confirmed with the default address, and the shop orders that list it. */
@RunWith(RobolectricTestRunner.class)
public class ExplorePackagingShopTest {
    private String token;

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000001", "Pallet@123");
        token = TestServer.signIn("13800000001", "Pallet@123");
    }

    /**
     * Returns the number of orders of the given status on page 1 with page size 15; status "0" is
     * the list the new order is expected to join.
     */
    private int orders(String status) {
        JsonObject page = TestServer.post("api/scoreShop/listScoreOrder", "token", token, "status", status, "pageNum", 1, "pageSize", 15);
        return page.getAsJsonObject("data").getAsJsonArray("list").size();
    }

    @Test
    public void orderConfirmedShowsInShopOrders() {
        // Signs the company up as a member on the server, sending only the token.
        TestServer.post("api/customerCompany/signingMember", "token", token);
        ExplorePackagingDetailActivity detail = Robolectric.buildActivity(ExplorePackagingDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExplorePackagingDetailActivity.class).putExtra("id", "g1")).setup().get();
        TextView name = detail.findViewById(R.id.mNameTv);
        // The goods name appears once the g1 detail has loaded from the server.
        Screens.runUntil(() -> name.getText().toString().contains("缠绕膜"));
        detail.findViewById(R.id.mEnsureTv).performClick();
        Intent next = Screens.nextStarted();
        assertEquals(ExplorePackagingConfirmOrderActivity.class.getName(), next.getComponent().getClassName());

        // Counted before confirming, so both waits can look for exactly one more.
        int before = orders("0");
        ExplorePackagingConfirmOrderActivity confirm = Robolectric.buildActivity(ExplorePackagingConfirmOrderActivity.class, next).setup().get();
        TextView receiver = confirm.findViewById(R.id.name_tv);
        // The receiver's name appears once the default address has loaded, so confirm sends a
        // filled-in order.
        Screens.runUntil(() -> receiver.getText().toString().contains("张明"));
        confirm.findViewById(R.id.ensure_tv).performClick();
        Screens.runUntil(() -> orders("0") == before + 1);

        ShopOrderActivity shop = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
        // The list is looked up inside the pager's view, so it is the first rv_list that
        // findViewById returns there.
        RecyclerView pending = shop.findViewById(R.id.vp_shop_order).findViewById(R.id.rv_list);
        Screens.runUntil(() -> pending.getAdapter() != null && pending.getAdapter().getItemCount() == before + 1);
    }

    /** A shop order whose detail the server refuses shows the error, and no order in its place. */
    @Test
    public void failedOrderDetailShowsNoOrder() {
        ShopOrderDetailActivity detail = Robolectric.buildActivity(ShopOrderDetailActivity.class,
                new Intent().putExtra("id", "none")).setup().get();
        // Any toast ends the wait. The order number field must then still be empty.
        Screens.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("", ((TextView) detail.findViewById(R.id.tv_oid)).getText().toString());
    }
}
