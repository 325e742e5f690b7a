/*
 * Runs the downstream company's stock screens end to end against TestServer, which is started,
 * reset to its seed data and signed in before every test. The helpers share one pattern: an action
 * starts an activity, Screens.nextStarted returns its intent, open builds that activity, and
 * Screens.runUntil waits for server responses to reach the views. pick adds the picker round trip,
 * feeding the picker's result back to the host through its shadow. The stock and token helpers
 * query the server directly, so the tests check the stored counts as well as what the screens
 * show. Some tests sign in again as a second account, which replaces the token set in start.
 */
package com.meltenex.inventorymodule.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.meltenex.basemodule.model.CirculationOutLibrarySaleListModel;
import com.meltenex.inventorymodule.R;
import com.meltenex.inventorymodule.model.InventoryOverdueStock;
import com.meltenex.inventorymodule.model.InventoryOverdueStockItem;
import com.meltenex.mainmodule.Screens;
import com.meltenex.mainmodule.view.MainActivity;
import com.meltenex.stockmodule.FragmentHost;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** A downstream company's stock: circulation out to a client, the list and detail, transfer out to another own address, overdue pallets (c3 and c1). */
@RunWith(RobolectricTestRunner.class)
public class InventoryJobsTest {
    /**
     * Server token of the account last signed in; stock() uses it for its direct queries.
     */
    private String token;

    /**
     * Reset runs before each test, so counts changed by one test do not carry over to the next.
     */
    @Before
    public void start() {
        TestServer.start();
        TestServer.reset();
        signIn("13800000001");
    }

    /**
     * Signs the app in and fetches a separate server token for the same account, so the screens
     * and direct queries act as one company.
     */
    private void signIn(String account) {
        Screens.signIn(account, "Pallet@123");
        token = TestServer.signIn(account, "Pallet@123");
    }

    /** The inventory tab (the workbench's 盘点 page) of the signed-in company, once its first row shows. */
    private static FragmentHost inventory() {
        // Waits until the first row is present so that firstRow can be used right after this
        // returns.
        FragmentHost tab = FragmentHost.start(InventoryFragment.class);
        Screens.runUntil(() -> ((RecyclerView) tab.findViewById(R.id.rv_list)).getChildCount() > 0);
        return tab;
    }

    private static View firstRow(Activity tab, int view) {
        return ((RecyclerView) tab.findViewById(R.id.rv_list)).getChildAt(0).findViewById(view);
    }

    /** The count the server holds on a stock row of the signed-in company. */
    private int stock(String stockId) {
        // Only the first page of 15 rows is read.
        for (JsonElement row : TestServer.post("api/downstreamCustomer/stock/searchDownStreamCustomerStockList", "token", token,
                "pageNum", 1, "pageSize", 15).getAsJsonObject("data").getAsJsonArray("list")) {
            if (stockId.equals(row.getAsJsonObject().get("customerStockId").getAsString())) {
                return row.getAsJsonObject().get("ableReturnCount").getAsInt();
            }
        }
        // -1 means the row is not on that first page.
        return -1;
    }

    /**
     * The activity class is taken from the intent's component, so any started intent can be built
     * without naming its class.
     */
    private static <T extends Activity> T open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the first row of a list once it shows. */
    private static void clickFirst(RecyclerView list) {
        Screens.runUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
    }

