/*
 * Signs in as the second seed user and exercises ReturnRecoveryActivity's pickup and self-delivery
 * forms, as well as ReturnRecordFragment hosted alone in Host. Outcomes are checked both on screen
 * and on the server through records(), which posts straight to the record search with the app's
 * current token. petrochemicalReturn builds the InventoryModel intent shared by two tests. tab
 * polls for the form fragment a test needs before it touches its views. The place-search test
 * builds the second activity from the recorded intent and hands its result back by hand.
 */
package com.meltenex.returnmodule.view;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.BasePresenter;
import com.meltenex.basemodule.model.InventoryModel;
import com.meltenex.mainmodule.Screens;
import com.meltenex.returnmodule.R;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** A downstream customer's tray returns: applying for a pickup or a self-delivery, and the return records. */
@RunWith(RobolectricTestRunner.class)
public class ReturnTest {

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        // This is a different account from the orders tests; its stock s3 is what the return forms
        // use.
        Screens.signIn("13800000002", "Pallet@123");
    }

    /** Hosts the C1 home's records tab alone (the home's other tabs belong to other modules). */
    public static class Host extends BaseActivity<BasePresenter> {
        @Override
        protected void initView(Bundle savedInstanceState) {
            // commitNow adds the fragment synchronously, so its views exist as soon as setup
            // returns.
            getSupportFragmentManager().beginTransaction().add(R.id.bm_fl_content, new ReturnRecordFragment()).commitNow();
        }
    }

    private static JsonObject records() {
        // Asks for the first page of 15 records and returns the "data" object, whose
        // recycleRecordList.list the tests read.
        return TestServer.post("api/downstreamCustomer/recycle/searchDownstreamRecycleRecord",
                "token", BaseApplication.getInstance().getToken(), "pageNum", 1, "pageSize", 15).getAsJsonObject("data");
    }

    /** The pickup form takes the held count with its source batches; the server records the application. */
    @Test
    public void appliesForAPickupReturn() {
        InventoryModel stock = new InventoryModel();
        stock.setCustomerStockId("s3");
        stock.setShipmentsAddressId("a3");
        stock.setShipmentsCompanyId("c3");
        stock.setProductCategoryId("p1");
        // The returnable count of 30 is what the form submits and what the record's applyCount
        // must show.
        stock.setAbleReturnCount("30");
        Intent intent = new Intent(BaseApplication.getInstance(), ReturnRecoveryActivity.class).putExtra("inventoryModel", stock);
        ReturnRecoveryActivity activity = Robolectric.buildActivity(ReturnRecoveryActivity.class, intent).setup().get();
        // The form is filled only once the pallet detail section is visible.
        Screens.runUntil(() -> activity.findViewById(R.id.ll_pallet_detail) != null
                && activity.findViewById(R.id.ll_pallet_detail).isShown());
        ((TextView) activity.findViewById(R.id.tv_time)).setText("2026-12-21");
        // The date is set straight into tv_time, bypassing the date popup.
        activity.findViewById(R.id.tv_confirm).performClick();
        // The activity finishing marks that the submission has completed; its result code is
        // checked next.
        Screens.runUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonArray list = records().getAsJsonObject("recycleRecordList").getAsJsonArray("list");
        assertEquals(1, list.size());
        assertEquals("30", list.get(0).getAsJsonObject().get("applyCount").getAsString());
        // "2" is the pickup type: in the records test the type-2 count of 12 is the one shown as
        // the pickup total.
        assertEquals("2", list.get(0).getAsJsonObject().get("recycleType").getAsString());
    }

    /** The records tab shows the server's totals of self and pickup returns, and a self return's warehouse. */
    @Test
    public void recordsTabShowsTheTotals() {
        // Two applications are posted directly, pickup 12 and self 5, so the tab's not-returned
        // total must read 12 + 5 = 17.
        TestServer.post("api/downstreamCustomer/recycle/applyDownstreamRecycle", "token", BaseApplication.getInstance().getToken(),
                "downstreamCustomerStockId", "s3", "count", "12", "type", "2", "returnDate", "2026-12-21");
        TestServer.post("api/downstreamCustomer/recycle/applyDownstreamRecycle", "token", BaseApplication.getInstance().getToken(),
                "downstreamCustomerStockId", "s3", "count", "5", "type", "1", "returnDate", "2026-12-22",
                "warehouseId", "w2", "vehicleNumber", "浙B12345");
        Host main = Robolectric.buildActivity(Host.class).setup().get();
        // The view is looked up on every poll because it may not exist until the fragment has
        // built its layout.
        Screens.runUntil(() -> {
            TextView total = main.findViewById(R.id.tv_total_no_revert);
            return total != null && "17".equals(total.getText().toString());
        });
        assertEquals("12", ((TextView) main.findViewById(R.id.tv_take_return_total)).getText().toString());
        assertEquals("5", ((TextView) main.findViewById(R.id.tv_self_return_total)).getText().toString());
        // the newest first: the self return, to the warehouse's address
        RecyclerView rv = main.findViewById(R.id.rv_list);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // The row is created and bound by hand from the adapter rather than waiting for layout.
        // The raw holder cast lets createViewHolder and bindViewHolder take a plain ViewHolder.
        RecyclerView.ViewHolder self = rows.createViewHolder(rv, rows.getItemViewType(0));
        rows.bindViewHolder(self, 0);
        assertEquals("【宁波市】海曙区-中山西路5号", ((TextView) self.itemView.findViewById(R.id.tv_end_address)).getText().toString());
    }

    /** Petrochemical stock (product 1 of a project labelled 1), with stock on both sides of the period. */
    private static Intent petrochemicalReturn() {
        // This stock differs from the pickup test's by product category "1", a project label list
        // of "1", and before/after counts of 10 and 20.
        InventoryModel stock = new InventoryModel();
        stock.setCustomerStockId("s3");
        stock.setShipmentsAddressId("a3");
        stock.setProductCategoryId("1");
        stock.setAbleReturnCount("30");
        stock.setStockBeforeCount("10");
        stock.setStockAfterCount("20");
        // The singleton list is copied into an ArrayList, so the model gets a mutable list.
        stock.setProjectLabelList(new ArrayList<>(Collections.singletonList("1")));
        return new Intent(BaseApplication.getInstance(), ReturnRecoveryActivity.class).putExtra("inventoryModel", stock);
    }

    /**
     * Polls until a fragment of the requested type with a view is present, keeping the last such
     * fragment in the manager's list.
     */
    private static Fragment tab(ReturnRecoveryActivity activity, Class<?> type) {
        Fragment[] found = new Fragment[1];
        Screens.runUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The pickup form's location opens the place search; the place found there by its name gives the origin. */
    @Test
    public void pickupOriginComesFromThePlaceSearch() {
        // Location permissions are granted before the activity is built, so the location tap does
        // not depend on a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ReturnRecoveryActivity activity = Robolectric.buildActivity(ReturnRecoveryActivity.class, petrochemicalReturn()).setup().get();
        android.view.View form = tab(activity, TakeReturnFragment.class).requireView();
        form.findViewById(R.id.iv_location).performClick();
        Intent search = Screens.nextStarted();
        assertEquals(PoiSearchActivity.class.getName(), search.getComponent().getClassName());
        PoiSearchActivity places = Robolectric.buildActivity(PoiSearchActivity.class, search).setup().get();
        ((TextView) places.findViewById(R.id.etSearch)).setText("天一广场");
        RecyclerView rows = places.findViewById(R.id.rvAddressList);
        // Waits for exactly one result row whose address matches the typed search text.
        Screens.runUntil(() -> rows.getChildCount() == 1
                && "天一广场".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tvAddress)).getText().toString()));
        rows.getChildAt(0).performClick();
        places.findViewById(R.id.bm_tv_toolbar_right).performClick();
        // Robolectric does not route results between separately built activities, so the search
        // screen's result code and intent are delivered to the form with receiveResult.
        shadowOf(activity).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        TextView region = form.findViewById(R.id.tv_fromAddress);
        // The region reads province, city and district joined by " - ", while the street goes into
        // the detail address field.
        Screens.runUntil(() -> "浙江省 - 宁波市 - 海曙区".equals(region.getText().toString()));
        assertEquals("宁波市海曙区中山东路188号", ((TextView) form.findViewById(R.id.et_fromDetailAddress)).getText().toString());
    }

    /**
     * Self-delivery of petrochemical stock: the stock period, a warehouse from the list, the plate and
     * the date; the server records the application.
     */
    @Test
    public void deliversAStockPeriodToAWarehouse() {
        ReturnRecoveryActivity activity = Robolectric.buildActivity(ReturnRecoveryActivity.class, petrochemicalReturn()).setup().get();
        android.view.View form = tab(activity, SelfReturnFragment.class).requireView();
        // rb_after picks the stock after the period, the count of 20 set in petrochemicalReturn.
        form.findViewById(R.id.rb_after).performClick();
        ((TextView) form.findViewById(R.id.et_vehicle)).setText("浙B12345");
        ((TextView) form.findViewById(R.id.tv_time)).setText("2026-12-21");
        // the warehouse list, once the server has sent it
        RecyclerView[] warehouses = new RecyclerView[1];
        // The field is clicked again on every poll, because the list may still be empty until the
        // server replies. The newest popup is read each time and is ready once it lists two
        // warehouses.
        Screens.runUntil(() -> {
            form.findViewById(R.id.tv_warehouse).performClick();
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            warehouses[0] = p.getContentView().findViewById(R.id.rv_warehouse);
            return warehouses[0].getAdapter().getItemCount() == 2;
        });
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) warehouses[0].getAdapter();
        // Position 1, the second warehouse, is bound by hand and its row is clicked to select it.
        RecyclerView.ViewHolder row = rows.createViewHolder(warehouses[0], rows.getItemViewType(1));
        rows.bindViewHolder(row, 1);
        assertEquals("宁波门店仓", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        row.itemView.performClick();
        form.findViewById(R.id.tv_confirm).performClick();
        Screens.runUntil(activity::isFinishing);

        // The first record is the newest, so it is the application just submitted; type "1" is
        // self-delivery.
        JsonObject rec = records().getAsJsonObject("recycleRecordList").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("1", rec.get("recycleType").getAsString());
        assertEquals("宁波门店仓", rec.get("receiveStoreName").getAsString());
    }
}
