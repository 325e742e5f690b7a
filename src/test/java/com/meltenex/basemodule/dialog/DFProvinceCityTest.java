/*
 * Opens the area dialog at a given level in a plain activity, picks rows by their shown names and
 * records what the callback reports. The io scheduler is swapped for trampoline so that work
 * scheduled on it runs at once on the test thread, and the rows exist as soon as the main looper
 * is idled. The swap is reset after each test.
 */
package com.meltenex.basemodule.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.model.ProvinceCityModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The area picker walks from province to city to district and reports the path picked; picked
 * to city level it reports no district.
 */
@RunWith(RobolectricTestRunner.class)
public class DFProvinceCityTest {
    /**
     * Each callback appends provinces, cities and areas in that order, so indexes 0, 1 and 2 hold
     * the first report.
     */
    private final List<List<ProvinceCityModel>> reported = new ArrayList<>();

    @Before
    public void readOnTheTestThread() {
        // no downloaded copy: the area list comes from the app's bundled asset
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    private DFProvinceCity open(int level) {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        DFProvinceCity dialog = DFProvinceCity.newInstance(level, false);
        dialog.setCallback((provinces, cities, areas) -> {
            reported.add(provinces);
            reported.add(cities);
            reported.add(areas);
            return kotlin.Unit.INSTANCE;
        });
        dialog.show(activity.getSupportFragmentManager(), "DFProvinceCity");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void pick(DFProvinceCity dialog, String name) {
        RecyclerView rv = dialog.requireView().findViewById(R.id.bm_rv_area);
        // A height of 4000 pixels lays out more rows than a screen would, since only laid-out rows
        // can be found and clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name_tv)).getText().toString())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails with the missing name rather than passing without a pick.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void picksProvinceCityAndDistrict() {
        DFProvinceCity dialog = open(3);
        pick(dialog, "广东省");
        pick(dialog, "深圳市");
        pick(dialog, "南山区");
        // The first report holds one entry per level: the picked province, city and district.
        assertEquals("广东省", reported.get(0).get(0).getName());
        assertEquals("深圳市", reported.get(1).get(0).getName());
        assertEquals("南山区", reported.get(2).get(0).getName());
    }

    @Test
    public void cityLevelReportsNoDistrict() {
        DFProvinceCity dialog = open(2);
        pick(dialog, "江苏省");
        pick(dialog, "苏州市");
        assertEquals("苏州市", reported.get(1).get(0).getName());
        // At level 2 the third list is null, not empty.
        assertNull(reported.get(2));
    }
}
