package com.mivara.dancelog.views.recyclerview;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reads and sets the LoadingFooter of a list whose adapter is a HeaderAndFooterRecyclerViewAdapter.
 * The footer is added the first time a state is set.
 */
public class RecyclerViewStateUtils {

    /**
     * Same as the full form without an error text.
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int currentPage, int totalPage,
                                          int firstPage, LoadingFooter.State state, View.OnClickListener errorListener) {
        setFooterViewState(instance, recyclerView, currentPage, totalPage, firstPage, state, null, errorListener);
    }

    /**
     * Puts the footer in the given state. firstPage is the number of the first page: while the list
     * is on that page and has no other page (totalPage not above it), the state is recorded but the
     * footer shows nothing, so a list that fits in one page gets no footer line. errorMsg is the
     * text of the Error state, and errorListener is called when that line is tapped.
     * Nothing happens when the activity is finishing or the adapter is not the header/footer one.
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int currentPage, int totalPage,
                                          int firstPage, LoadingFooter.State state, CharSequence errorMsg,
                                          View.OnClickListener errorListener) {
        if (instance == null || instance.isFinishing() || recyclerView == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter wrapper = (HeaderAndFooterRecyclerViewAdapter) adapter;

        LoadingFooter footer;
        View footerView = wrapper.getFooterView();
        if (footerView instanceof LoadingFooter) {
            footer = (LoadingFooter) footerView;
        } else {
            footer = new LoadingFooter(instance);
            wrapper.addFooterView(footer);
        }

        boolean onlyFirstPage = currentPage <= firstPage && totalPage <= firstPage;
        footer.setState(state, !onlyFirstPage, errorMsg);

        if (state == LoadingFooter.State.Error) {
            footer.setOnClickListener(errorListener);
        } else {
            footer.setOnClickListener(null);
            footer.setClickable(false);
        }

        // Brings the footer into view when it starts loading at the end of the list.
        if (state == LoadingFooter.State.Loading && !onlyFirstPage) {
            recyclerView.scrollToPosition(wrapper.getItemCount() - 1);
        }
    }

    /**
     * Returns the footer's state, or Normal when the list has no LoadingFooter yet.
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return LoadingFooter.State.Normal;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            View footerView = ((HeaderAndFooterRecyclerViewAdapter) adapter).getFooterView();
            if (footerView instanceof LoadingFooter) {
                return ((LoadingFooter) footerView).getState();
            }
        }
        return LoadingFooter.State.Normal;
    }
}
