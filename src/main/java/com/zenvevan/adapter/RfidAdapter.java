/*
 * Shows a list of scanned code strings in a RecyclerView, one row per string, each row numbered
 * from 1 and shaded in alternating colours. The adapter keeps the caller's list reference rather
 * than a copy and reads it on every bind, and a null list shows as no rows.
 */
package com.zenvevan.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder;
import com.uhf.uhf.R;

import java.util.List;

public class RfidAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<String> mItemList;

    public RfidAdapter(List<String> data) {
        this.mItemList = data;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never asked to read it.
        return mItemList == null ? 0 : mItemList.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        String scanCode = mItemList.get(position);
        // Turns the zero-based position into the one-based row number used for both shading and
        // the label: position 0 becomes row 1 (odd, white) and position 1 becomes row 2 (even,
        // light grey).
        position++;
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(Color.WHITE);
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#F7F7F7"));
        }
        ((TextView) holder.getView(R.id.id_tv)).setText(position + "");
        ((TextView) holder.getView(R.id.code_tv)).setText(scanCode);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rfid, parent, false);
        return new BaseViewHolder(itemView);
    }

}
