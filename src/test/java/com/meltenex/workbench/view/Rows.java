/*
 * Reads list rows without depending on RecyclerView layout. row creates a fresh view holder
 * through the adapter and binds it itself, so rows that are off screen or not yet laid out can
 * still be read and clicked.
 */
package com.meltenex.workbench.view;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Test helper: the text a list row shows, bound the way the list binds it. */
final class Rows {
    private Rows() {
    }

    static int count(RecyclerView rv) {
        // A list without an adapter counts as empty, so polls on the count can start before the
        // activity attaches one.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The row at position, bound the way the list binds it (its clicks work as the list's). */
    @SuppressWarnings("unchecked")
    static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h;
    }

    static String text(RecyclerView rv, int position, int viewId) {
        return ((TextView) row(rv, position).itemView.findViewById(viewId)).getText().toString();
    }
}
