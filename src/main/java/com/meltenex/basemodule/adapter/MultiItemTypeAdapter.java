/*
 * A row's view type is the index of the first registered delegate that accepts its item, and
 * onCreateViewHolder and onBindViewHolder use that index to find the delegate again. Delegates are
 * only ever appended, so an index, once handed out as a type, keeps pointing at the same delegate.
 * Every row holder gets click and long-click listeners that forward to one shared
 * OnItemClickListener, with the row's position read at the moment of the click.
 */
package com.meltenex.basemodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list whose rows are drawn by registered ItemViewDelegates; the first delegate
 * that accepts an item draws it.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<CustomViewHolder> {
    private final Context adapterContext;
    private List<T> items;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.adapterContext = context;
        // The caller's list is kept by reference, not copied, so changes to it show after a
        // notify.
        this.items = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    protected boolean useItemViewDelegateManager() {
        return !delegates.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        // Registration order settles overlaps: if delegates A then B both accept an item, its type
        // is 0 and A draws it.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // An item that no delegate accepts fails here, during layout, instead of being drawn as an
        // empty row.
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = delegates.get(viewType).getItemViewLayoutId();
        final CustomViewHolder holder = CustomViewHolder.createViewHolder(adapterContext, parent, layoutId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than kept from bind time because rows
                // move after inserts and removals; NO_POSITION means the row is being removed or
                // its data is not laid out yet.
                int position = holder.getBindingAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, holder, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getBindingAdapterPosition();
                // Without a listener this returns false, so the long press is left unconsumed.
                return itemClickListener != null && position != RecyclerView.NO_POSITION
                        && itemClickListener.onItemLongClick(v, holder, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // The delegate comes from the holder's view type, which is the index set by
        // getItemViewType.
        delegates.get(holder.getItemViewType()).convert(holder, items.get(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, as RecyclerView requires.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            delegates.get(holder.getItemViewType()).convert(holder, items.get(position), position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public List<T> getDatas() {
        return items;
    }

    /**
     * Replaces the backing list and redraws.
     */
    public void setData(List<T> datas) {
        // The new list is also kept by reference.
        this.items = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
