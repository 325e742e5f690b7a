/*
 * Shows a titled popup with a vertical list of strings, where one entry can be marked and then
 * confirmed. selectedId holds the marked position. It starts from the value the caller passes and
 * changes on each row tap. Rebinding the list after every tap keeps at most one row selected.
 * Confirm reports selectedId to OnSelectListener and closes the popup, or shows a toast while
 * nothing is marked (-1). Cancel only closes it.
 */
package com.meltenex.orders.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.utils.ShowMassageUtil;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;
import com.meltenex.orders.R;

import java.util.List;

public class GridPopupWindow extends BasePopup<GridPopupWindow> {
    private Context mContext;
    /**
     * Position of the marked row, or -1 for none. Passing -1 to create makes confirm refuse to
     * proceed until a row is tapped.
     */
    private int selectedId;
    private List<String> ways;
    private String title;
    private CommonAdapter<String> adapter;
    private OnSelectListener listener;

    private GridPopupWindow(Context mContext, List<String> ways, int selectedId, String title, OnSelectListener listener) {
        this.mContext = mContext;
        this.ways = ways;
        this.listener = listener;
        this.selectedId = selectedId;
        this.title = title;
        setContext(mContext);
    }

    public static GridPopupWindow create(Context context, List<String> ways, int selectedId, String title, OnSelectListener listener) {
        return new GridPopupWindow(context, ways, selectedId, title, listener);
    }

    @Override
    protected void setupPopup() {
        setContentView(R.layout.ordersmodule_popupwindow_grid, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setNeedReMeasureWH(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, final GridPopupWindow popup) {
        View vCancel = findViewById(R.id.tv_cancel);
        View vConfirm = findViewById(R.id.tv_confirm);
        RecyclerView rvWays = findViewById(R.id.rv_ways);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        adapter = new CommonAdapter<String>(mContext,
                R.layout.ordersmodule_popupwindow_item_grid, ways) {
            @Override
            public void convert(CustomViewHolder holder, String item, int itemPosition) {
                View view = holder.itemView;
                TextView tv = view.findViewById(R.id.tv_name);
                tv.setText(item);

                // A row shows as selected only when its position equals selectedId, so rebinding
                // clears the row that was marked before.
                if (selectedId == itemPosition) {
                    tv.setSelected(true);
                } else {
                    tv.setSelected(false);
                }
                // The tap stores this row's position, then notifyDataSetChanged rebinds every row
                // through convert so the old choice loses its selected state. For example, with
                // selectedId 0, tapping row 2 leaves only row 2 selected.
                view.setOnClickListener(v -> {
                    tv.setSelected(true);
                    selectedId = itemPosition;
                    adapter.notifyDataSetChanged();
                });
            }
        };

        rvWays.setLayoutManager(new LinearLayoutManager(mContext));
        rvWays.setAdapter(adapter);

        vCancel.setOnClickListener(v -> dismiss());
        vConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no row is marked. The toast text is a fixed prefix followed by the
                // title, and the popup stays open.
                if (selectedId == -1) {
                    ShowMassageUtil.showToast("请" + title);
                } else {
                    // The listener is called only on confirm. Tapping rows alone never reports a
                    // choice.
                    listener.onSelect(selectedId);
                    dismiss();
                }
            }
        });
    }

    public interface OnSelectListener {
        void onSelect(int index);
    }
}
