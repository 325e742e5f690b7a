package com.meltenex.workbench.view;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Test helper: the text a list row shows, bound the way the list binds it. */
final class Rows {
    private Rows() {
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    @SuppressWarnings("unchecked")
    static String text(RecyclerView rv, int position, int viewId) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return ((TextView) h.itemView.findViewById(viewId)).getText().toString();
    }
}
