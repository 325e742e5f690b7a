/*
 * Bottom-anchored dialog fragment that lists KeyValueBean items under a title. Tapping an item
 * closes the dialog and passes that bean to an optional callback. newInstance puts the title and
 * items in the argument Bundle. createView reads them back and returns the layout id,
 * bindContentViews fills in the views, and applyWindowLayout pins the window full-width to the
 * screen bottom. The callback is a plain field set through setCallback, not part of the arguments.
 */
package com.meltenex.basemodule.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.model.KeyValueBean;

import java.util.ArrayList;
import java.util.List;

public class DFKeyValueBottom extends DFBase {
    private String mTitle;
    private List<KeyValueBean> mItemList;
    private Callback mCallback;

    /**
     * This throws when no arguments were set, as happens when the fragment is built without
     * newInstance.
     */
    private void initBundle() {
        Bundle bundle = getArguments();
        if (null == bundle) {
            throw new IllegalArgumentException("请传递bundle，具体参考newInstance方法");
        }
        // Bundle.getString falls back to the default both when the key is missing and when it
        // holds null, so a null title shows 请设置头.
        mTitle = bundle.getString("title", "请设置头");
        // The list is null if newInstance was given null.
        mItemList = bundle.getParcelableArrayList("item");
    }

    public static DFKeyValueBottom newInstance(String title, ArrayList<KeyValueBean> item) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putParcelableArrayList("item", item);
        DFKeyValueBottom dfKeyValueBottom = new DFKeyValueBottom();
        dfKeyValueBottom.setArguments(bundle);
        return dfKeyValueBottom;
    }

    @Override
    public int createView() {
        // The arguments are read at the moment the layout id is requested, which fills mTitle and
        // mItemList for bindContentViews.
        initBundle();
        return R.layout.df_key_value_bottom;
    }

    @Override
    protected void bindContentViews(View contentView) {
        TextView titleTv = contentView.findViewById(R.id.title_tv);
        titleTv.setText(mTitle);
        ImageView closeIv = contentView.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView rv = contentView.findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(contentView.getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(new CommonAdapter<KeyValueBean>(contentView.getContext(), R.layout.item_df_key_value_bottom, mItemList) {
            @Override
            public void convert(CustomViewHolder holder, KeyValueBean bean, int position) {
                TextView nameTv = holder.getView(R.id.name_tv);
                // Rows show only the bean's value; its key is not displayed.
                nameTv.setText(bean.getValue());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed first and the callback runs afterwards. A null
                        // callback just means the tap closes the dialog.
                        dismiss();
                        if (mCallback != null) {
                            mCallback.click(bean);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void applyWindowLayout(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full width with content height, together with BOTTOM gravity, makes a sheet across the
        // bottom edge, using the anim_popup_dir style for its animation.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.anim_popup_dir;
        window.setAttributes(layoutParams);
    }

    public interface Callback {
        void click(KeyValueBean bean);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
