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

/** A scanned outbound order's stock-in, confirmed from the RFID code search (the C1 seed user, company c3). */
@RunWith(RobolectricTestRunner.class)
public class ScanStockInTest {

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000002", "Pallet@123");
    }

    @Test
    public void rfidSearchListsTheOrdersCodesAndConfirmsTheStockIn() {
        ScanDetailActivity scan = Robolectric.buildActivity(ScanDetailActivity.class,
                new Intent().putExtra("id", "co3")).setup().get();
        Screens.runUntil(() -> "5".contentEquals(((TextView) scan.findViewById(R.id.tv_num)).getText()));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.btn_confirm).getVisibility());
        scan.findViewById(R.id.tv_rfid_search).performClick();

        SearchRfidActivity search = Robolectric.buildActivity(SearchRfidActivity.class, Screens.nextStarted()).setup().get();
        RecyclerView codes = search.findViewById(R.id.rv_list);
        Screens.runUntil(() -> codes.getChildCount() == 1);
        assertEquals("860000000101", ((TextView) codes.getChildAt(0).findViewById(R.id.tv_rfid)).getText().toString());
        search.findViewById(R.id.tv_confirm).performClick();
        Screens.runUntil(search::isFinishing);

        String token = TestServer.signIn("13800000002", "Pallet@123");
        assertEquals("3", TestServer.post("api/customerstockin/getCustomerStockInDetail", "token", token,
                "customerOrderId", "ci2").getAsJsonObject("data").get("state").getAsString());
    }
}
