/*
 * Hosts StockFragment alone and posts the tab-switch message on RxBus, as the circulation form
 * does. It then checks that the pager turns to page 2 and that the OutCirculationFragment there
 * lists the company's single order from the server.
 */
package com.meltenex.stockmodule.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meltenex.basemodule.event.InformMsg;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.mainmodule.Screens;
import com.meltenex.stockmodule.FragmentHost;
import com.meltenex.stockmodule.R;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The downstream company's stock tab (C1 seed user, company c3). */
@RunWith(RobolectricTestRunner.class)
public class StockFragmentTest {

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000002", "Pallet@123");
    }

    /** The switch the circulation form asks for turns the tab to the circulation-out page, which lists the company's orders. */
    @Test
    public void switchesToTheCirculationOutPage() {
        FragmentHost host = FragmentHost.start(StockFragment.class);
        ViewPager pager = host.findViewById(R.id.vp_share);
        // Four pages, so index 2, used below, lies in range.
        assertEquals(4, pager.getAdapter().getCount());

        // The type string must match the one StockFragment listens for, and the data is the page
        // index to show.
        InformMsg<Integer> msg = new InformMsg<>();
        msg.setType("switchTabStockFragment");
        msg.setData(2);
        RxBus.getInstanceBus().post(msg);
        Screens.runUntil(() -> pager.getCurrentItem() == 2);
        RecyclerView[] rows = new RecyclerView[1];
        // The host's first fragment is StockFragment, and its pages live in its child fragment
        // manager. The out-circulation page is therefore found there by type, and if none matches,
        // rows[0] stays null.
        for (Fragment page : host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (page instanceof OutCirculationFragment) rows[0] = page.requireView().findViewById(R.id.rv_list);
        }
        // The page loads its list from the server after the switch, so the test waits for its
        // single row.
        Screens.runUntil(() -> rows[0].getChildCount() == 1);
        assertEquals("LZ20261204001", ((TextView) rows[0].getChildAt(0).findViewById(R.id.tv_code)).getText().toString());
    }
}
