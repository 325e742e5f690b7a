package com.meltenex.workbench.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.mainmodule.Screens;
import com.meltenex.stubserver.TestServer;
import com.meltenex.workbench.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Receiving addresses: the customer's list, and a downstream customer adding one. */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {

    @Before
    public void start() {
        TestServer.start();
        TestServer.reset();
    }

    /** The customer's receiving addresses come from the server, with their contact. */
    @Test
    public void customerListsItsAddresses() {
        Screens.signIn("13800000001", "Pallet@123");
        ShippingAddressActivity a = Robolectric.buildActivity(ShippingAddressActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        Screens.runUntil(() -> Rows.count(rv) == 1);
        assertEquals("杭州一号仓", Rows.text(rv, 0, R.id.tv_address_name));
        assertEquals("张明", Rows.text(rv, 0, R.id.tv_contact_name));
    }

    /** A downstream customer adds an address; the server holds it and the address list shows it. */
    @Test
    public void downstreamCustomerAddsAnAddress() {
        Screens.signIn("13800000002", "Pallet@123");
        ActivityAddAddress add = Robolectric.buildActivity(ActivityAddAddress.class).setup().get();
        ((EditText) add.findViewById(R.id.edName)).setText("李华");
        ((EditText) add.findViewById(R.id.edPhone)).setText("13800000002");
        ((EditText) add.findViewById(R.id.edAddressName)).setText("宁波二号店");
        ((EditText) add.findViewById(R.id.edAddressDetail)).setText("中山西路8号");
        add.findViewById(R.id.llChooseAddress).performClick();
        Picker.pickFirstAreaIn(add);
        add.findViewById(R.id.tv_confirm).performClick();
        Screens.runUntil(add::isFinishing);

        JsonArray list = TestServer.post("api/downstreamCustomer/userCenter/searchAddressList",
                "token", BaseApplication.getInstance().getToken()).getAsJsonObject("data").getAsJsonArray("list");
        assertEquals(2, list.size());
        ShippingC1AddressActivity addresses = Robolectric.buildActivity(ShippingC1AddressActivity.class).setup().get();
        RecyclerView rv = addresses.findViewById(R.id.rv_list);
        Screens.runUntil(() -> Rows.count(rv) == 2);
        assertNotNull(rv);
    }
}
