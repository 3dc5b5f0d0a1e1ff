/*
 * Maps each wrapper position to one of three ranges: the header views, then the inner adapter's
 * items shifted by the header count, then the footer views. The view type of a header or footer
 * encodes its index, so onCreateViewHolder can fetch that exact view, while inner view types,
 * holders and bindings go through to the inner adapter. An observer registered at construction
 * re-reports the inner adapter's changes at the shifted positions. Header and footer holders
 * belong to the nested ViewHolder class, which is how the lifecycle callbacks tell them apart from
 * inner holders.
 */
package com.mivara.dancelog.views.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter and puts header views before its items and footer views after them.
 * Positions seen by the inner adapter do not count the headers. Every change the inner adapter
 * reports is passed on with the header count added.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Header i has view type TYPE_HEADER + i and footer i has TYPE_FOOTER + i; the inner adapter's
    // own types are passed through unchanged.
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * Header types take the 65536 values from TYPE_HEADER up to just below this value. The inner
     * adapter's own view types must stay outside the header and footer ranges, or
     * onCreateViewHolder would route them to a header or footer.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 0x10000;

    private RecyclerView.Adapter mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();

    /**
     * Shifts every inner change by the current header count. For example, with 2 headers, an inner
     * insert at 0 is reported as an insert at 2.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // RecyclerView only reports single-item moves.
            int headerCount = getHeaderViewsCount();
            // With 1 header, an inner move from 3 to 5 is reported as a move from 4 to 6.
            notifyItemMoved(fromPosition + headerCount, toPosition + headerCount);
        }
    };

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        if (innerAdapter == null) {
            throw new IllegalArgumentException("the inner adapter must not be null");
        }
        mInnerAdapter = innerAdapter;
        // From here on, every change the inner adapter reports reaches mDataObserver, even before
        // this wrapper is attached to a list.
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public void addHeaderView(View header) {
        // Null views and views already added are ignored. Otherwise the same view would be needed
        // as two items at once.
        if (header == null || mHeaderViews.contains(header)) {
            return;
        }
        mHeaderViews.add(header);
        // The new header goes last among the headers. With 2 existing headers it is inserted at
        // position 2, and the inner items move down by one.
        notifyItemInserted(mHeaderViews.size() - 1);
    }

    public void removeHeaderView(View header) {
        int index = mHeaderViews.indexOf(header);
        if (index < 0) {
            return;
        }
        mHeaderViews.remove(index);
        // Later headers change view type, so all of them are rebound.
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (footer == null || mFooterViews.contains(footer)) {
            return;
        }
        mFooterViews.add(footer);
        // getItemCount already counts the new footer, so its position is the last one. For
        // example, 2 headers, 5 items and a first footer give a count of 8 and an insert at 7.
        notifyItemInserted(getItemCount() - 1);
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    /**
     * Returns the first header view, or null when there is none.
     */
    public View getHeaderView() {
        return mHeaderViews.isEmpty() ? null : mHeaderViews.get(0);
    }

    /**
     * Returns the first footer view, or null when there is none.
     */
    public View getFooterView() {
        return mFooterViews.isEmpty() ? null : mFooterViews.get(0);
    }

    public boolean isHeader(int position) {
        return position >= 0 && position < mHeaderViews.size();
    }

    public boolean isFooter(int position) {
        // With 2 headers, 5 inner items and 1 footer, only position 7 is a footer.
        return position >= mHeaderViews.size() + mInnerAdapter.getItemCount() && position < getItemCount();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mInnerAdapter.getItemCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = mHeaderViews.size();
        int innerCount = mInnerAdapter.getItemCount();
        if (position < headerCount) {
            return TYPE_HEADER + position;
        } else if (position < headerCount + innerCount) {
            return mInnerAdapter.getItemViewType(position - headerCount);
        } else {
            // With 2 headers and 5 inner items, position 8 gives TYPE_FOOTER + 1, the second
            // footer.
            return TYPE_FOOTER + position - headerCount - innerCount;
        }
    }

    @Override
    public long getItemId(int position) {
        int headerCount = mHeaderViews.size();
        if (position >= headerCount && position < headerCount + mInnerAdapter.getItemCount()) {
            return mInnerAdapter.getItemId(position - headerCount);
        }
        // Header and footer positions have no stable id.
        return RecyclerView.NO_ID;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size()) {
            // The stored view itself becomes the holder's item view, so prepare must detach it
            // from any holder it was given before.
            return new ViewHolder(prepare(mHeaderViews.get(viewType - TYPE_HEADER)));
        } else if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + mFooterViews.size()) {
            return new ViewHolder(prepare(mFooterViews.get(viewType - TYPE_FOOTER)));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * A header or footer view fills the row width unless it has its own layout params, and it is
     * taken out of any parent it still has from an earlier holder.
     */
    private View prepare(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int headerCount = mHeaderViews.size();
        // Header and footer positions have nothing to bind, and their views are shown as they were
        // added.
        if (position >= headerCount && position < headerCount + mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, position - headerCount);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        int headerCount = mHeaderViews.size();
        if (position >= headerCount && position < headerCount + mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, position - headerCount, payloads);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Any holder of the nested ViewHolder class is taken to be a header or footer. The inner
        // adapter must therefore not create holders of this class.
        if (holder instanceof ViewHolder) {
            // In a staggered grid, headers and footers take the whole row.
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Only a staggered grid uses these params, so other layout managers leave the view as
            // it is.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Only holders created by the inner adapter are passed on.
        if (!(holder instanceof ViewHolder)) {
            mInnerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof ViewHolder)) {
            mInnerAdapter.onViewRecycled(holder);
        }
    }

    /**
     * Holder of a header or footer view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
