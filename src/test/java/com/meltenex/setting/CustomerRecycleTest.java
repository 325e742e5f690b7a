/*
 * Checks the customer's recycle screens against TestServer, which is started, reset and signed in
 * as the first account before each test. The detail tests either load seed order cy1 through the
 * intent or call refreshUI directly with a hand-built model. The list tests host StockOutFragment
 * alone in the Host activity, switch tabs on its SlidingTabLayout, and wait for the rows the
 * server sends. The counter-offer test sets the user's permission codes before building the host,
 * because the check expects the tab count to depend on them.
 */
package com.meltenex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.BasePresenter;
import com.meltenex.basemodule.model.customer_model.RecycleDetailModel;
import com.meltenex.mainmodule.Screens;
import com.meltenex.setting.view.RecycleDetailActivity;
import com.meltenex.setting.view.StockOutFragment;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The customer's recycle orders (seed order cy1 of company c1), against the in-process stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CustomerRecycleTest {

    /**
     * A reset before each test makes the seed order cy1 and its counts the same in every test.
     */
    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000001", "Pallet@123");
    }

    /** Hosts the customer tab's stock-out page alone (as CustomerFragment does). */
    public static class Host extends BaseActivity<BasePresenter> {
        @Override
        protected void initView(Bundle savedInstanceState) {
            getSupportFragmentManager().beginTransaction().add(com.meltenex.basemodule.R.id.bm_fl_content, new StockOutFragment()).commitNow();
        }
    }

    /** A self-return recycle order shows its company, state and driver. */
    @Test
    public void recycleDetailShowsTheSelfReturn() {
        // The id extra selects which recycle order the screen loads.
        RecycleDetailActivity detail = Robolectric.buildActivity(RecycleDetailActivity.class,
                new Intent().putExtra("id", "cy1")).setup().get();
        TextView company = detail.findViewById(R.id.tv_company_name);
        // The company name appears only after the server answers, so the status and driver are
        // checked after it.
        Screens.runUntil(() -> "宁波下游超市有限公司".equals(company.getText().toString()));
        assertEquals(detail.getString(R.string.recycle_detail_activity_status_no_return),
                ((TextView) detail.findViewById(R.id.status_name_tv)).getText().toString());
        // The driver is shown as name and phone joined by a hyphen.
        assertTrue(((TextView) detail.findViewById(R.id.tv_driver_name)).getText().toString().contains("陈师傅-13700000001"));
    }

    /** A self-return detail that arrives without a status still shows (the status row keeps its text). */
    @Test
    public void recycleDetailWithoutStatusShows() {
        // An empty intent, then refreshUI with a self-return model that has no status set.
        RecycleDetailActivity detail = Robolectric.buildActivity(RecycleDetailActivity.class, new Intent()).setup().get();
        RecycleDetailModel model = new RecycleDetailModel();
        model.setRecycleType("1");
        model.setClientCompanyName("宁波下游超市有限公司");
        detail.refreshUI(model);
        assertEquals("宁波下游超市有限公司", ((TextView) detail.findViewById(R.id.tv_company_name)).getText().toString());
    }

    /** The recovery applications tab lists the company's recycle orders. */
    @Test
    public void recoveryApplicationsTabListsTheOrders() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ((SlidingTabLayout) host.findViewById(R.id.stlayout)).setCurrentTab(2);
        RecyclerView[] rows = new RecyclerView[1];
        // The list view is looked up inside the wait because the tab's page may not exist yet; the
        // wait ends at exactly one row.
        Screens.runUntil(() -> (rows[0] = host.findViewById(R.id.rv_list)) != null && rows[0].getChildCount() == 1);
        assertEquals("HS20261205001", ((TextView) rows[0].getChildAt(0).findViewById(R.id.recycling_record_number_tv)).getText().toString());
        assertEquals("6", ((TextView) rows[0].getChildAt(0).findViewById(R.id.tv_confirmed_num)).getText().toString());
    }

    /** With the customer-return right the stock-out page has the counter-offer tab, listing the company's recycle orders. */
    @Test
    public void counterOfferTabListsTheRecycleOrders() {
        // The permission list must be set before the host is built, so that the fragment creates
        // its tabs with it.
        BaseApplication.getInstance().getUserManager().getUser().setPermissionCodeList(Collections.singletonList("app-customerReturn"));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SlidingTabLayout tabs = host.findViewById(R.id.stlayout);
        // With the customer-return right the page has four tabs, and the counter-offer tab is
        // index 3.
        assertEquals(4, tabs.getTabCount());
        tabs.setCurrentTab(3);
        RecyclerView rows = host.findViewById(R.id.recyclerView);
        Screens.runUntil(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.receiveValue) != null);
        assertEquals("HS20261205001", ((TextView) rows.getChildAt(0).findViewById(R.id.receiveValue)).getText().toString());
        // This tab shows 8 for the same order that the recovery tab shows as 6.
        assertEquals("8", ((TextView) rows.getChildAt(0).findViewById(R.id.numberValue1)).getText().toString());
    }
}
