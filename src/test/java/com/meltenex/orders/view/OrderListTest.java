package com.meltenex.orders.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.mainmodule.Screens;
import com.meltenex.mainmodule.view.MainActivity;
import com.meltenex.orders.R;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The orders tab of the workbench: the reviewed rent orders, and an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000001", "Pallet@123");
    }

    private static OrderListFragment list(FragmentManager fm, String type, String status) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof OrderListFragment && f.getView() != null
                    && type.equals(f.getArguments().getString("orderType"))
                    && status.equals(f.getArguments().getString("orderStatus"))) {
                return (OrderListFragment) f;
            }
            OrderListFragment inner = f.isAdded() ? list(f.getChildFragmentManager(), type, status) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void listsReviewedRentOrdersAndOpensOneOfThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.lantedex.sharemodule.R.id.rl_tab_two).performClick();
        OrderListFragment[] reviewed = new OrderListFragment[1];
        Screens.runUntil(() -> (reviewed[0] = list(main.getSupportFragmentManager(), "1", "1")) != null);
        RecyclerView rv = reviewed[0].getView().findViewById(R.id.rv_list);
        Screens.runUntil(() -> rv.getAdapter().getItemCount() == 1);
        Screens.runUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
        assertEquals("SO202611200001", ((TextView) row.itemView.findViewById(R.id.tv_order_code)).getText().toString());

        row.itemView.performClick();
        Intent next = Screens.nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        TextView address = detail.findViewById(R.id.address_detail_tv);
        Screens.runUntil(() -> address.getText().toString().contains("文三路100号"));
        assertTrue(((TextView) detail.findViewById(R.id.leases_number_tv)).getText().toString().contains("200"));
    }
}
