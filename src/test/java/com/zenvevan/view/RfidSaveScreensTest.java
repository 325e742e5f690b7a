/*
 * Tests the screens that follow an RFID scan by launching them with prepared request models
 * instead of a live scan. One test covers the stock-in confirm screen, which sorts the tray codes
 * against the order and passes them on to the save screen. The other covers the stock-out save
 * screen. Each test puts its parcelable request under the params extra, clicks confirm, and waits
 * for the screen to finish. It then reads the outcome back from the server with the token from
 * @Before. The phone-state permission is granted in @Before, so the screens find it granted when
 * they are set up.
 */
package com.zenvevan.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.model.uhf_model.RfidInRequestModel;
import com.meltenex.basemodule.model.uhf_model.RfidOutRequestModel;
import com.meltenex.mainmodule.Screens;
import com.meltenex.stubserver.TestServer;
import com.uhf.uhf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The code-confirm and save screens that follow the added tray codes of a stock-in or stock-out. */
@RunWith(RobolectricTestRunner.class)
public class RfidSaveScreensTest {
    /**
     * Two tray codes shared by both tests. The stock-in test also compares this list, in order,
     * with the codes the confirm screen forwards.
     */
    private static final ArrayList<String> TRAYS = new ArrayList<>(Arrays.asList("860000000001", "860000000002"));
    private String token;

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000001", "Pallet@123");
        token = TestServer.signIn("13800000001", "Pallet@123");
        // Granted through Robolectric's application shadow, so the permission check passes without
        // any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Codes the order did not ship are listed, then go with the stock-in, which receives the trays. */
    @Test
    public void confirmedCodesAreStockedIn() {
        RfidInRequestModel request = new RfidInRequestModel();
        request.setCustomerOrderId("ci1");
        request.setOrderCode("RK20261202001");
        // A plan of 2 matches the two trays, so the stock-in's actual count after saving is
        // expected to be 2.
        request.setPlanCount("2");
        request.setTrayCodeList(TRAYS);
        request.setStockInOutType("2");
        request.setFrom("1");
        RfidInConfirmActivity confirm = Robolectric.buildActivity(RfidInConfirmActivity.class,
                new Intent().putExtra("params", request)).setup().get();
        // rv_list_in lists the extra codes: codes that were scanned but are not on the order.
        RecyclerView extra = confirm.findViewById(R.id.rv_list_in);
        // the order shipped no coded trays: both scanned codes are extra, none is missing
        Screens.runUntil(() -> extra.getChildCount() == 2);
        // With nothing missing, the missing-codes block stays gone and its count reads 0.
        assertEquals(View.GONE, confirm.findViewById(R.id.ll_out).getVisibility());
        assertEquals("0", ((TextView) confirm.findViewById(R.id.tv_out_num)).getText().toString());

        confirm.findViewById(R.id.tv_confirm).performClick();
        Intent next = Screens.nextStarted();
        // Both extra codes travel on to the save screen as the request's in-abnormal codes.
        assertEquals(TRAYS, next.<RfidInRequestModel>getParcelableExtra("params").getInAbnormalCodes());
        RfidInSaveActivity save = Robolectric.buildActivity(RfidInSaveActivity.class, next).setup().get();
        save.findViewById(R.id.tv_confirm).performClick();
        // The save screen finishes once its save is done, and only then is the detail read from
        // the server.
        Screens.runUntil(save::isFinishing);
        assertEquals("2", TestServer.post("api/customerstockin/getCustomerStockInDetail", "token", token,
                "customerOrderId", "ci1").getAsJsonObject("data").get("actualInCount").getAsString());
    }

    /** Saving the added codes of a stock-out takes the trays off the warehouse's stock. */
    @Test
    public void savedCodesAreStockedOut() {
        RfidOutRequestModel request = new RfidOutRequestModel();
        request.setCustomerCompanyClientRelationId("cr1");
        request.setCustomerCompanyId("c3");
        request.setCustomerDeliveryAddressId("a1");
        request.setCustomerReceivingAddressId("a3");
        request.setTrayCodeList(TRAYS);
        request.setPlanCount("2");
        // 120 is the stock count before the stock-out; the two trays come off it.
        request.setCurrentCount("120");
        request.setOutboundVehicle("浙A99999");
        request.setTransportType("1");
        request.setProductCategoryId("p1");
        request.setProductSpecId("p11");
        request.setType("2");
        request.setStockInOutType("2");
        request.setFrom("1");
        RfidOutSaveActivity save = Robolectric.buildActivity(RfidOutSaveActivity.class,
                new Intent().putExtra("params", request)).setup().get();
        save.findViewById(R.id.tv_confirm).performClick();
        Screens.runUntil(save::isFinishing);
        // 120 − 2 saved trays = 118 left at stock s1.
        assertEquals(118, TestServer.post("api/customerStock/getCurrentCount", "token", token,
                "customerStockId", "s1").getAsJsonObject("data").get("currentCount").getAsInt());
    }
}
