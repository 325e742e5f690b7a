/*
 * Presents an inner adapter's rows at the same positions and, once a non-zero footer layout is
 * set, adds one footer row after them. Every position-based call goes through isShowLoadMore. It
 * picks the footer for any position at or past the inner count and hands all other positions
 * straight to the inner adapter. An observer registered in the constructor re-sends the inner
 * adapter's change notifications from the wrapper, which is the adapter the RecyclerView observes.
 * Both setters return the wrapper for chaining and send no change notification of their own.
 */
package com.meltenex.basemodule.adapter;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps an adapter and adds a footer row; binding the footer asks the listener for the next page.
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the footer. onCreateViewHolder only compares against this value, so an inner
     * view type equal to it would be created as a footer.
     */
    public static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mInnerAdapter;
    /**
     * Zero, the initial value, means no footer: the count adds nothing and no position is taken as
     * the footer.
     */
    private int mLoadMoreLayoutId;
    /**
     * May stay null; the footer is then still shown, but binding it does nothing.
     */
    private OnLoadMoreListener mOnLoadMoreListener;

    @SuppressWarnings("rawtypes")
    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        // Without this observer, changes reported by the inner adapter would not reach the
        // RecyclerView, which listens only to the wrapper.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            // The footer comes after the inner rows, so their positions are the same here.
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    private boolean hasLoadMore() {
        return mLoadMoreLayoutId != 0;
    }

    private boolean isShowLoadMore(int position) {
        // With 3 inner rows and a footer, positions 0 to 2 go to the inner adapter and position 3
        // is the footer.
        return hasLoadMore() && position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowLoadMore(position)) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            return CustomViewHolder.createViewHolder(parent.getContext(), parent, mLoadMoreLayoutId);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isShowLoadMore(position)) {
            if (mOnLoadMoreListener != null) {
                // Runs on every bind of the footer, so the listener is asked again each time the
                // footer is bound again.
                mOnLoadMoreListener.onLoadMoreRequested((CustomViewHolder) holder);
            }
            // Returning here keeps the inner adapter from being asked to bind a position past its
            // end.
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // For example, 5 inner rows give 6 with a footer layout set and 5 without.
        return mInnerAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
    }

    public LoadMoreWrapper<T> setLoadMoreView(@LayoutRes int layoutId) {
        mLoadMoreLayoutId = layoutId;
        return this;
    }

    public LoadMoreWrapper<T> setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        mOnLoadMoreListener = loadMoreListener;
        return this;
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested(CustomViewHolder holder);
    }
}
