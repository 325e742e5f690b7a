package com.meltenex.workbench.view;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.mainmodule.Screens;
import com.meltenex.stubserver.TestServer;
import com.meltenex.workbench.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Receiving addresses: the customer's list. */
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
}
