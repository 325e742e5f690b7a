/*
 * Checks that rows inserted into the inner adapter reach the RecyclerView through the wrapper and
 * are placed before the footer.
 */
package com.meltenex.basemodule.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.R;
import com.meltenex.mainmodule.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A page appended to the inner adapter with a range insert shows above the load-more footer. */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreWrapperTest {

    @Test
    public void rangeInsertShowsTheNewRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A mutable list shared with the inner adapter; the page is appended by adding to it and
        // then notifying.
        List<String> plates = new ArrayList<>(Arrays.asList("京A12345"));
        CommonAdapter<String> inner = new CommonAdapter<String>(activity, R.layout.item_df_key_value_bottom, plates) {
            @Override
            public void convert(CustomViewHolder holder, String plate, int position) {
                holder.setText(R.id.name_tv, plate);
            }
        };
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new LoadMoreWrapper<String>(inner).setLoadMoreView(R.layout.default_loading));
        activity.setContentView(rv);
        // One plate plus the footer gives two children.
        Screens.runUntil(() -> rv.getChildCount() == 2);

        plates.addAll(Arrays.asList("沪B67890", "浙C24680"));
        // The insert is reported on the inner adapter only, so the wrapper's observer has to pass
        // it on.
        inner.notifyItemRangeInserted(1, 2);
        Screens.runUntil(() -> rv.getChildCount() == 4);
        // With three plates and the footer at position 3, child 2 is the last plate added.
        assertEquals("浙C24680", ((TextView) rv.getChildAt(2).findViewById(R.id.name_tv)).getText().toString());
    }
}
