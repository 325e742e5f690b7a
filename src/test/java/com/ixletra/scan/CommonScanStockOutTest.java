/*
 * Walks the stock-out flow on a device whose model reads as common. It signs in, opens the single
 * waiting order from the wait list, moves on to the add form and from there to the code list
 * screen. Each scan opens the scan screen, which takes its next code from the pallet.scan.code
 * property and returns it as an activity result that the test delivers back by hand. The property
 * holds three codes, so the third scan repeats the first and must be refused.
 */
package com.ixletra.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletra.scan.view.ScanActivity;
import com.meltenex.mainmodule.Screens;
import com.meltenex.setting.R;
import com.meltenex.setting.view.AddOutStockActivity;
import com.meltenex.setting.view.AddRfidOutActivity;
import com.meltenex.setting.view.StockOutWaitListFragment;
import com.meltenex.stockmodule.FragmentHost;
import com.meltenex.stubserver.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** Stock-out codes read by the "Common" handheld's barcode engine (setting pallet.scan.code), one a scan. */
@RunWith(RobolectricTestRunner.class)
public class CommonScanStockOutTest {

    @After
    public void clearCodes() {
        // Cleared after each test so that later tests in the same JVM do not read these codes.
        System.clearProperty("pallet.scan.code");
    }

    @Test
    public void engineCodesGoIntoTheStockOutOncePerScan() {
        ShadowBuild.setModel("common");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000001", "Pallet@123");
        // the third scan reads tray 1 again
        System.setProperty("pallet.scan.code", "860000000001,860000000002,860000000001");
        RecyclerView rows = FragmentHost.start(StockOutWaitListFragment.class).findViewById(R.id.rv_routes);
        Screens.runUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.tv_confirm).performClick();
        AddOutStockActivity form = Robolectric.buildActivity(AddOutStockActivity.class, Screens.nextStarted()).setup().get();
        // Waiting for the planned quantity of 20 makes sure the order has loaded before the scan
        // button is pressed.
        Screens.runUntil(() -> "20".equals(((TextView) form.findViewById(R.id.planed_number_outbound_tv)).getText().toString()));
        form.findViewById(R.id.tv_scan_qrcode).performClick();
        AddRfidOutActivity codes = Robolectric.buildActivity(AddRfidOutActivity.class, Screens.nextStarted()).setup().get();
        RecyclerView entered = codes.findViewById(R.id.rv_list);

        scan(codes);
        scan(codes);
        Screens.runUntil(() -> entered.getChildCount() == 2);
        // The newest code is listed first and shown as byte pairs: 860000000002 becomes 86 00 00
        // 00 00 02.
        assertEquals("86 00 00 00 00 02", ((TextView) entered.getChildAt(0).findViewById(R.id.tv_rfid)).getText().toString());
        assertEquals("86 00 00 00 00 01", ((TextView) entered.getChildAt(1).findViewById(R.id.tv_rfid)).getText().toString());
        scan(codes);
        // The repeated code raises a toast naming it, and the total stays at 2.
        assertEquals("【86 00 00 00 00 01】编码已存在，请勿重复添加", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) codes.findViewById(R.id.tv_total)).getText().toString());
    }

    /** Taps the scan button; the scan screen it opens (the trigger pulled there) hands its code back. */
    private static void scan(AddRfidOutActivity codes) {
        codes.findViewById(R.id.iv_scan).performClick();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        // the screens opened before it are in the same list of requests
        Screens.runUntil(() -> (request[0] = shadowOf(codes).getNextStartedActivityForResult()) != null
                && ScanActivity.class.getName().equals(request[0].intent.getComponent().getClassName()));
        // The scan screen runs until it finishes on its own; its result code and intent are then
        // handed to the code list as if returned from it.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, request[0].intent).setup().get();
        Screens.runUntil(scan::isFinishing);
        shadowOf(codes).receiveResult(request[0].intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }
}
