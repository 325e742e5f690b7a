/*
 * Covers the address screens for two accounts against the test server. The seed account
 * 13800000001 lists its receiving addresses and its customer addresses. The downstream seed
 * account 13800000002 reaches its own list from the mine tab and adds an address through the
 * province, city and district picker. Every screen is built from the Intent that the previous
 * click started, so each step also checks the keys passed along. The last two tests also check
 * that adding or backing out returns to the existing list without starting a second one.
 */
package com.meltenex.workbench.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.mainmodule.Screens;
import com.meltenex.mainmodule.view.MainActivity;
import com.meltenex.stubserver.TestServer;
import com.meltenex.workbench.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Addresses: the customer's receiving addresses, the customer addresses, and a downstream customer adding one. */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {

    /**
     * Only the server is prepared here; each test signs in as the account whose screens it needs.
     */
    @Before
    public void start() {
        TestServer.start();
        TestServer.reset();
    }

    /** The customer's receiving addresses come from the server, with their contact; a row opens its detail. */
    @Test
    public void customerListsItsAddresses() {
        Screens.signIn("13800000001", "Pallet@123");
        ShippingAddressActivity a = Robolectric.buildActivity(ShippingAddressActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        Screens.runUntil(() -> Rows.count(rv) == 1);
        assertEquals("杭州一号仓", Rows.text(rv, 0, R.id.tv_address_name));
        assertEquals("张明", Rows.text(rv, 0, R.id.tv_contact_name));
        // The seeded address is shown as authenticated.
        assertEquals("已认证", Rows.text(rv, 0, R.id.tv_auth));

        Rows.row(rv, 0).itemView.performClick();
        // The detail is built from the Intent of the row click, so it loads with whatever key the
        // list passed.
        ShippingAddressDetailActivity detail = Robolectric.buildActivity(ShippingAddressDetailActivity.class, Screens.nextStarted()).setup().get();
        Screens.runUntil(() -> "浙江省杭州市西湖区".equals(((TextView) detail.findViewById(R.id.tv_address_city)).getText().toString()));
        assertEquals("保有量：100%", ((TextView) detail.findViewById(R.id.tv_inventory)).getText().toString());
    }

    /** The customer addresses name the customer whose address each is. */
    @Test
    public void customerAddressesNameTheirCustomer() {
        Screens.signIn("13800000001", "Pallet@123");
        CustomerAddressActivity a = Robolectric.buildActivity(CustomerAddressActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        Screens.runUntil(() -> Rows.count(rv) == 1);
        assertEquals("杭州云帆食品有限公司", Rows.text(rv, 0, R.id.tv_address_name));
    }

    /**
     * Clicks the entry with the given name in the area dialog's list. Each attempt measures and
     * lays out the list by hand at 1080 by 4000 so that its rows are present to be matched.
     * Returning false makes the wait try again, for example while the next level is still loading
     * after the previous pick.
     */
    private static void pick(DialogFragment areas, String name) {
        RecyclerView rv = areas.requireView().findViewById(com.meltenex.basemodule.R.id.bm_rv_area);
        Screens.runUntil(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 4000);
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                if (name.equals(((TextView) row.findViewById(com.meltenex.basemodule.R.id.name_tv)).getText().toString())) {
                    row.performClick();
                    // Returning true right after the click ends the wait, so each call clicks
                    // exactly one entry.
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * A downstream customer opens the addresses from the mine tab and adds one; the list shows it and
     * no second list is opened.
     */
    @Test
    public void downstreamCustomerAddsAnAddress() {
        Screens.signIn("13800000002", "Pallet@123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user name appearing shows that the mine tab has loaded the signed-in user before its
        // rows are used.
        main.findViewById(com.meltenex.mainmodule.R.id.tab_mine_tv).performClick();
        Screens.runUntil(() -> main.findViewById(R.id.tv_userName) != null
                && "李华".equals(((TextView) main.findViewById(R.id.tv_userName)).getText().toString()));
        main.findViewById(R.id.rl_shipping_address).performClick();
        Intent next = Screens.nextStarted();
        // A downstream customer is sent to ShippingC1AddressActivity, not to
        // ShippingAddressActivity.
        assertEquals(ShippingC1AddressActivity.class.getName(), next.getComponent().getClassName());
        ShippingC1AddressActivity list = Robolectric.buildActivity(ShippingC1AddressActivity.class, next).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        Screens.runUntil(() -> Rows.count(rv) == 1);
        assertEquals("宁波门店", Rows.text(rv, 0, R.id.tv_company));

        // The toolbar's right action opens the add screen.
        list.findViewById(com.meltenex.basemodule.R.id.bm_tv_toolbar_right).performClick();
        ActivityAddAddress add = Robolectric.buildActivity(ActivityAddAddress.class, Screens.nextStarted()).setup().get();
        ((TextView) add.findViewById(R.id.edName)).setText("王五");
        ((TextView) add.findViewById(R.id.edPhone)).setText("13900000003");
        ((TextView) add.findViewById(R.id.edAddressName)).setText("苏州一号店");
        ((TextView) add.findViewById(R.id.edAddressDetail)).setText("中山路8号");
        add.findViewById(R.id.llChooseAddress).performClick();
        DialogFragment[] areas = new DialogFragment[1];
        // The picker dialog is found by its tag and must have a view before pick can search its
        // list.
        Screens.runUntil(() -> (areas[0] = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("DFProvinceCity")) != null
                && areas[0].getView() != null);
        // The three picks must come in order, province, then city, then district, because each
        // level lists only after the one above is chosen.
        pick(areas[0], "江苏省");
        pick(areas[0], "苏州市");
        pick(areas[0], "姑苏区");
        add.findViewById(R.id.tv_confirm).performClick();
        // The add screen finishing shows that the save went through; the list is checked only
        // after that.
        Screens.runUntil(add::isFinishing);

        // The existing list refreshes in place to two rows, with the new address first.
        Screens.runUntil(() -> Rows.count(rv) == 2);
        assertEquals("苏州一号店", Rows.text(rv, 0, R.id.tv_company));
        // A null result here means that no further activity was started once the add screen
        // closed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Backing out of adding an address opened from the address list returns to that list, opening no second one. */
    @Test
    public void backFromAddingAnAddressOpensNoSecondList() {
        Screens.signIn("13800000002", "Pallet@123");
        ShippingC1AddressActivity list = Robolectric.buildActivity(ShippingC1AddressActivity.class).setup().get();
        list.findViewById(com.meltenex.basemodule.R.id.bm_tv_toolbar_right).performClick();
        ActivityAddAddress add = Robolectric.buildActivity(ActivityAddAddress.class, Screens.nextStarted()).setup().get();
        // Pressing back must close the add screen without saving and start nothing.
        add.onBackPressed();
        assertTrue(add.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
