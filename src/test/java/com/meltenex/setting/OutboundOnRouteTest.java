/*
 * Drives the outbound order co3 through its on-the-road screens under Robolectric. Each test
 * builds an activity or fragment with the order id as an extra, then polls with Screens.runUntil
 * until the asynchronous server answers reach the views. Before every test, TestServer is started
 * and reset so each test sees the same seed data, and then the app signs in. Navigation is checked
 * by taking the next started Intent from Screens.nextStarted, then either asserting its target or
 * building that activity from it. This chains screens without a real activity stack.
 */
package com.meltenex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.constants.SearchTypeEnum;
import com.meltenex.basemodule.model.SearchRequestParameterModel;
import com.meltenex.basemodule.view.ShowFileReadPdfActivity;
import com.meltenex.basemodule.view.search.SearchActivity;
import com.meltenex.mainmodule.Screens;
import com.meltenex.setting.view.AddOutStockSalesSuccessActivity;
import com.meltenex.setting.view.BillDepositDetailsActivity;
import com.meltenex.setting.view.LocationActivity;
import com.meltenex.setting.view.LocationDetailActivity;
import com.meltenex.setting.view.PreviewSignatureActivity;
import com.meltenex.setting.view.RouteListFragment;
import com.meltenex.stockmodule.FragmentHost;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The screens of an outbound order on the road (seed order co3 of company c1, sales, 5 trays,
 * one located tray), against the in-process stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OutboundOnRouteTest {

    /**
     * Runs before every test. The reset follows the start so that each test begins from freshly
     * seeded data, and the sign-in comes after the reset so it runs against that data.
     */
    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000001", "Pallet@123");
    }

    /** The in-transit bill offers its outbound bill; tapping it downloads the order's PDF and opens it in the viewer. */
    @Test
    public void inTransitBillOpensItsPdf() throws Exception {
        // The id extra names the order to load, and the title extra carries its order code, which
        // the test later expects inside the downloaded PDF.
        BillDepositDetailsActivity detail = Robolectric.buildActivity(BillDepositDetailsActivity.class,
                new Intent().putExtra("id", "co3").putExtra("title", "CK20261203001")).setup().get();
        // The stock-out bill row is shown only once the detail has loaded, so waiting for it keeps
        // the count assertion from reading the view before the response arrives.
        Screens.runUntil(() -> detail.findViewById(R.id.ll_stockout_bill).isShown());
        assertEquals("5", ((TextView) detail.findViewById(R.id.reality_outbound_number_tv)).getText().toString());
        detail.findViewById(R.id.ll_stockout_bill).performClick();

        // The click only fires an Intent. nextStarted returns it, and its path extra points at the
        // downloaded file.
        Intent pdf = Screens.nextStarted();
        assertEquals(ShowFileReadPdfActivity.class.getName(), pdf.getComponent().getClassName());
        // ISO-8859-1 maps every byte to exactly one char, so the binary PDF reads without decoding
        // errors, and both the %PDF header and the plain order code can be matched as text.
        String text = new String(Files.readAllBytes(Paths.get(pdf.getStringExtra("path"))), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF") && text.contains("CK20261203001"));
    }

    /** The sales-success screen shows the order the server holds. */
    @Test
    public void salesSuccessShowsTheOrder() {
        AddOutStockSalesSuccessActivity success = Robolectric.buildActivity(AddOutStockSalesSuccessActivity.class,
                new Intent().putExtra("id", "co3")).setup().get();
        TextView number = success.findViewById(R.id.order_number_tv);
        // Waits for the order number, which appears only after the server answers. The plate and
        // quantity fields are then asserted directly.
        Screens.runUntil(() -> "CK20261203001".equals(number.getText().toString()));
        assertEquals("浙A67890", ((TextView) success.findViewById(R.id.car_number_tv)).getText().toString());
        assertEquals("数量：5", ((TextView) success.findViewById(R.id.order_quantity_tv)).getText().toString());
        // the order's outbound QR code picture, fetched from the server
        ImageView qr = success.findViewById(R.id.qr_code_iv);
        // The QR picture is fetched separately. Polling continues until the drawable is a bitmap
        // holding at least one exact black pixel, which rules out a blank or missing image.
        Screens.runUntil(() -> qr.getDrawable() instanceof BitmapDrawable
                && hasBlack(((BitmapDrawable) qr.getDrawable()).getBitmap()));
    }

    /** The in-transit list shows the order on the road; a tap opens its bill. */
    @Test
    public void inTransitListOpensTheBill() {
        // Hosts RouteListFragment alone, with no surrounding tab screen.
        FragmentHost list = FragmentHost.start(RouteListFragment.class);
        // the list loads when its tab is shown
        list.getSupportFragmentManager().findFragmentById(R.id.bm_fl_content).setUserVisibleHint(true);
        RecyclerView rows = list.findViewById(R.id.rv_routes);
        // Exactly one row is expected, so the seed data must hold a single in-transit order for
        // this user.
        Screens.runUntil(() -> rows.getChildCount() == 1);
        assertEquals("5", ((TextView) rows.getChildAt(0).findViewById(R.id.reality_outbound_number_tv)).getText().toString());
        rows.getChildAt(0).performClick();
        // The row click hands the order id on, so the bill screen opens on co3.
        Intent bill = Screens.nextStarted();
        assertEquals(BillDepositDetailsActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals("co3", bill.getStringExtra("id"));
    }

    /** The outbound sign-ticket preview shows the order's bill from the server. */
    @Test
    public void signaturePreviewShowsTheBill() {
        PreviewSignatureActivity preview = Robolectric.buildActivity(PreviewSignatureActivity.class,
                new Intent().putExtra("id", "co3")).setup().get();
        TextView num = preview.findViewById(R.id.tv_num);
        Screens.runUntil(() -> "1/1".equals(num.getText().toString()));
    }

    /** Typing part of a plate in the car-number search lists the delivery plans of that vehicle; a pick closes the search. */
    @Test
    public void carNumberSearchListsThePlans() {
        // The isListenerEt flag and the car-number type select the search mode, and an empty
        // parameter model is passed along.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("isListenerEt", true).putExtra("type", SearchTypeEnum.ADD_OUT_STOCK_SEARCH_CAR_NUMBER)
                .putExtra("searchRequestParameterModel", new SearchRequestParameterModel());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ((EditText) activity.findViewById(R.id.mSearchEt)).setText("浙A123");
        activity.findViewById(R.id.mSearchTv).performClick();
        // A one-element array lets the lambda store the list, because lambdas cannot assign
        // locals. The rv list exists only once the result view has been added.
        RecyclerView[] rows = new RecyclerView[1];
        // The null check short-circuits, so getChildCount is never called before the list is
        // found.
        Screens.runUntil(() -> (rows[0] = activity.findViewById(R.id.rv)) != null && rows[0].getChildCount() == 1);
        // The typed text is only the start of the plate. The row shows the plan code followed by
        // the full plate in brackets.
        assertEquals("FH101（浙A12345）", ((TextView) rows[0].getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        rows[0].getChildAt(0).performClick();
        // Picking a plan finishes the search activity, and that is the only effect of the pick
        // checked here.
        assertTrue(activity.isFinishing());
    }

    /** Turning the screen keeps a single result list under the car-number search. */
    @Test
    public void carNumberSearchKeepsOneListWhenTurned() {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("type", SearchTypeEnum.ADD_OUT_STOCK_SEARCH_CAR_NUMBER)
                .putExtra("searchRequestParameterModel", new SearchRequestParameterModel());
        // recreate() destroys and rebuilds the activity as a rotation does. Restored fragments
        // then sit beside any newly added one, so the count of fragments in mFl must stay at one.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.mFl).count());
    }

    /**
     * Scans column by column and returns on the first exact opaque black pixel. An empty bitmap
     * returns false, and near-black greys do not count.
     */
    private static boolean hasBlack(Bitmap picture) {
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                if (picture.getPixel(x, y) == Color.BLACK) return true;
            }
        }
        return false;
    }

    /** The route map shows the trays on the road; its card opens the detail listing the located tray. */
    @Test
    public void routeMapAndItsDetail() {
        // Here the title extra carries the vehicle plate, which the detail screen later shows as
        // its card number.
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class,
                new Intent().putExtra("id", "co3").putExtra("title", "浙A67890")).setup().get();
        // The info card is shown only after the trays' positions have loaded.
        Screens.runUntil(() -> map.findViewById(R.id.card_info).isShown());
        assertEquals("5", ((TextView) map.findViewById(R.id.tv_plate_count)).getText().toString());
        // the address of the trays' last position (their receiver's, 杭州一号仓)
        TextView latest = map.findViewById(R.id.tv_latest_address);
        // The address is resolved after the card appears, so it is polled separately rather than
        // asserted at once.
        Screens.runUntil(() -> "浙江省杭州市西湖区西溪街道黄龙体育中心".equals(latest.getText().toString()));
        map.findViewById(R.id.card_info).performClick();

        // The card click's Intent is built straight into LocationDetailActivity, carrying whatever
        // extras the map set.
        LocationDetailActivity detail = Robolectric.buildActivity(LocationDetailActivity.class, Screens.nextStarted()).setup().get();
        RecyclerView trays = detail.findViewById(R.id.rcv_plate_num_list);
        Screens.runUntil(() -> trays.getChildCount() == 1);
        // The code of the order's one located tray.
        assertEquals("860000000101", ((TextView) trays.getChildAt(0).findViewById(R.id.tv_plate_num)).getText().toString());
        assertEquals("浙A67890", ((TextView) detail.findViewById(R.id.tv_card_num)).getText().toString());
    }
}
