/*
 * Tests the stock tab fragment and its pages for the c1 seed user. Each test resets TestServer,
 * signs in in the app, and keeps a server token in token for direct calls.
 * stockTabWithServerPermissions copies the permission codes from a server login into the app's
 * user before hosting StockTabFragment, because Screens.signIn sets no permissions and the number
 * of pages depends on them. page finds a page fragment in the tab's child fragment manager.
 */
package com.meltenex.managemodule.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.mainmodule.Screens;
import com.meltenex.managemodule.R;
import com.meltenex.stockmodule.FragmentHost;
import com.meltenex.stubserver.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The customer's stock tab and its pages (the seed user of company c1, whose client is c3). */
@RunWith(RobolectricTestRunner.class)
public class StockTabTest {
    /**
     * Server token of the signed-in user, set before each test and used by tests that post to
     * TestServer directly.
     */
    private String token;

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000001", "Pallet@123");
        token = TestServer.signIn("13800000001", "Pallet@123");
    }

    /** With the clients' stock permission that the sign-in grants, the tab holds three pages; the first lists the own stock. */
    @Test
    public void tabsShowOwnStockAndTheClientsPage() {
        FragmentHost host = stockTabWithServerPermissions();
        ViewPager pager = host.findViewById(R.id.fl_allcontent);
        // Three pages appear with the clients' stock permission; the title of the third, index 2,
        // is the clients' stock page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("下游客户库存", pager.getAdapter().getPageTitle(2).toString());

        // requireView throws if ManageFragment has no view yet, so this page must be created along
        // with the tab.
        RecyclerView own = page(host, ManageFragment.class).requireView().findViewById(R.id.rv_list);
        // Two own-stock rows are expected, holding 120 and 40 trays.
        Screens.runUntil(() -> own.getChildCount() == 2);
        assertEquals("120", ((TextView) own.getChildAt(0).findViewById(R.id.tvInSum)).getText().toString());
        assertEquals("40", ((TextView) own.getChildAt(1).findViewById(R.id.tvInSum)).getText().toString());
    }

    /** The clients' stock page, once chosen, lists each client's stock with the count it holds. */
    @Test
    public void downStockListsTheClientsStock() {
        FragmentHost host = stockTabWithServerPermissions();
        ((ViewPager) host.findViewById(R.id.fl_allcontent)).setCurrentItem(2);
        RecyclerView rows = page(host, DownStockListFragment.class).requireView().findViewById(R.id.recyclerView);
        // The wait needs one row that already contains address_tv before the row is read.
        Screens.runUntil(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.address_tv) != null);
        assertEquals("宁波下游超市有限公司", ((TextView) rows.getChildAt(0).findViewById(R.id.address_tv)).getText().toString());
        // numberValue1 shows the 30 trays the client holds.
        assertEquals("30", ((TextView) rows.getChildAt(0).findViewById(R.id.numberValue1)).getText().toString());
    }

    /** The stock checks made on the server are listed; on a hand-held device the add button opens a new check. */
    @Test
    public void inventoryCountListsTheChecksAndStartsOne() {
        List<String> scanned = new ArrayList<>();
        // One tag code is posted as a check of warehouse w1 and tray type p2/p21, adding a second
        // check to the one already on the server.
        scanned.add("E28011700000020A1B2C0004");
        TestServer.post("api/scanning/trayStockCheck", "token", token, "stockWarehouseId", "w1",
                "productCategoryId", "p2", "productCategorySecondId", "p21", "productCodes", scanned);
        // ShadowBuild.setModel makes Build.MODEL read DT50 while the fragment runs; what the add
        // button does here depends on the device.
        ShadowBuild.setModel("DT50");
        FragmentHost host = FragmentHost.start(InventoryCountFragment.class);
        RecyclerView rows = host.findViewById(R.id.rv);
        // Two rows: the check posted above and the one already on the server.
        Screens.runUntil(() -> rows.getChildCount() == 2);
        // the newest check first
        assertEquals("39", ((TextView) rows.getChildAt(0).findViewById(R.id.error_number_tv)).getText().toString());

        // Tapping the add button is expected to start ReviewInventoryActivity.
        host.findViewById(R.id.iv_stock_out).performClick();
        Intent started = Screens.nextStarted();
        assertEquals(ReviewInventoryActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The stock tab, for the user with the permissions the server's sign-in gives. */
    private static FragmentHost stockTabWithServerPermissions() {
        // The codes come from a fresh server login to the same account.
        List<String> codes = new ArrayList<>();
        for (JsonElement e : TestServer.post("api/user/login", "account", "13800000001", "password", "Pallet@123")
                .getAsJsonObject("data").getAsJsonArray("permissionCodeList")) {
            codes.add(e.getAsString());
        }
        // This changes the user that Screens.signIn placed in the user manager in the @Before
        // method.
        BaseApplication.getInstance().getUserManager().getUser().setPermissionCodeList(codes);
        return FragmentHost.start(StockTabFragment.class);
    }

    private static Fragment page(FragmentHost host, Class<? extends Fragment> type) {
        // The first fragment of the host is the stock tab; its child manager holds the pager's
        // pages. If no page matches, an AssertionError names the type.
        for (Fragment f : host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
