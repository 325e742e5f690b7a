/*
 * Signs in against TestServer before each test, then drives the orders tab of MainActivity,
 * OrderDetailActivity and its transport dialog through Robolectric, comparing what the screens
 * show with the seed data the server was reset to. The recursive list helper walks nested fragment
 * managers to find the OrderListFragment for a given order type and status, because the list pages
 * sit inside child fragment managers rather than the activity's own. Each step finds views by id
 * and polls a condition through Screens.runUntil before asserting. This means assertions only run
 * once the rows, texts or dialog have appeared.
 */
package com.meltenex.orders.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.mainmodule.Screens;
import com.flyco.tablayout.SlidingTabLayout;
import com.meltenex.mainmodule.view.MainActivity;
import com.meltenex.orders.R;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The orders tab of the workbench: the reviewed rent and replenishment orders, an order's detail and its transport. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @Before
    public void signIn() {
        // The server is reset after it is started, so every test begins from the same seed data
        // whatever earlier tests posted.
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000001", "Pallet@123");
    }

    /**
     * Depth-first search that returns the first fragment whose view exists and whose "orderType"
     * and "orderStatus" arguments both equal the requested strings. Calling equals on the given
     * string makes a missing argument a plain mismatch. Null means no match yet, which the
     * callers' polling treats as "keep waiting".
     */
    private static OrderListFragment list(FragmentManager fm, String type, String status) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof OrderListFragment && f.getView() != null
                    && type.equals(f.getArguments().getString("orderType"))
                    && status.equals(f.getArguments().getString("orderStatus"))) {
                return (OrderListFragment) f;
            }
            // Only added fragments are searched further, since a fragment not attached to a host
            // has no usable child fragment manager.
            OrderListFragment inner = f.isAdded() ? list(f.getChildFragmentManager(), type, status) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void listsReviewedRentOrdersAndOpensOneOfThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second bottom tab opens the orders page that holds the list fragments.
        main.findViewById(com.lantedex.sharemodule.R.id.rl_tab_two).performClick();
        // A one-element array carries the found fragment out of the lambda, which may only capture
        // effectively final locals.
        OrderListFragment[] reviewed = new OrderListFragment[1];
        Screens.runUntil(() -> (reviewed[0] = list(main.getSupportFragmentManager(), "1", "1")) != null);
        RecyclerView rv = reviewed[0].getView().findViewById(R.id.rv_list);
        // The adapter count is checked first, then the view holder, because
        // findViewHolderForAdapterPosition returns null until the row has been laid out.
        Screens.runUntil(() -> rv.getAdapter().getItemCount() == 1);
        Screens.runUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
        assertEquals("SO202611200001", ((TextView) row.itemView.findViewById(R.id.tv_order_code)).getText().toString());

        row.itemView.performClick();
        // Robolectric records started activities instead of launching them, so the detail screen
        // is built here from the recorded intent.
        Intent next = Screens.nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        TextView address = detail.findViewById(R.id.address_detail_tv);
        // The detail fills in after it loads, so the address text is polled until it contains the
        // expected street.
        Screens.runUntil(() -> address.getText().toString().contains("文三路100号"));
        assertTrue(((TextView) detail.findViewById(R.id.leases_number_tv)).getText().toString().contains("200"));
    }

    /** The replenishment tab lists the reviewed replenishment orders. */
    @Test
    public void replenishmentTabListsItsReviewedOrders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.lantedex.sharemodule.R.id.rl_tab_two).performClick();
        // The order tabs exist only after the orders page is created. The click then goes to the
        // parent of title view 1, the tab view itself, to select the second tab.
        Screens.runUntil(() -> main.findViewById(R.id.stl_order) != null);
        ((View) ((SlidingTabLayout) main.findViewById(R.id.stl_order)).getTitleView(1).getParent()).performClick();
        OrderListFragment[] reviewed = new OrderListFragment[1];
        // isShown is required as well as a match, so the fragment found is the page the tab switch
        // actually displays.
        Screens.runUntil(() -> (reviewed[0] = list(main.getSupportFragmentManager(), "2", "1")) != null
                && reviewed[0].getView().isShown());
        RecyclerView rv = reviewed[0].getView().findViewById(R.id.rv_list);
        Screens.runUntil(() -> rv.getAdapter().getItemCount() == 1 && rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals("SO202612010003", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_order_code)).getText().toString());
    }

    /** A shipped order's detail offers its transport, which shows the totals and the carriers. */
    @Test
    public void shippedOrderShowsItsTransport() {
        // Opens the detail directly with the "id" and "code" extras the list row would pass,
        // skipping the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("id", "so1").putExtra("code", "SO202611200001");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TextView link = detail.findViewById(R.id.transport_shipped_detail_tv);
        // The transport link is only shown once the loaded order is known to be shipped.
        Screens.runUntil(link::isShown);
        link.performClick();
        DialogFragment[] df = new DialogFragment[1];
        // The dialog is looked up by its tag "dfTransportDetail". Waiting until its pick-up count
        // reads 150 ensures the data has been bound before the other fields are asserted.
        Screens.runUntil(() -> (df[0] = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dfTransportDetail")) != null
                && df[0].getView() != null
                && "150".equals(((TextView) df[0].getView().findViewById(R.id.pick_up_number_tv)).getText().toString()));
        assertEquals("120", ((TextView) df[0].getView().findViewById(R.id.stock_in_number_tv)).getText().toString());
        RecyclerView rv = df[0].getView().findViewById(R.id.rv);
        assertEquals(1, rv.getAdapter().getItemCount());
        // The adapter already holds one carrier, but the row is drawn only after layout, so the
        // child count is polled.
        Screens.runUntil(() -> rv.getChildCount() > 0);
    }
}
