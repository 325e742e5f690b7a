/*
 * Shows a popup listing addresses in a vertical RecyclerView and reports which row the user
 * tapped. The constructor stores the context, the address list and the callback. setupPopup sets
 * the layout and window options, and initViews binds the list and the cancel view. Tapping a row
 * passes its position to OnSelectListener and closes the popup, while cancel only closes it.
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
import com.meltenex.basemodule.model.order_model.AddressesAndTypesModel;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;
import com.meltenex.orders.R;

import java.util.List;

public class AddressPopupWindow extends BasePopup<AddressPopupWindow> {
    private Context mContext;
    private View vCancel;
    private RecyclerView rvWarehouse;
    private List<AddressesAndTypesModel> addressModels;
    private OnSelectListener listener;

    /**
     * The fields are assigned before setContext is called, and initViews reads mContext,
     * addressModels and listener, so all three must be set by the time the views are bound.
     */
    protected AddressPopupWindow(Context mContext, List<AddressesAndTypesModel> data, OnSelectListener listener) {
        this.mContext = mContext;
        this.addressModels = data;
        this.listener = listener;
        setContext(mContext);
    }

    public static AddressPopupWindow create(Context context, List<AddressesAndTypesModel> data, OnSelectListener listener) {
        return new AddressPopupWindow(context, data, listener);
    }

    @Override
    protected void setupPopup() {
        // The popup spans the full window width and its height follows its content, so a longer
        // address list makes a taller popup.
        setContentView(R.layout.ordersmodule_popupwindow_address, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setNeedReMeasureWH(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, final AddressPopupWindow popup) {
        vCancel = findViewById(R.id.tv_cancel);
        rvWarehouse = findViewById(R.id.recycle);

        CommonAdapter adapter = new CommonAdapter<AddressesAndTypesModel>(mContext,
                R.layout.ordersmodule_item_address, addressModels) {
            @Override
            public void convert(CustomViewHolder holder, AddressesAndTypesModel item, int itemPosition) {
                View view = holder.itemView;

                TextView tvAddress = holder.getView(R.id.tv_address);
                // Joins province, city and area with hyphens: "A", "B" and "C" give "A-B-C", and a
                // null part prints as "null".
                tvAddress.setText(String.format("%s-%s-%s", item.getProvinceName(), item.getCityName(), item.getAreaName()));

                TextView tvDetail = holder.getView(R.id.tv_detail);
                tvDetail.setText(item.getDetailAddress());

                // The listener gets the itemPosition the adapter passed to convert for this row.
                // The popup closes right after the callback, so only one selection is reported per
                // opening.
                view.setOnClickListener(v -> {
                    listener.onSelect(itemPosition);
                    dismiss();
                });
            }
        };

        rvWarehouse.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvWarehouse.setAdapter(adapter);

        vCancel.setOnClickListener(v -> dismiss());
    }

    public interface OnSelectListener {
        void onSelect(int index);
    }
}
