/*
 * Sets up the device side of a stock check. ANDROID_ID is fixed and READ_PHONE_STATE is granted
 * before ReviewInventoryActivity is built, and the screen then shows the device's warehouse from
 * TestServer. The test opens the tray type dialog, picks the second type, waits for that stock's
 * count, and checks the request model passed to the next activity. findList searches the dialog's
 * view tree for its list.
 */
package com.meltenex.managemodule.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.model.uhf_model.UhfReviewInventoryRequestModel;
import com.meltenex.mainmodule.Screens;
import com.meltenex.managemodule.R;
import com.meltenex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A stock check started on a registered hand-held device (the seed user of company c1). */
@RunWith(RobolectricTestRunner.class)
public class ReviewInventoryActivityTest {

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000001", "Pallet@123");
    }

    /** The device's warehouse and the picked tray type's stock there lead to the RFID count of that stock. */
    @Test
    public void startsTheCountOfTheWarehousesStock() {
        // The warehouse the screen shows depends on this device id; granting the permission lets
        // the screen read it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "DEV001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ReviewInventoryActivity review = Robolectric.buildActivity(ReviewInventoryActivity.class).setup().get();
        // The warehouse name appearing in device_tv shows the device lookup on TestServer has
        // returned.
        Screens.runUntil(() -> "杭州一号仓".contentEquals(((TextView) review.findViewById(R.id.device_tv)).getText()));

        review.findViewById(R.id.goods_tv).performClick();
        RecyclerView[] types = new RecyclerView[1];
        Screens.runUntil(() -> {
            // The dialog is looked up by its tag dfTrayType; until it is added and has a view,
            // types stays null and the wait goes on.
            DialogFragment df = (DialogFragment) review.getSupportFragmentManager().findFragmentByTag("dfTrayType");
            types[0] = df == null || df.getView() == null ? null : findList(df.getView());
            // Two rows means both tray types are bound, so the second child can be clicked.
            return types[0] != null && types[0].getChildCount() == 2;
        });
        // the second tray type, of which the warehouse holds 40
        types[0].getChildAt(1).performClick();
        // 40 is the warehouse stock of the picked type, as the comment above gives.
        Screens.runUntil(() -> "40".contentEquals(((TextView) review.findViewById(R.id.number_tv)).getText()));

        review.findViewById(R.id.ensure_tv).performClick();
        // nextStarted waits for the launch that ensure_tv triggers; the request model travels as a
        // Parcelable extra.
        Intent started = Screens.nextStarted();
        UhfReviewInventoryRequestModel request = started.getParcelableExtra("uhfRequestModel");
        // w1, p2 and 40 tie the request to the device's warehouse, the second tray type and the
        // count shown above.
        assertEquals("w1", request.getStockWarehouseId());
        assertEquals("p2", request.getProductCategoryId());
        assertEquals("40", request.getCount());
    }

    /**
     * Depth-first search through children in order, returning the first RecyclerView found or
     * null; for a view that is not a ViewGroup, the loop condition is false at once.
     */
    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView rv = findList(((ViewGroup) v).getChildAt(i));
            if (rv != null) return rv;
        }
        return null;
    }
}
