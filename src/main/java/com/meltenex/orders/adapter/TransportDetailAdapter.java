/*
 * Binds one row per carrier. onCreateViewHolder inflates the row layout, Holder finds its views
 * once, and onBindViewHolder copies the model's values into them. The list is read on every bind
 * and count, so the rows follow its contents after the adapter is notified.
 */
package com.meltenex.orders.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.orders.R;
import com.meltenex.orders.model.CarrierDetailModel;

import java.util.List;

/**
 * Carrier rows of a sale order's transport detail: vehicle, loaded, out, signed and in counts,
 * and the stock-in time when there is one.
 */
public class TransportDetailAdapter extends RecyclerView.Adapter<TransportDetailAdapter.Holder> {

    /**
     * Kept by reference, not copied. Rows are read from it when they are bound, so a change to the
     * list shows only after a notify call.
     */
    private final List<CarrierDetailModel> data;

    public TransportDetailAdapter(List<CarrierDetailModel> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the layout params of the row's root are built for it.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersmodule_item_transport, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CarrierDetailModel bean = data.get(position);
        holder.tvVehicle.setText(bean.getVehicleNumber());
        holder.tvTake.setText(bean.getLoadingCount());
        holder.tvOut.setText(bean.getStockOutCount());
        holder.tvIn.setText(bean.getStockInCount());
        holder.tvSign.setText(bean.getSignInCount());
        // Recycled rows keep the visibility of the row they showed before, so both branches set
        // it. A null or empty stock-in time hides every view that the group references.
        if (TextUtils.isEmpty(bean.getStockInTime())) {
            holder.gTime.setVisibility(View.GONE);
        } else {
            holder.gTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(bean.getStockInTime());
        }
        // The divider is hidden under the last row only. With three carriers, positions 0 and 1
        // show it and position 2 does not.
        holder.line.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's views so a bind does no lookups. Every id must exist in
     * ordersmodule_item_transport, or that field is null.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final View line;
        final TextView tvVehicle, tvTake, tvOut, tvIn, tvSign, tvTime;
        final Group gTime;

        Holder(View v) {
            super(v);
            line = v.findViewById(R.id.line);
            tvVehicle = v.findViewById(R.id.tv_vehicle);
            tvTake = v.findViewById(R.id.tv_take);
            tvOut = v.findViewById(R.id.tv_out);
            tvIn = v.findViewById(R.id.tv_in);
            tvSign = v.findViewById(R.id.tv_sign);
            gTime = v.findViewById(R.id.g_time);
            tvTime = v.findViewById(R.id.tv_time);
        }
    }
}
