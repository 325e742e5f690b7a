/*
 * Shows a dimmed popup that lists warehouses and closes when the user taps outside it. Each row
 * shows a name and an address built from the row's fields, and tapping a row sends that row's
 * index to a listener supplied by the caller, then closes the popup. The static factory stores the
 * context, the list and the listener. configurePopup sets the layout and how the window behaves,
 * and initViews finds the cancel view and the RecyclerView and binds the list to them through a
 * CommonAdapter.
 */
package com.meltenex.returnmodule.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;
import com.meltenex.returnmodule.R;
import com.meltenex.returnmodule.model.WarehouseModel;

import java.util.List;

public class WarehousePopupWindow extends BasePopup<WarehousePopupWindow> {


    /**
     * Kept separately from the base popup's context because initViews needs it for the adapter and
     * for the layout manager.
     */
    private Context mContext;
    private List<WarehouseModel> warehouses;

    private OnSelectListener listener;

    private View vCancel;
    private RecyclerView rvWarehouse;

    /**
     * Protected, so callers go through create. The context is also passed to setContext so the
     * base popup can inflate the layout set in configurePopup.
     */
    protected WarehousePopupWindow(Context context, List<WarehouseModel> warehouses, OnSelectListener listener) {
        mContext = context;
        this.warehouses = warehouses;
        this.listener = listener;
        setContext(context);
    }

    public static WarehousePopupWindow create(Context context, List<WarehouseModel> warehouses, OnSelectListener listener) {
        return new WarehousePopupWindow(context, warehouses, listener);
    }

    @Override
    protected void configurePopup() {
        // The popup spans the full width, and its height wraps the warehouse list.
        setContentView(R.layout.returnmodule_popupwindow_warehouse, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(true)//设置是否点击外部消失
                .setBackgroundDimEnable(true)
                .setNeedReMeasureWH(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, WarehousePopupWindow basePopup) {
        vCancel = findViewById(R.id.tv_cancel);
        rvWarehouse = findViewById(R.id.rv_warehouse);


        // The adapter is given the list exactly as it was passed to create, and the position
        // reported on a tap is an index into that list.
        CommonAdapter<WarehouseModel> warehouseAdapter = new CommonAdapter<WarehouseModel>(mContext, R.layout.returnmodule_item_warehouse, warehouses) {
            @Override
            public void convert(CustomViewHolder customViewHolder, WarehouseModel item, int position) {
                View view = customViewHolder.itemView;
                TextView tvName = view.findViewById(R.id.tv_name);
                tvName.setText(item.getChineseName());
                TextView tvAddress = view.findViewById(R.id.tv_address);
                // Builds the address line from up to three parts and skips any that are null or
                // empty. For example, city "A", area "B" and detail "C" give "【A】 B-C". With an
                // empty city the same values give " B-C".
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(item.getCityName())) {
                    sb.append("【");
                    sb.append(item.getCityName());
                    sb.append("】");
                }
                if (!TextUtils.isEmpty(item.getAreaName())) {
                    sb.append(" ");
                    sb.append(item.getAreaName());
                    sb.append("-");
                }
                if (!TextUtils.isEmpty(item.getDetailAddress())) {
                    sb.append(item.getDetailAddress());
                }
                tvAddress.setText(sb);
                // The listener is notified before the popup closes, so it still runs even if
                // dismissing tears down the views.
                view.setOnClickListener(v -> {
                    listener.onSelect(position);
                    dismiss();
                });
            }
        };

        rvWarehouse.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvWarehouse.setAdapter(warehouseAdapter);

        // Cancel only closes the popup and never calls the listener.
        vCancel.setOnClickListener(v -> {
            dismiss();
        });

    }


    public interface OnSelectListener {
        void onSelect(int position);
    }
}
