package com.zenvevan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.model.login_model.UserInfo;
import com.meltenex.basemodule.model.uhf_model.UhfReviewInventoryRequestModel;
import com.meltenex.stubserver.TestServer;
import com.uhf.uhf.R;
import com.zenvevan.idevice.impl.common.CommonScan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Scanning trays into a stock-in, a stock-out or a stock check on the "Common" handheld, whose reader
 * stand-in reports the tags of the setting pallet.uhf.tags.
 */
@RunWith(RobolectricTestRunner.class)
public class UhfActivityTest {
    private static final String TRAY1 = "860000000001";
    private static final String TRAY2 = "860000000002";
    private String token;
    private ActivityController<UhfActivity> screen;

    @Before
    public void signIn() {
        ShadowBuild.setModel("common");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestServer.start();
        TestServer.reset();
        token = TestServer.signIn("13800000001", "Pallet@123");
        BaseApplication.getInstance().updateToken(token);
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        user.setRole("1");
        user.setCustomerCompanyId("c1");
        BaseApplication.getInstance().getUserManager().setUser(user);
    }

    @After
    public void clearTags() {
        // closing the screen lets the DT50/DT51 readers release their SDK, as leaving it does
        screen.pause().stop().destroy();
        System.clearProperty("pallet.uhf.tags");
    }

    @Test
    public void twoTraysAndOneAlreadyScannedGoIntoTheStockIn() {
        scanTwoTraysAndOneAlreadyScannedIntoTheStockIn();
    }

    /** The DT50 handheld reads through its UHF SDK (RFIDSDKManager) and the module's serial protocol. */
    @Test
    public void dt50ReadsTheTraysThroughItsUhfModule() {
        ShadowBuild.setModel("DT50");
        scanTwoTraysAndOneAlreadyScannedIntoTheStockIn();
    }

    /** The DT51 handheld reads through the same SDK with its own scan class. */
    @Test
    public void dt51ReadsTheTraysThroughItsUhfModule() {
        ShadowBuild.setModel("DT51");
        scanTwoTraysAndOneAlreadyScannedIntoTheStockIn();
    }

    /** The KJD handheld reads its rounds off the main thread, so the screen stays free while it scans. */
    @Test
    public void kjdScansWithoutHoldingTheScreen() {
        ShadowBuild.setModel("KJD3.7(A)");
        System.setProperty("pallet.uhf.tags", "");
        screen = Robolectric.buildActivity(UhfActivity.class).setup();
        UhfActivity uhf = screen.get();
        uhf.findViewById(R.id.tv_start).performClick();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !main.isIdle(); i++) {
            main.runOneTask();
        }
        assertTrue(main.isIdle());
        System.setProperty("pallet.uhf.tags", TRAY1 + "," + TRAY2);
        RecyclerView list = uhf.findViewById(R.id.rv_list);
        assertTrue(TestServer.waitUntil(() -> list.getAdapter().getItemCount() == 2));
        uhf.findViewById(R.id.tv_start).performClick();
    }

    /** The "Common" reader's speed carries the count of the list its own refresh hands on. */
    @Test
    public void speedCountsTheTagsOfItsOwnRefresh() {
        System.setProperty("pallet.uhf.tags", TRAY1 + "," + TRAY2);
        screen = Robolectric.buildActivity(UhfActivity.class).setup();
        List<Integer> speedCounts = new ArrayList<>();
        List<Integer> listSizes = new ArrayList<>();
        CommonScan scan = new CommonScan((total, rate, seconds) -> speedCounts.add(total),
                list -> listSizes.add(list.size()), scanning -> { });
        scan.init(screen.get());
        scan.startOrStop(true);
        assertTrue(TestServer.waitUntil(() -> !speedCounts.isEmpty() && !listSizes.isEmpty()));
        scan.startOrStop(false);
        assertEquals(listSizes.get(0), speedCounts.get(0));
    }

    /** The stock-out of the scanned trays, after the server has kept only trays of the company. */
    @Test
    public void scannedTraysGoOutOfStock() {
        scanTwoTraysAndSave(new Intent().putExtra("from", 2).putExtra("isFilter", true)
                .putExtra("companyClientRelationId", "cr1").putExtra("companyId", "c3")
                .putExtra("deliveryAddressId", "a1").putExtra("receivingAddressId", "a3")
                .putExtra("productCategoryId", "p1").putExtra("productSpecId", "p11").putExtra("type", 2)
                .putExtra("planOutboundNumber", 2).putExtra("currentCount", 120).putExtra("carNumber", "浙A99999"));
        assertEquals(118, TestServer.post("api/customerStock/getCurrentCount", "token", token,
                "customerStockId", "s1").getAsJsonObject("data").get("currentCount").getAsInt());
    }

    /** A stock check of the scanned trays against the warehouse's stock of that tray type. */
    @Test
    public void scannedTraysAreCheckedAgainstTheStock() {
        scanTwoTraysAndSave(new Intent().putExtra("from", 3).putExtra("uhfRequestModel",
                new UhfReviewInventoryRequestModel("p1", "p11", "w1", "120", new ArrayList<>())));
        JsonArray checks = TestServer.post("api/customerStock/searchTrayStockCheckList", "token", token)
                .getAsJsonObject("data").getAsJsonArray("list");
        assertEquals("2", checks.get(0).getAsJsonObject().get("checkStockCount").getAsString());
    }

    private void scanTwoTraysAndOneAlreadyScannedIntoTheStockIn() {
        scanTwoTraysAndSave(new Intent()
                .putExtra("from", 1).putExtra("id", "ci1").putExtra("planOutboundNumber", 2)
                .putExtra("stockInTime", "2026-12-14 10:00:00"));
        assertEquals("2", TestServer.post("api/customerstockin/getCustomerStockInDetail", "token", token,
                "customerOrderId", "ci1").getAsJsonObject("data").get("actualInCount").getAsString());
    }

    private void scanTwoTraysAndSave(Intent extras) {
        // the second read of tray 1 is one already scanned
        System.setProperty("pallet.uhf.tags", TRAY1 + "," + TRAY2 + "," + TRAY1);
        screen = Robolectric.buildActivity(UhfActivity.class, extras).setup();
        UhfActivity uhf = screen.get();
        RecyclerView list = uhf.findViewById(R.id.rv_list);
        // a reader that connects in the background shows its progress dialog until it is ready
        assertTrue(TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() == null
                || !ShadowDialog.getLatestDialog().isShowing()));

        uhf.findViewById(R.id.tv_start).performClick();
        assertTrue(TestServer.waitUntil(() -> list.getAdapter().getItemCount() == 2));
        uhf.findViewById(R.id.tv_start).performClick();
        assertEquals("2", ((TextView) uhf.findViewById(R.id.tv_count)).getText().toString());

        uhf.findViewById(R.id.tv_confirm).performClick();
        // the stock-out's dialog shows once the server has checked the codes
        assertTrue(TestServer.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_count) != null));
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.tv_confirm).performClick();
        assertTrue(TestServer.waitUntil(uhf::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(uhf).getResultCode());
    }
}
