/*
 * Binds each delivery-ledger RouteModel into one list row: the company name, a four-part
 * hyphen-joined address, the formatted outbound tray count, the tray type name and the tray
 * standard.
 */
package com.meltenex.managemodule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.managemodule.R;
import com.meltenex.managemodule.model.RouteModel;

import java.util.List;

/**
 * 配送台账 adapter
 */
public class onTheWayAdapter extends CommonAdapter<RouteModel> {

    public onTheWayAdapter(Context context, int layoutId, List<RouteModel> datas) {
        super(context, layoutId, datas);
    }

    /**
     * The address joins province, city, area and detail address in that order, so "A", "B", "C",
     * "D" shows as "A-B-C-D". A null part appears as "null" because String.format renders null
     * that way. The tray type and tray standard are set as they are, with no formatting.
     */
    @Override
    public void convert(CustomViewHolder holder, RouteModel bean, int position) {
        ((TextView) holder.getView(R.id.tv_companyName)).setText(bean.getCompanyName());
        ((TextView) holder.getView(R.id.tv_address)).setText(String.format("%s-%s-%s-%s", bean.getProvinceName(), bean.getCityName(), bean.getAreaName(), bean.getDetailAddress()));
        TextView tvNum = (TextView) holder.getView(R.id.tv_num);
        String count = bean.getOutboundTrayCount();
        // The outbound tray count is formatted only when it is non-empty. Otherwise this call clears
        // tv_num.
        if (!TextUtils.isEmpty(count)) {
            tvNum.setText(String.format(holder.itemView.getContext().getString(R.string.managemodule_piece_str), count));
        } else {
            tvNum.setText("");
        }

        ((TextView) holder.getView(R.id.tv_tray_type)).setText(bean.getTrayTypeName());
        ((TextView) holder.getView(R.id.tv_tray_spec)).setText(bean.getTrayStandard());
    }


}