    /** Opens a picker from the host, takes its first row and hands the picker's result back to the host. */
    private static void pick(Activity host, View opener) {
        opener.performClick();
        Intent started = Screens.nextStarted();
        Activity picker = open(started);
        clickFirst(picker.findViewById(R.id.rv_list));
        Screens.runUntil(picker::isFinishing);
        // The started intent is passed back with the picker's result, so the host sees the same
        // request code it used to start the picker.
        shadowOf(host).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * A stock row's 流转 on the workbench opens the circulation form at that stock; an order to the company's client takes
     * its trays off, closes the form and turns the workbench to its circulation records.
     */
    @Test
    public void circulationOutTakesTraysOffTheStock() {
        // Signs in as the second account, replacing the one set up in start.
        signIn("13800000002");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.runUntil(() -> ((RecyclerView) main.get().findViewById(R.id.rv_list)).getChildCount() > 0);
        // The first row's circulation button opens the form already set to that stock.
        firstRow(main.get(), R.id.counter_order_trans_out).performClick();
        CirculationOutLibraryActivity form = open(Screens.nextStarted());
        // The client company, address and sale order are picked in this order, each through its
        // own picker.
        pick(form, form.findViewById(R.id.ll_downstreamTrayCompany));
        pick(form, form.findViewById(R.id.ll_address));
        pick(form, form.findViewById(R.id.ll_saleOrder));
        ((EditText) form.findViewById(R.id.et_number)).setText("10");
        form.findViewById(R.id.tv_confirm).performClick();
        Screens.runUntil(form::isFinishing);
        assertEquals("流转出库成功！", ShadowToast.getTextOfLatestToast());
        // After 10 trays go out, the server holds 20 on stock row s3.
        assertEquals(20, stock("s3"));
        // The workbench only changes page after it is paused and resumed; it should then be on
        // page index 2.
        main.pause().resume();
        Screens.runUntil(() -> main.get().findViewById(R.id.vp_share) != null);
        assertEquals(2, ((ViewPager) main.get().findViewById(R.id.vp_share)).getCurrentItem());
    }

    /** After a lookup, a cleared quantity and another sale order drop the old source rows: the same quantity looks them up anew. */
    @Test
    public void anotherSaleOrderLooksTheSourceRowsUpAgain() throws InterruptedException {
        signIn("13800000002");
        // The form is opened directly with an address, a product and a maximum of 30, with no
        // workbench in front of it.
        CirculationOutLibraryActivity form = open(new Intent(RuntimeEnvironment.getApplication(), CirculationOutLibraryActivity.class)
                .putExtra("customerDeliveryAddressId", "a3").putExtra("productCategoryId", "p1").putExtra("maxNumberStr", "30"));
        EditText number = form.findViewById(R.id.et_number);
        View detail = form.findViewById(R.id.ll_pallet_detail);
        number.setText("10");
        // A sale order picked while the quantity is 10 starts a lookup of the source rows, which
        // the next line waits for.
        pick(form, form.findViewById(R.id.ll_saleOrder));
        Screens.runUntil(() -> ((RecyclerView) form.findViewById(R.id.rv_source)).getAdapter().getItemCount() > 0);
        number.setText("");
        Thread.sleep(1100); // the sale order row takes one click a second
        form.findViewById(R.id.ll_saleOrder).performClick();
        CirculationOutLibrarySaleListModel other = new CirculationOutLibrarySaleListModel();
        other.setChemicalSaleOrderNo("HX009");
        // The other order HX009 is handed back as the picker's result directly, without building
        // the picker.
        shadowOf(form).receiveResult(Screens.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("result", other));
        number.setText("10");
        // Focus and a global layout pass are given, as a real screen would give them, before
        // waiting for the pallet detail to show again.
        number.requestFocus();
        form.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        Screens.runUntil(() -> detail.getVisibility() == View.VISIBLE);
    }

    /** An overdue company goes through a Parcel, as an intent or bundle carries it, with its rows. */
    @Test
    public void overdueCompanyWithRowsGoesThroughAParcel() {
        InventoryOverdueStock stock = new InventoryOverdueStock();
        stock.setOverdueList(Collections.singletonList(new InventoryOverdueStockItem("杭州云帆食品有限公司", true)));
        Parcel parcel = Parcel.obtain();
        stock.writeToParcel(parcel, 0);
        // The position is rewound so that reading starts where writing began.
        parcel.setDataPosition(0);
        assertEquals("杭州云帆食品有限公司", InventoryOverdueStock.CREATOR.createFromParcel(parcel).getOverdueList().get(0).getCompanyName());
    }

    @Test
    public void listDetailAndTransferOutMoveTraysBetweenOwnAddresses() {
        // Adds a second address for the company on the server, so the transfer has a destination
        // other than the stock's own address.
        TestServer.post("api/downstreamCustomer/userCenter/addAddress", "token", token, "receivingAddressName", "杭州二号仓",
                "receivingAddressDetailAddress", "文一路8号", "receivingAddressContactName", "张明", "mobile", "13800000001");
        SearchInventoryActivity search = Robolectric.buildActivity(SearchInventoryActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_keyword)).setText("杭州一号仓");
        search.findViewById(R.id.tv_search).performClick();
        Screens.runUntil(() -> search.findViewById(R.id.rv_list) != null);
        clickFirst(search.findViewById(R.id.rv_list));
        InventoryDetailActivity detail = open(Screens.nextStarted());
        TextView able = detail.findViewById(R.id.number_tv);
        // The detail loads 120 available trays on stock s1 before the transfer starts.
        Screens.runUntil(() -> able.getText().toString().endsWith("120"));

        detail.findViewById(R.id.goto_transfer_out_warehouse_tv).performClick();
        TransferOutWareHouseActivity transfer = open(Screens.nextStarted());
        transfer.findViewById(R.id.receive_address_ll).performClick();
        DialogFragment[] dialog = new DialogFragment[1];
        // The address picker is a DialogFragment; the wait lasts until it is attached and its view
        // exists, so that its list can be clicked.
        Screens.runUntil(() -> (dialog[0] = (DialogFragment) transfer.getSupportFragmentManager().findFragmentByTag("DFReceiveGoodAddress")) != null
                && dialog[0].getView() != null);
        clickFirst(dialog[0].requireView().findViewById(R.id.rv));
        ((EditText) transfer.findViewById(R.id.number_et)).setText("30");
        transfer.findViewById(R.id.tv_confirm).performClick();
        // 120 minus the 30 transferred leaves 90 on s1, and the wait ends once the server holds
        // that count.
        Screens.runUntil(() -> stock("s1") == 90);
    }

    /** The company's overdue total opens the overdue detail: its open bills, and past years' below. */
    @Test
    public void overduePalletsListOpenBillsAndPastYears() {
        signIn("13800000002");
        FragmentHost tab = inventory();
        // The first row of the second account shows 6 overdue pallets.
        assertEquals("6", ((TextView) firstRow(tab, R.id.tv_overdueCnt)).getText().toString());
        // The detail arrow has to show before the total is clicked.
        Screens.runUntil(() -> tab.findViewById(R.id.iv_next_detail).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.ll_totalOverdueDays).performClick();
        OverduePalletDetailActivity overdue = open(Screens.nextStarted());
        RecyclerView open = overdue.findViewById(R.id.rv_list1);
        RecyclerView history = overdue.findViewById(R.id.rv_list2);
        // The detail fills two lists, open bills and past years, and the seed data gives each of
        // them one entry.
        Screens.runUntil(() -> open.getAdapter().getItemCount() == 1 && history.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, open.getVisibility());
        Screens.runUntil(() -> open.getChildCount() > 0);
    }
}
