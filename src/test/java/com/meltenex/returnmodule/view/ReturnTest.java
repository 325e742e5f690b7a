package com.meltenex.returnmodule.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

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

import static org.robolectric.Shadows.shadowOf;

/** A downstream customer's tray returns: applying for a pickup, and the return records. */
@RunWith(RobolectricTestRunner.class)
public class ReturnTest {

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000002", "Pallet@123");
    }

    /** Hosts the C1 home's records tab alone (the home's other tabs belong to other modules). */
    public static class Host extends BaseActivity<BasePresenter> {
        @Override
        protected void initView(Bundle savedInstanceState) {
            getSupportFragmentManager().beginTransaction().add(R.id.bm_fl_content, new ReturnRecordFragment()).commitNow();
        }
    }

    private static JsonObject records() {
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
        stock.setAbleReturnCount("30");
        Intent intent = new Intent(BaseApplication.getInstance(), ReturnRecoveryActivity.class).putExtra("inventoryModel", stock);
        ReturnRecoveryActivity activity = Robolectric.buildActivity(ReturnRecoveryActivity.class, intent).setup().get();
        Screens.runUntil(() -> activity.findViewById(R.id.ll_pallet_detail) != null
                && activity.findViewById(R.id.ll_pallet_detail).isShown());
        ((TextView) activity.findViewById(R.id.tv_time)).setText("2026-12-21");
        activity.findViewById(R.id.tv_confirm).performClick();
        Screens.runUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonArray list = records().getAsJsonObject("recycleRecordList").getAsJsonArray("list");
        assertEquals(1, list.size());
        assertEquals("30", list.get(0).getAsJsonObject().get("applyCount").getAsString());
        assertEquals("2", list.get(0).getAsJsonObject().get("recycleType").getAsString());
    }

    /** The records tab shows the server's totals of self and pickup returns. */
    @Test
    public void recordsTabShowsTheTotals() {
        TestServer.post("api/downstreamCustomer/recycle/applyDownstreamRecycle", "token", BaseApplication.getInstance().getToken(),
                "downstreamCustomerStockId", "s3", "count", "12", "type", "2", "returnDate", "2026-12-21");
        Host main = Robolectric.buildActivity(Host.class).setup().get();
        Screens.runUntil(() -> {
            TextView total = main.findViewById(R.id.tv_total_no_revert);
            return total != null && "12".equals(total.getText().toString());
        });
        assertEquals("12", ((TextView) main.findViewById(R.id.tv_take_return_total)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_self_return_total)).getText().toString());
    }
}
