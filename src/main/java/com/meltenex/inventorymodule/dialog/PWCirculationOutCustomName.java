/*
 * Shows a list of CheckoutMobileIsRightModel entries in a focusable PopupWindow. Each row's
 * company name is styled against the company name of a key model. The constructor stores the key,
 * inflates the layout, binds a CommonAdapter to the list and wraps the view in a popup of the
 * given width. Callers register a Callback with setCallback, then show the popup with
 * showAsDropDown or showAtLocation, and notifyDataSetChanged swaps the key and rebinds the rows.
 * Tapping a row passes its model to the callback and dismisses the popup. Dismissing clears the
 * callback, so it must be set again before each showing.
 */
package com.meltenex.inventorymodule.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.model.CheckoutMobileIsRightModel;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.utils.kotlin.TextViewEKt;
import com.meltenex.basemodule.view.MaxHeightRecyclerView;
import com.meltenex.inventorymodule.R;

import java.util.List;

/**
 * 调拨出库客户名称方框
 */
public class PWCirculationOutCustomName {
    /**
     * Assigned in the constructor after initView and never set to null here, so the null checks
     * below are only guards.
     */
    private PopupWindow mPopupWindow;
    private CommonAdapter<CheckoutMobileIsRightModel> mAdapter;
    private Callback mCallback;

    /**
     * Key whose company name each row is styled against, and null stands for an empty key. It is
     * read at bind time, so a change shows only after the adapter rebinds.
     */
    private CheckoutMobileIsRightModel keyModel = null;

    public PWCirculationOutCustomName(AppCompatActivity context, int width, List<CheckoutMobileIsRightModel> datas, CheckoutMobileIsRightModel keyModel) {
        changeKeySb(keyModel);
        View contentView = LayoutInflater.from(context).inflate(R.layout.im_pw_circulation_out_library_hint, null);
        initView(context, contentView, datas);
        mPopupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background together with outside touch lets a tap outside the popup dismiss
        // it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setFocusable(true);
    }

    /**
     * 改变关键字
     */
    private void changeKeySb(CheckoutMobileIsRightModel keySb) {
        this.keyModel = keySb;
    }

    private void initView(AppCompatActivity context, View contentView, List<CheckoutMobileIsRightModel> datas) {
        MaxHeightRecyclerView rv = contentView.findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
        mAdapter = new CommonAdapter<CheckoutMobileIsRightModel>(context, R.layout.im_item_pw_circulation_out_library_hint, datas) {
            @Override
            public void convert(CustomViewHolder holder, CheckoutMobileIsRightModel bean, int position) {
                initView(holder, bean);
            }

            private void initView(CustomViewHolder holder, CheckoutMobileIsRightModel model) {
                TextView tv = holder.getView(R.id.tv);
                String key;
                if (keyModel != null) {
                    key = keyModel.getCompanyName();
                } else {
                    key = "";
                }
                // The row's company name, the key and two colours go to toKeyCharColorSpan, and
                // the result is applied to the row text with setMoreStyle.
                TextViewEKt.setMoreStyle(tv, StringEKt.toKeyCharColorSpan(model.getCompanyName(), key, Color.parseColor("#FF8018"), Color.parseColor("#44557D")));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback runs before dismiss because dismiss sets mCallback to null,
                        // so swapping these two steps would drop the selection.
                        if (mCallback != null)
                            mCallback.onClick(model);
                        dismiss();
                    }
                });
            }
        };
        rv.setAdapter(mAdapter);
    }

    public interface Callback {
        void onClick(CheckoutMobileIsRightModel callbackStrKey);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
        // With the callback cleared, a later showing delivers no row taps until setCallback is
        // called again.
        if (mCallback != null) {
            mCallback = null;
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void notifyDataSetChanged(CheckoutMobileIsRightModel keyStrStb) {
        changeKeySb(keyStrStb);
        // No new list is passed, so the rows given to the constructor are rebound against the new
        // key.
        mAdapter.notifyDataSetChanged();
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
    }
}
