/*
 * Binds each pending or rejected replenishment request into one row of a CommonAdapter list,
 * filling the order code, a hyphen-joined region, the detail address, the piece count, the
 * category name and the spec.
 */
package com.meltenex.managemodule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.managemodule.R;
import com.meltenex.managemodule.model.NoAuditReplenishmentModel;

import java.util.List;

/**
 * 待审核物料申请
 */
public class noAuditReplenishmentAdapter extends CommonAdapter<NoAuditReplenishmentModel> {

    public noAuditReplenishmentAdapter(Context context, int layoutId, List<NoAuditReplenishmentModel> datas) {
        super(context, layoutId, datas);
    }

    /**
     * Province, city and area are joined with hyphens, so "A", "B", "C" shows as "A-B-C", and
     * String.format renders a null part as the text "null". The sale count goes through the
     * managemodule_piece_str format only when it is non-empty. The spec also passes through "%s",
     * so a null spec shows as "null".
     */
    @Override
    public void convert(CustomViewHolder holder, NoAuditReplenishmentModel bean, int position) {
        ((TextView) holder.getView(R.id.tv_code)).setText(bean.getSaleOrderCode());
        ((TextView) holder.getView(R.id.tv_address)).setText(String.format("%s-%s-%s", bean.getProvinceName(), bean.getCityName(), bean.getAreaName()));
        ((TextView) holder.getView(R.id.tv_address_detail)).setText(bean.getDetailAddress());
        TextView tvNum = (TextView) holder.getView(R.id.tv_num);
        String count = bean.getSaleCount();
        if (!TextUtils.isEmpty(count)) {
            tvNum.setText(String.format(holder.itemView.getContext().getString(R.string.managemodule_piece_str), count));
        }
        ((TextView) holder.getView(R.id.tv_tray_type)).setText(bean.getProductCategoryName());
        ((TextView) holder.getView(R.id.tv_tray_spec)).setText(String.format("%s", bean.getProductSpec()));
    }


}
