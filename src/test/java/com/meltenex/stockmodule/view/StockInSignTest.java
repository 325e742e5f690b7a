/*
 * Hosts StockInFragment alone in the nested Host activity and tests three actions on its single
 * seeded row: signing an arrival, opening its codes and locating its vehicle. Each test waits for
 * the row, clicks a view in it, takes the started Intent from Screens.nextStarted and builds the
 * target activity from it. The signing test also reads the stock-in back from TestServer, then
 * pauses and resumes the host to make the list reload.
 */
package com.meltenex.stockmodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.BasePresenter;
import com.meltenex.mainmodule.Screens;
import com.meltenex.stockmodule.R;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** The downstream company's stock-in list and the signing of an arrival (C1 seed user, company c3). */
@RunWith(RobolectricTestRunner.class)
public class StockInSignTest {

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000002", "Pallet@123");
    }

    /** Hosts the stock-in tab alone (as the stock tab page does, without keywords). */
    public static class Host extends BaseActivity<BasePresenter> {
        @Override
        protected void initView(Bundle savedInstanceState) {
            // commitNow makes rv_list exist as soon as setup returns, and the fragment is created
            // with no arguments, so no keyword filter applies.
            getSupportFragmentManager().beginTransaction().add(R.id.bm_fl_content, new StockInFragment()).commitNow();
        }
    }

    /** A stock-in on the road is signed with a voucher; the server receives it and the list shows it arrived. */
    @Test
    public void signsTheArrivalOfAStockIn() throws Exception {
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        RecyclerView rows = host.get().findViewById(R.id.rv_list);
        // The list fills from the server after setup, so each test first waits for exactly one
        // row.
        Screens.runUntil(() -> rows.getChildCount() == 1);
        View bill = rows.getChildAt(0).findViewById(R.id.tv_bill);
        // The bill action must be visible before signing, and it is expected to be gone
        // afterwards.
        assertEquals(View.VISIBLE, bill.getVisibility());
        bill.performClick();

        Intent started = Screens.nextStarted();
        assertEquals(BillSignatureActivity.class.getName(), started.getComponent().getClassName());
        BillSignatureActivity sign = Robolectric.buildActivity(BillSignatureActivity.class, started).setup().get();
        // A real file is needed because the signing screen is handed a file path, not image data.
        File photo = File.createTempFile("voucher", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes four fixed bytes as the voucher's contents.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // Calls onActivityResult directly with request code 10010 and the file path under
        // IMAGE_URL, as a picker would hand it back, so no real camera or gallery is involved.
        sign.onActivityResult(10010, Activity.RESULT_OK, new Intent().putExtra("IMAGE_URL", photo.getAbsolutePath()));
        ((EditText) sign.findViewById(R.id.et_date)).setText("2026-12-04");
        // The confirm click is repeated on each poll until the activity finishes, so a click made
        // before the screen is ready to submit is simply retried.
        Screens.runUntil(() -> {
            sign.findViewById(R.id.tv_confirm).performClick();
            return sign.isFinishing();
        });

        // A fresh server token reads stock-in ci2 back. State "2" and a non-empty image path show
        // that both the signing and the voucher reached the server.
        JsonObject in = TestServer.post("api/downstreamCustomer/stockIn/getDownstreamStockInDetail",
                "token", TestServer.signIn("13800000002", "Pallet@123"), "outboundOrderId", "ci2").getAsJsonObject("data");
        assertEquals("2", in.get("state").getAsString());
        assertNotEquals("", in.get("imagePath").getAsString());

        // Pausing and resuming the host makes the list reload. The row must then have lost its
        // bill action and show the arrived status text.
        host.pause().resume();
        Screens.runUntil(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.tv_bill).getVisibility() == View.GONE);
        assertEquals(host.get().getString(R.string.stock_in_fragment_arrived),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
    }

    /** A stock-in row's delivery code opens the list of its order's codes, as the server holds them. */
    @Test
    public void moreCodesListTheOrdersCodes() {
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        RecyclerView rows = host.get().findViewById(R.id.rv_list);
        Screens.runUntil(() -> rows.getChildCount() == 1);
        // The delivery code view in the row is the tap target that opens the code list.
        rows.getChildAt(0).findViewById(R.id.tv_outbound_delivery_code).performClick();

        Intent started = Screens.nextStarted();
        assertEquals(StockInMoreCodeListActivity.class.getName(), started.getComponent().getClassName());
        StockInMoreCodeListActivity list = Robolectric.buildActivity(StockInMoreCodeListActivity.class, started).setup().get();
        RecyclerView codes = list.findViewById(R.id.rv_list);
        // The code list loads from the server, and one pair of codes is expected for this order.
        Screens.runUntil(() -> codes.getChildCount() == 1);
        assertEquals("FH003", ((TextView) codes.getChildAt(0).findViewById(R.id.tv_deliveryCode)).getText().toString());
        assertEquals("HX003", ((TextView) codes.getChildAt(0).findViewById(R.id.tv_checimalCode)).getText().toString());
    }

    /** A stock-in row's location shows where its vehicle is: the address of that position. */
    @Test
    public void locationShowsTheVehiclesAddress() {
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        RecyclerView rows = host.get().findViewById(R.id.rv_list);
        Screens.runUntil(() -> rows.getChildCount() == 1);
        // The locate view in the row opens the vehicle's position screen.
        rows.getChildAt(0).findViewById(R.id.tv_locate).performClick();

        Intent started = Screens.nextStarted();
        assertEquals(StockLocationActivity.class.getName(), started.getComponent().getClassName());
        StockLocationActivity map = Robolectric.buildActivity(StockLocationActivity.class, started).setup().get();
        TextView address = map.findViewById(R.id.tv_address);
        // The address is filled in only after the position is resolved. Waiting for the leading
        // bracket skips any earlier text, and the expected value puts the city in brackets ahead
        // of the district and street.
        Screens.runUntil(() -> address.getText().toString().startsWith("【"));
        assertEquals("【杭州市】西湖区-西溪街道黄龙体育中心", address.getText().toString());
    }
}
