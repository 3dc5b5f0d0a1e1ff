/*
 * Draws group headers over a RecyclerView from a StickyHeaderAdapter, where a group is a run of
 * items sharing a header id. getItemOffsets reserves a header's height above each group start.
 * onDrawOver then draws the headers at those group starts, and also draws one for the first
 * visible child, pinned at the top. Header holders are created, bound, measured and laid out once
 * per header id and kept in mHeaderCache. When a HeaderAndFooterRecyclerViewAdapter wraps the
 * data, its header and footer view counts are subtracted so data positions start at 0. Those extra
 * rows never get a group header.
 */
package com.mivara.dancelog.views.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Header ids and header views come only from this adapter, never from the RecyclerView's own
     * adapter.
     */
    private StickyHeaderAdapter mAdapter;
    private Map<Long, RecyclerView.ViewHolder> mHeaderCache;
    /**
     * When true, header height counts as 0, so headers overlap their items instead of pushing them
     * down.
     */
    private boolean mRenderInline;

    public StickyHeaderDecoration(StickyHeaderAdapter pAdapter) {
        this(pAdapter, false);
    }

    public StickyHeaderDecoration(StickyHeaderAdapter pAdapter, boolean pRenderInline) {
        mAdapter = pAdapter;
        mHeaderCache = new HashMap<>();
        mRenderInline = pRenderInline;
    }

    @Override
    public void getItemOffsets(Rect pOutRect, View pView, RecyclerView pParent, RecyclerView.State pState) {
        int pos = pParent.getChildAdapterPosition(pView);
        RecyclerView.Adapter adapter = pParent.getAdapter();
        int footviewct = 0;
        int headviewct = 0;
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter ada = (HeaderAndFooterRecyclerViewAdapter) adapter;
            footviewct = ada.getFooterViewsCount();
            headviewct = ada.getHeaderViewsCount();
        }
        // Example: with 2 header views, 1 footer and 10 items, adapter position 2 becomes data
        // position 0. Adapter position 9 becomes 7, which is out of range and is set to -1 below.
        pos = pos - headviewct;
        if (adapter.getItemCount() <= footviewct + headviewct || pos >= adapter.getItemCount() - footviewct - headviewct) {
            pos = -1;
        }
        // Negative positions, including a child with no adapter position, fall through hasHeader
        // as false and get no offset.
        int top = pos != -1 && hasHeader(pos) ? getHeaderHeightForLayout(getHeader(pParent, pos).itemView) : 0;
        pOutRect.set(0, top, 0, 0);
    }

    /**
     * Cached holders are never rebound, so call this when header ids or header content change.
     */
    public void clearHeaderCache() {
        mHeaderCache.clear();
    }

    /**
     * Header views are not attached to the RecyclerView, so the hit test uses the translation
     * onDrawOver last stored on each cached header. The first match in map order is returned.
     */
    public View findHeaderViewUnder(float pX, float pY) {
        for (RecyclerView.ViewHolder holder : mHeaderCache.values()) {
            View headerView = holder.itemView;
            float translationX = ViewCompat.getTranslationX(headerView);
            float translationY = ViewCompat.getTranslationY(headerView);

            if (pX >= headerView.getLeft() + translationX
                    && pX <= headerView.getRight() + translationX
                    && pY >= headerView.getTop() + translationY
                    && pY <= headerView.getBottom() + translationY) {
                return headerView;
            }
        }
        return null;
    }

    /**
     * Position 0 always starts a group. Any later item starts one only when its header id differs
     * from the item before it.
     */
    private boolean hasHeader(int pos) {
        if (pos < 0) {
            return false;
        } else if (pos == 0) {
            return true;
        } else {
            return mAdapter.getHeaderId(pos) != mAdapter.getHeaderId(pos - 1);
        }
    }

    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int pos) {
        long key = mAdapter.getHeaderId(pos);
        // A holder is bound only when first created for an id, so it keeps the data of the first
        // position that used that id.
        if (mHeaderCache.containsKey(key)) {
            return mHeaderCache.get(key);
        } else {
            RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
            View header = holder.itemView;
            mAdapter.onBindHeaderViewHolder(holder, pos);

            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

            // The width is exact: the parent width minus its horizontal padding, or whatever the
            // header's layout params ask for. The height is left unspecified, so wrap_content
            // headers take their natural height.
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);

            header.measure(childWidth, childHeight);
            // Laying out at 0,0 gives the header a real getHeight() that offsets and drawing can
            // rely on, even though it has no parent.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

            mHeaderCache.put(key, holder);

            return holder;
        }
    }

    @Override
    public void onDrawOver(Canvas pC, RecyclerView pParent, RecyclerView.State pState) {
        int count = pParent.getChildCount();
        RecyclerView.Adapter adapter = pParent.getAdapter();
        int footviewct = 0;
        int headviewct = 0;
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter ada = (HeaderAndFooterRecyclerViewAdapter) adapter;
            footviewct = ada.getFooterViewsCount();
            headviewct = ada.getHeaderViewsCount();
        }
        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            View child = pParent.getChildAt(layoutPos);
            int adapPos = pParent.getChildAdapterPosition(child);
            adapPos = adapPos - headviewct;
            if (adapter.getItemCount() <= footviewct + headviewct || adapPos < 0 || adapPos >= adapter.getItemCount() - footviewct - headviewct) {
                adapPos = -1;
            }
            // The first visible child always draws its group's header, which makes it sticky.
            // Other children draw only at a group start.
            if (adapPos != -1 && (layoutPos == 0 || hasHeader(adapPos))) {
                View headerView = getHeader(pParent, adapPos).itemView;
                pC.save();
                final int left = child.getLeft();
                final int top = getHeaderTop(pParent, child, headerView, adapPos, layoutPos);
                pC.translate(left, top);
                // Storing the drawn position as translation is what findHeaderViewUnder later
                // tests touches against.
                headerView.setTranslationX(left);
                headerView.setTranslationY(top);
                headerView.draw(pC);
                pC.restore();
            }
        }
    }

    private int getHeaderTop(RecyclerView pParent, View pChild, View pHeader, int pAdapterPos, int pLayoutPos) {
        int headerHeight = getHeaderHeightForLayout(pHeader);
        // By default the header sits directly above its child, in the gap getItemOffsets reserved.
        int top = ((int) pChild.getY()) - headerHeight;

        // The pinned header of the first child is pushed up when the next group's header comes
        // near.
        if (pLayoutPos == 0) {
            int count = pParent.getChildCount();
            long currentId = mAdapter.getHeaderId(pAdapterPos);
            RecyclerView.Adapter adapter = pParent.getAdapter();
            int footviewct = 0;
            int headviewct = 0;
            if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
                HeaderAndFooterRecyclerViewAdapter ada = (HeaderAndFooterRecyclerViewAdapter) adapter;
                footviewct = ada.getFooterViewsCount();
                headviewct = ada.getHeaderViewsCount();
            }
            for (int i = 1; i < count; i++) {
                View child = pParent.getChildAt(i);
                int adapterPosHere = pParent.getChildAdapterPosition(child);
                adapterPosHere = adapterPosHere - headviewct;
                if (adapter.getItemCount() <= footviewct + headviewct || adapterPosHere < 0 || adapterPosHere >= adapter.getItemCount() - footviewct - headviewct) {
                    adapterPosHere = -1;
                }
                if (adapterPosHere != -1) {
                    long nextId = mAdapter.getHeaderId(adapterPosHere);
                    if (nextId != currentId) {
                        final View next = pParent.getChildAt(i);
                        // Example: headerHeight 40, the next group's child at y 70 and its header
                        // 40 tall give 70 - 80 = -10. The pinned header is then drawn 10 px above
                        // the top edge.
                        final int offset = ((int) next.getY()) - (headerHeight + getHeader(pParent, adapterPosHere).itemView.getHeight());
                        if (offset < 0) {
                            return offset;
                        } else {
                            break;
                        }
                    }
                }
            }

            // If no push applies, the pinned header stays within view at 0 or lower.
            top = Math.max(0, top);
        }
        return top;
    }

    private int getHeaderHeightForLayout(View pHeader) {
        return mRenderInline ? 0 : pHeader.getHeight();
    }
}
