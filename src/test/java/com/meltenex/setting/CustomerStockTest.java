/*
 * Exercises the customer tab's stock-out and stock-in jobs through their screens. It then checks
 * the server directly via waiting and stock, which post to TestServer with a token from a separate
 * sign-in. Stock counts are read before and after a job, so each test asserts a difference rather
 * than an absolute value. Screens are chained by building each next activity from the intent the
 * previous one started. The pick, findList and topWindow helpers locate dialog lists and popup
 * windows.
 */
package com.meltenex.setting;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.mainmodule.Screens;
import com.meltenex.basemodule.model.uhf_model.RfidInRequestModel;
import com.meltenex.setting.view.AddOutStockActivity;
import com.meltenex.setting.view.AddRfidInActivity;
import com.meltenex.setting.view.AddRfidOutActivity;
import com.meltenex.setting.view.PreviewStockInBillActivity;
import com.meltenex.setting.view.ScanStockInDetailActivity;
import com.meltenex.setting.view.StockInFragment;
import com.meltenex.setting.view.StockOutWaitListFragment;
import com.meltenex.stockmodule.FragmentHost;
import com.zenvevan.view.RfidOutSaveActivity;
import com.meltenex.setting.view.SearchStockOutWaitActivity;
import com.meltenex.setting.view.StockInConfirmActivity;
import com.meltenex.setting.view.StockInDetailActivity;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The customer tab's stock-out and stock-in jobs, driven through the screens against the
 * in-process stand-in server (signed in as the seed user of company c1).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerStockTest {
    /**
     * Set on every signIn and used for all direct server calls in this class.
     */
    private String token;

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000001", "Pallet@123");
        // The tray customer company is set on the signed-in user after the screen sign-in, since
        // that call produces the user being changed.
        BaseApplication.getInstance().getUserManager().getUser().setTrayCustomerCompanyId("t1");
        // A second sign-in gets a token for direct requests, kept apart from the app's own
        // session.
        token = TestServer.signIn("13800000001", "Pallet@123");
    }

    /** An order made on the outbound form waits in the search list; deleting it there takes it off the server. */
    @Test
    public void createdOutboundOrderWaitsAndCanBeDeleted() {
        AddOutStockActivity add = Robolectric.buildActivity(AddOutStockActivity.class,
                new Intent().putExtra("isEdit", true)).setup().get();
        Screens.runUntil(() -> add.findViewById(R.id.ensure_tv).isShown());
        add.findViewById(R.id.sales_outlet_tv).performClick();
        // on an empty form the dialogs chain: warehouse, tray type, receiving company, its warehouse
        add.findViewById(R.id.delivery_warehouse_click_ll).performClick();
        // On an empty form the dialogs chain. The first row is picked in each in turn, and the
        // warehouse tag appears twice: once for the delivery warehouse, then for the receiving
        // company's warehouse.
        for (String tag : new String[]{"dfDeliverWarehouse", "dfTrayType", "dfReceivingClientCompany", "dfDeliverWarehouse"}) {
            pick(add, tag);
        }
        ((EditText) add.findViewById(R.id.car_number_tv)).setText("浙A88888");
        ((EditText) add.findViewById(R.id.number_tv)).setText("3");
        ((EditText) add.findViewById(R.id.outbound_number_tv)).setText("6");
        // The order is saved with its plate number, and the server search by that plate must then
        // count exactly one waiting order.
        add.findViewById(R.id.ensure_tv).performClick();
        Screens.runUntil(() -> waiting("浙A88888") == 1);

        SearchStockOutWaitActivity search = Robolectric.buildActivity(SearchStockOutWaitActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_keyword)).setText("浙A88888");
        search.findViewById(R.id.tv_search).performClick();
        Screens.runUntil(() -> search.findViewById(R.id.rv_routes) != null
                && ((RecyclerView) search.findViewById(R.id.rv_routes)).getChildCount() == 1);
        RecyclerView list = search.findViewById(R.id.rv_routes);
        // The window count is taken before the delete tap, so the confirmation popup is recognised
        // as one added window.
        int windows = WindowManagerGlobal.getInstance().getWindowViews().size();
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        Screens.runUntil(() -> WindowManagerGlobal.getInstance().getWindowViews().size() == windows + 1);
        topWindow().findViewById(R.id.tv_confirm).performClick();
        // The list must empty on screen, and the server must then also report no waiting order for
        // the plate.
        Screens.runUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, waiting("浙A88888"));
    }

    /** Signing a stock-in with the real count adds the trays to the receiver's stock and closes the order. */
    @Test
    public void confirmingAStockInStoresTheTrays() {
        // The stock count is read before signing, so the assertion checks an increase of exactly
        // the real count.
        int before = stock("s1");
        StockInDetailActivity detail = Robolectric.buildActivity(StockInDetailActivity.class,
                new Intent().putExtra("id", "ci1").putExtra("title", "沪B54321")).setup().get();
        Screens.runUntil(() -> detail.findViewById(R.id.ll_sign).isShown());
        detail.findViewById(R.id.ll_sign).performClick();

        // The sign action starts the confirmation screen, built here from the recorded intent.
        StockInConfirmActivity confirm = Robolectric.buildActivity(StockInConfirmActivity.class, Screens.nextStarted()).setup().get();
        assertEquals("10", ((TextView) confirm.findViewById(R.id.tv_plan_num)).getText().toString());
        ((EditText) confirm.findViewById(R.id.et_real_num)).setText("10");
        confirm.findViewById(R.id.tv_confirm).performClick();
        // State "3" on the server marks the stock-in as closed; it is polled because the
        // confirmation request completes later.
        Screens.runUntil(() -> "3".equals(TestServer.post("api/customerstockin/getCustomerStockInDetail", "token", token,
                "customerOrderId", "ci1").getAsJsonObject("data").get("state").getAsString()));
        assertEquals(before + 10, stock("s1"));
    }

    /** Confirming a waiting order (list, form, RFID codes, save) puts it on the road and takes its trays off the stock. */
    @Test
    public void confirmingAWaitingOrderPutsItOnTheRoad() {
        // Permission granted before any screen is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        int before = stock("s1");
        FragmentHost list = FragmentHost.start(StockOutWaitListFragment.class);
        RecyclerView rows = list.findViewById(R.id.rv_routes);
        Screens.runUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.tv_confirm).performClick();

        AddOutStockActivity form = Robolectric.buildActivity(AddOutStockActivity.class, Screens.nextStarted()).setup().get();
        Screens.runUntil(() -> "20".equals(((TextView) form.findViewById(R.id.planed_number_outbound_tv)).getText().toString()));
        // The form is awaited until it shows the planned count of 20 before moving on to RFID
        // entry.
        form.findViewById(R.id.tv_scan_qrcode).performClick();

        AddRfidOutActivity codes = Robolectric.buildActivity(AddRfidOutActivity.class, Screens.nextStarted()).setup().get();
        ((EditText) codes.findViewById(R.id.et_keyword)).setText("86 00 00 00 00 01");
        // The total counts the typed code at once, while its row appears only after layout and is
        // polled.
        assertEquals("1", ((TextView) codes.findViewById(R.id.tv_total)).getText().toString());
        RecyclerView entered = codes.findViewById(R.id.rv_list);
        Screens.runUntil(() -> entered.getChildCount() == 1);
        assertEquals("86 00 00 00 00 01", ((TextView) entered.getChildAt(0).findViewById(R.id.tv_rfid)).getText().toString());
        codes.findViewById(R.id.tv_confirm).performClick();

        Activity save = Robolectric.buildActivity(RfidOutSaveActivity.class, Screens.nextStarted()).setup().get();
        ((EditText) save.findViewById(R.id.et_plan_count)).setText("1");
        // A plan count of 1 matches the single code entered, so the stock must drop by exactly 1.
        save.findViewById(R.id.tv_confirm).performClick();
        Screens.runUntil(() -> save.isFinishing());
        // With an empty keyword, the server must report no waiting order, so the confirmed one has
        // left the waiting list.
        assertEquals(0, waiting(""));
        assertEquals(before - 1, stock("s1"));
    }

    /** The customer's stock-in list shows the incoming order; a tap opens its detail. */
    @Test
    public void stockInListOpensTheDetail() {
        FragmentHost list = FragmentHost.start(StockInFragment.class);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        Screens.runUntil(() -> rows.getChildCount() == 1);
        assertEquals("沪B54321", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_vehicle)).getText().toString());
        rows.getChildAt(0).performClick();
        Intent detail = Screens.nextStarted();
        assertEquals(StockInDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tap passes the order id ci1 on to the detail.
        assertEquals("ci1", detail.getStringExtra("id"));
    }

    /** A stock-in's bill pictures open in the preview. */
    @Test
    public void stockInBillsOpenInThePreview() {
        // The stock-in is finished directly on the server with a bill image, so the detail has a
        // bill to open.
        TestServer.post("api/customerstockin/confirmFinishCustomerStockIn", "token", token, "customerOrderId", "ci1",
                "count", "4", "billImageSrc", "upload/bill1.png");
        StockInDetailActivity detail = Robolectric.buildActivity(StockInDetailActivity.class,
                new Intent().putExtra("id", "ci1").putExtra("title", "沪B54321")).setup().get();
        // the bill link shows before the detail loads: wait for its status
        Screens.runUntil(() -> ((TextView) detail.findViewById(R.id.tv_status)).length() > 0
                && detail.findViewById(R.id.tvStockInBill).isShown());
        detail.findViewById(R.id.tvStockInBill).performClick();

        Intent started = Screens.nextStarted();
        // Only the end of the image path is checked, since its front depends on how the server
        // address is formed.
        assertTrue(started.getStringArrayListExtra("images").get(0).endsWith("/upload/bill1.png"));
        PreviewStockInBillActivity preview = Robolectric.buildActivity(PreviewStockInBillActivity.class, started).setup().get();
        // "1/1" shows the preview holds the single bill picture.
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.tv_num)).getText().toString());
    }

    /** RFID codes typed on the stock-in code screen go on to the code confirmation. */
    @Test
    public void stockInRfidCodesGoToTheConfirmation() {
        RfidInRequestModel request = new RfidInRequestModel();
        request.setCustomerOrderId("ci1");
        request.setPlanCount("10");
        AddRfidInActivity codes = Robolectric.buildActivity(AddRfidInActivity.class,
                new Intent().putExtra("request", request)).setup().get();
        ((EditText) codes.findViewById(R.id.et_keyword)).setText("86 00 00 00 00 01");
        ((EditText) codes.findViewById(R.id.et_keyword)).setText("86 00 00 00 00 02");
        assertEquals("2", ((TextView) codes.findViewById(R.id.tv_total)).getText().toString());
        RecyclerView entered = codes.findViewById(R.id.rv_list);
        Screens.runUntil(() -> entered.getChildCount() == 2);
        codes.findViewById(R.id.tv_confirm).performClick();

        RfidInRequestModel sent = Screens.nextStarted().getParcelableExtra("params");
        assertEquals("ci1", sent.getCustomerOrderId());
        // The codes are sent newest first, so the second typed code leads the list.
        assertEquals(Arrays.asList("86 00 00 00 00 02", "86 00 00 00 00 01"), sent.getTrayCodeList());
    }

    /** A scanned downstream stock-in shows the sender; confirming it stores the trays. */
    @Test
    public void scannedStockInIsConfirmed() {
        int before = stock("s1");
        ScanStockInDetailActivity scanned = Robolectric.buildActivity(ScanStockInDetailActivity.class,
                new Intent().putExtra("id", "LY-co2")).setup().get();
        TextView company = scanned.findViewById(R.id.tv_company);
        Screens.runUntil(() -> "上海云帆物流有限公司".equals(company.getText().toString()));
        scanned.findViewById(R.id.bt_confirm).performClick();
        // The scanned confirmation starts the next screen with type 1, and the stock rises by the
        // order's 10 trays.
        assertEquals(1, Screens.nextStarted().getIntExtra("type", 0));
        assertEquals(before + 10, stock("s1"));
    }

    /** Taps the first row of the list in the dialog shown under tag, once it has loaded. */
    private static void pick(FragmentActivity activity, String tag) {
        // Each poll looks the dialog up again by tag, treating a missing dialog or view as "not
        // yet". It waits until the first list inside has at least one row.
        RecyclerView[] rv = new RecyclerView[1];
        Screens.runUntil(() -> {
            DialogFragment df = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            rv[0] = df == null || df.getView() == null ? null : findList(df.getView());
            return rv[0] != null && rv[0].getChildCount() > 0;
        });
        rv[0].getChildAt(0).performClick();
    }

    /**
     * Depth-first, returning the first RecyclerView in the tree, or null when there is none.
     */
    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView rv = findList(((ViewGroup) v).getChildAt(i));
            if (rv != null) return rv;
        }
        return null;
    }

    /** The window added last: the delete popup shows in its own window. */
    private static View topWindow() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        // Assumes at least one window exists; the last entry is the most recently added.
        return views.get(views.size() - 1);
    }

    private int waiting(String keyword) {
        // Returns the server's total of waiting stock-out orders that match the keyword.
        return TestServer.post("api/customer/searchWaitStockOut", "token", token, "keyword", keyword)
                .getAsJsonObject("data").get("total").getAsInt();
    }

    private int stock(String customerStockId) {
        // Returns the server's current tray count for the given customer stock.
        return TestServer.post("api/customerStock/getCurrentCount", "token", token, "customerStockId", customerStockId)
                .getAsJsonObject("data").get("currentCount").getAsInt();
    }
}
