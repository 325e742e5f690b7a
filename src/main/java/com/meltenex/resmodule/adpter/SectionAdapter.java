/*
 * Binds a sectioned list of calendar days. Header rows show their title text, and day rows are
 * square cells styled by whether the day can be chosen and whether it is chosen. selectOne marks a
 * single entry by its index in the data list and refreshes all rows.
 */
package com.meltenex.resmodule.adpter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meltenex.basemodule.utils.DateInfo;
import com.meltenex.basemodule.utils.DensityUtils;
import com.meltenex.resmodule.R;
import com.meltenex.resmodule.entity.DateSection;

import java.util.List;

public class SectionAdapter extends BaseSectionQuickAdapter<DateSection, BaseViewHolder> {
    private int itemW;

    public SectionAdapter(List<DateSection> data) {
        super(R.layout.dialog_sel_date_item, R.layout.dialog_sel_date_title, data);
        // The cell side is a seventh of the window width, using integer division. For example,
        // 1080 / 7 = 154, so seven cells span the width.
        itemW = DensityUtils.getWindowWidth() / 7;
    }

    @Override
    protected void convert(BaseViewHolder holder, DateSection item) {
        DateInfo module = item.t;
        TextView tv = holder.getView(R.id.m_tv_dialog_sel_date);
        tv.setText(module.getDay());
        // Days that cannot be chosen have their whole row view disabled. Selected days get the
        // rounded background and all other days a transparent one.
        holder.itemView.setEnabled(module.canSelect);
        tv.setBackgroundResource(module.isSelected ? R.drawable.circular_ef6001c_7r : R.color.transparent);
        // Text is white on the selected background, black when the day is selectable but not
        // selected, and a fixed ARGB color when it is not selectable.
        if (module.canSelect) {
            if (module.isSelected) {
                tv.setTextColor(Color.WHITE);
            } else {
                tv.setTextColor(Color.parseColor("#000000"));
            }
        } else {
            tv.setTextColor(0xffc3c3dc);
        }
        //每格宽高均为屏幕宽度的七分之一
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = itemW;
        params.height = itemW;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, DateSection item) {
        helper.setText(R.id.m_tv_dialog_sel_date_title, item.header);
    }

    public void selectOne(int position) {
        for (int i = 0; i < mData.size(); i++) {
            DateInfo module = mData.get(i).t;
            if (module != null) {
                // position indexes mData, which also holds header entries, so callers pass the
                // adapter position. Entries whose t is null are skipped, and every other day is
                // set unselected.
                module.isSelected = (position == i);
            }
        }
        notifyDataSetChanged();
    }
}
