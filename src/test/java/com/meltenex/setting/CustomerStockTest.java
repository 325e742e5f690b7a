package com.meltenex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.model.login_model.UserInfo;
import com.meltenex.setting.view.AddOutStockActivity;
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

import java.util.function.BooleanSupplier;

/**
 * The customer tab's stock-out and stock-in jobs, driven through the screens against the
 * in-process stand-in server (signed in as the seed user of company c1).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerStockTest {
    private String token;

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        token = TestServer.signIn("13800000001", "Pallet@123");
        BaseApplication.getInstance().updateToken(token);
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        user.setRole("1");
        user.setCustomerCompanyId("c1");
        user.setTrayCustomerCompanyId("t1");
        BaseApplication.getInstance().getUserManager().setUser(user);
    }

    @Test
    public void createdOutboundOrderWaitsInTheList() {
        AddOutStockActivity add = Robolectric.buildActivity(AddOutStockActivity.class,
                new Intent().putExtra("isEdit", true)).setup().get();
        await(() -> add.findViewById(R.id.ensure_tv).isShown());

        add.findViewById(R.id.sales_outlet_tv).performClick();
        // on an empty form the dialogs chain: warehouse, tray type, receiving company, its warehouse
        add.findViewById(R.id.delivery_warehouse_click_ll).performClick();
        pick(add, "dfDeliverWarehouse", 0);
        pick(add, "dfTrayType", 0);
        pick(add, "dfReceivingClientCompany", 0);
        pick(add, "dfDeliverWarehouse", 0);

        ((EditText) add.findViewById(R.id.car_number_tv)).setText("浙A88888");
        ((EditText) add.findViewById(R.id.number_tv)).setText("3");
        ((EditText) add.findViewById(R.id.outbound_number_tv)).setText("6");
        add.findViewById(R.id.ensure_tv).performClick();
        await(() -> waiting("浙A88888") == 1);

        SearchStockOutWaitActivity search = Robolectric.buildActivity(SearchStockOutWaitActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_keyword)).setText("浙A88888");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView list = search.findViewById(R.id.rv_routes);
        await(() -> list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingAWaitingOrderRemovesIt() {
        SearchStockOutWaitActivity search = Robolectric.buildActivity(SearchStockOutWaitActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_keyword)).setText("浙A12345");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView list = search.findViewById(R.id.rv_routes);
        await(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        clickText(popup, "确定");
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, waiting("浙A12345"));
    }

    @Test
    public void confirmingAStockInStoresTheTrays() {
        int before = stock("s1");
        StockInDetailActivity detail = Robolectric.buildActivity(StockInDetailActivity.class,
                new Intent().putExtra("id", "ci1").putExtra("title", "沪B54321")).setup().get();
        await(() -> detail.findViewById(R.id.ll_sign).isShown());
        detail.findViewById(R.id.ll_sign).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertNotNull(next);

        StockInConfirmActivity confirm = Robolectric.buildActivity(StockInConfirmActivity.class, next).setup().get();
        assertEquals("10", ((TextView) confirm.findViewById(R.id.tv_plan_num)).getText().toString());
        ((EditText) confirm.findViewById(R.id.et_real_num)).setText("10");
        confirm.findViewById(R.id.tv_confirm).performClick();
        await(() -> "3".equals(stockInState("ci1")));
        assertEquals(before + 10, stock("s1"));
    }

    // ---- helpers ----

    private static void await(BooleanSupplier condition) {
        assertTrue(TestServer.waitUntil(condition));
    }

    /** Taps item n of the list that the dialog shown under tag holds, once it has loaded. */
    private static void pick(FragmentActivity activity, String tag, int n) {
        await(() -> {
            DialogFragment df = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (df == null || df.getView() == null) return false;
            RecyclerView rv = findList(df.getView());
            return rv != null && rv.getChildCount() > n;
        });
        DialogFragment df = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        findList(df.getView()).getChildAt(n).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView rv = findList(((ViewGroup) v).getChildAt(i));
                if (rv != null) return rv;
            }
        }
        return null;
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private int waiting(String keyword) {
        JsonObject r = TestServer.post("api/customer/searchWaitStockOut", "token", token, "keyword", keyword);
        return r.getAsJsonObject("data").get("total").getAsInt();
    }

    private String stockInState(String id) {
        JsonObject r = TestServer.post("api/customerstockin/getCustomerStockInDetail", "token", token, "customerOrderId", id);
        return r.getAsJsonObject("data").get("state").getAsString();
    }

    private int stock(String customerStockId) {
        JsonObject r = TestServer.post("api/customerStock/getCurrentCount", "token", token, "customerStockId", customerStockId);
        return r.getAsJsonObject("data").get("currentCount").getAsInt();
    }
}
