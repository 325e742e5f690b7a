/*
 * Binds one card per InventoryOverdueStock: the company name goes into the card, and its overdue
 * list goes into a nested RecyclerView with its own anonymous adapter.
 */
package com.meltenex.inventorymodule.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.adapter.newadapter.BaseRecyclerViewAdapter;
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder;
import com.meltenex.basemodule.constants.NoDataTypeEnum;
import com.meltenex.inventorymodule.R;
import com.meltenex.inventorymodule.model.InventoryOverdueStock;
import com.meltenex.inventorymodule.model.InventoryOverdueStockItem;

import java.util.List;

/**
 * The overdue cards of the inventory detail, one page each: a company and its overdue rows (arrival
 * time, count, overdue days) in a list of their own.
 */
public class OverdueRvParentAdapter extends BaseRecyclerViewAdapter<InventoryOverdueStock> {

    public OverdueRvParentAdapter(List<InventoryOverdueStock> list) {
        super(R.layout.im_item_overdue_parent, list, NoDataTypeEnum.NULL, null);
    }

    @Override
    public void convert(BaseViewHolder holder, InventoryOverdueStock t, int position) {
        holder.setText(R.id.tv_companyName, t.getCompanyName());
        RecyclerView rv = holder.getView(R.id.rv);
        // A new layout manager and adapter are set on every bind, so a recycled card never shows
        // the rows of the company it held before.
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        // The child adapter wraps the stock's own overdue list, so the rows keep that list's
        // order.
        rv.setAdapter(new BaseRecyclerViewAdapter<InventoryOverdueStockItem>(R.layout.im_item_overdue_child, t.getOverdueList(), NoDataTypeEnum.NULL, null) {
            @Override
            public void convert(BaseViewHolder row, InventoryOverdueStockItem item, int index) {
                // setText returns the holder, so the three row fields can be set in one chain.
                row.setText(R.id.tv_arriveTime, item.getArriveTime())
                        .setText(R.id.tv_costCount, item.getCostCount())
                        .setText(R.id.tv_overdueDay, item.getOverdueDay());
            }
        });
    }
}
