/*
 * Builds the adapter as an anonymous subclass over one item layout that writes each string into
 * name_tv, and checks its item count for empty and non-empty lists. Click handling is checked on a
 * real RecyclerView, measured and laid out so that its rows exist as child views.
 */
package com.meltenex.basemodule.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.adapter.newadapter.BaseRecyclerViewAdapter;
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder;
import com.meltenex.basemodule.constants.NoDataTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An empty list shows one no-data row unless the type is NULL; a tapped row reports its item.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerViewAdapterTest {

    private static BaseRecyclerViewAdapter<String> adapter(List<String> list, NoDataTypeEnum type) {
        return new BaseRecyclerViewAdapter<String>(R.layout.item_df_key_value_bottom, list, type, null) {
            @Override
            public void convert(BaseViewHolder holder, String t, int position) {
                holder.setText(R.id.name_tv, t);
            }
        };
    }

    @Test
    public void emptyListsAndTaps() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1, adapter(new ArrayList<>(), NoDataTypeEnum.NO_DATA).getItemCount());
        assertEquals(0, adapter(new ArrayList<>(), NoDataTypeEnum.NULL).getItemCount());

        BaseRecyclerViewAdapter<String> rows = adapter(Arrays.asList("京A12345", "沪B67890"), NoDataTypeEnum.NO_DATA);
        List<String> tapped = new ArrayList<>();
        rows.setOnItemClickListener((t, position) -> tapped.add(position + ":" + t));
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(rows);
        // Without measure and layout the RecyclerView has no children; 1080 by 1920 leaves room
        // for both rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(1).performClick();
        // Two items give a count of 2, so no no-data row is added once the list has items.
        assertEquals(2, rows.getItemCount());
        // The listener receives the position and the item: row 1 is the second string.
        assertEquals(Arrays.asList("1:沪B67890"), tapped);
    }
}
