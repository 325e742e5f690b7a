/*
 * Two paths to confirming the stock-in of outbound order co3 for the c3 user. The first goes
 * through ScanDetailActivity and the RFID search. The second decodes the order's QR code from
 * TestServer and types it into the scanner screen opened from the stock tab. Activities the app
 * starts are caught with Screens.nextStarted and built from the started intent, and the scanner's
 * result is handed back with receiveResult. Each test resets TestServer and checks the outcome by
 * querying it directly.
 */
package com.meltenex.managemodule.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixletra.scan.view.OnlyScanCodeActivity;
import com.meltenex.mainmodule.Screens;
import com.meltenex.managemodule.R;
import com.meltenex.setting.view.ScanStockInDetailActivity;
import com.meltenex.stockmodule.FragmentHost;
import com.meltenex.stockmodule.view.StockInFragment;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

/** A scanned outbound order's stock-in, confirmed from the RFID code search (the C1 seed user, company c3). */
@RunWith(RobolectricTestRunner.class)
public class ScanStockInTest {

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000002", "Pallet@123");
    }

    @Test
    public void rfidSearchListsTheOrdersCodesAndConfirmsTheStockIn() {
        ScanDetailActivity scan = Robolectric.buildActivity(ScanDetailActivity.class,
                new Intent().putExtra("id", "co3")).setup().get();
        // A count of 5 shows the order has loaded; the confirm button is then expected to be
        // visible.
        Screens.runUntil(() -> "5".contentEquals(((TextView) scan.findViewById(R.id.tv_num)).getText()));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.btn_confirm).getVisibility());
        scan.findViewById(R.id.tv_rfid_search).performClick();

        // The intent the scan screen started is reused to build SearchRfidActivity, so the search
        // gets the same extras.
        SearchRfidActivity search = Robolectric.buildActivity(SearchRfidActivity.class, Screens.nextStarted()).setup().get();
        RecyclerView codes = search.findViewById(R.id.rv_list);
        Screens.runUntil(() -> codes.getChildCount() == 1);
        // The order holds a single RFID code, shown in the one row.
        assertEquals("860000000101", ((TextView) codes.getChildAt(0).findViewById(R.id.tv_rfid)).getText().toString());
        search.findViewById(R.id.tv_confirm).performClick();
        // Once the search screen finishes, the stock-in state is read from TestServer with a fresh
        // token.
        Screens.runUntil(search::isFinishing);

        String token = TestServer.signIn("13800000002", "Pallet@123");
        // The server reports state 3 for ci2 after this confirm.
        assertEquals("3", TestServer.post("api/customerstockin/getCustomerStockInDetail", "token", token,
                "customerOrderId", "ci2").getAsJsonObject("data").get("state").getAsString());
    }

    /** The outbound order's QR code, scanned on the stock tab, opens its stock-in; confirming it stores the trays. */
    @Test
    public void scannedOutboundQrCodeConfirmsTheStockIn() throws Exception {
        // TestServer.start returns the base URL; the QR image is fetched over HTTP and read with
        // ImageIO.
        BufferedImage qr = ImageIO.read(new URL(TestServer.start() + "/api/customer/outboundQrCode?outboundOrderId=co3"));
        // With the scan width equal to the image width, getRGB copies all pixels row by row into
        // one array, the layout RGBLuminanceSource takes.
        int[] pixels = qr.getRGB(0, 0, qr.getWidth(), qr.getHeight(), null, 0, qr.getWidth());
        // ZXing decodes the image, so the test types exactly the text a camera scan would read.
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();

        // FragmentHost.start hosts StockInFragment so its scan button can be tapped.
        FragmentHost tab = FragmentHost.start(StockInFragment.class);
        tab.findViewById(R.id.iv_scan).performClick();
        Intent started = Screens.nextStarted();
        OnlyScanCodeActivity scanner = Robolectric.buildActivity(OnlyScanCodeActivity.class, started).setup().get();
        ((EditText) scanner.findViewById(R.id.et_code)).setText(code);
        scanner.findViewById(R.id.tv_confirm).performClick();
        // The scanner's result code and intent are delivered to the host for the intent it
        // started, completing the round trip of a scan.
        shadowOf(tab).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // Handling that result starts ScanStockInDetailActivity, which is caught and built here.
        ScanStockInDetailActivity detail = Robolectric.buildActivity(ScanStockInDetailActivity.class, Screens.nextStarted()).setup().get();
        Screens.runUntil(() -> "杭州云帆食品有限公司".contentEquals(((TextView) detail.findViewById(R.id.tv_company)).getText()));
        detail.findViewById(R.id.bt_confirm).performClick();
        // The launch after confirming carries a type extra of 1; 0 is the fallback if the extra is
        // missing.
        assertEquals(1, Screens.nextStarted().getIntExtra("type", 0));
        // After the confirm, the server reports 35 returnable trays for this user.
        assertEquals("35", TestServer.post("api/downstreamCustomer/stock/searchDownStreamCustomerStockSumCount", "token",
                TestServer.signIn("13800000002", "Pallet@123")).getAsJsonObject("data").get("ableReturnSumCount").getAsString());
    }
}
