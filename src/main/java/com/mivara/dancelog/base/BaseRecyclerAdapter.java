package com.mivara.dancelog.base;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the plain list adapters: the rows, the context and an inflater for the item layouts.
 * The rows are read through getDatas(), so a subclass that keeps its own list overrides it and
 * add / the item count follow that list.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater layoutInflater;
    protected List<T> datas = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public List<T> getDatas() {
        return datas;
    }

    /** Appends one row and shows it. */
    public void add(T item) {
        List<T> list = getDatas();
        if (list == null) {
            return;
        }
        list.add(item);
        notifyItemInserted(list.size() - 1);
    }

    /** Appends rows (a page loaded later). */
    public void addAll(List<T> items) {
        List<T> list = getDatas();
        if (list == null || items == null || items.isEmpty()) {
            return;
        }
        int start = list.size();
        list.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /** The rows become items (a first page); null empties the list. */
    public void replaceAll(List<T> items) {
        List<T> list = getDatas();
        if (list == null) {
            return;
        }
        // A copy first, in case items is this adapter's own list.
        List<T> copy = items == null ? null : new ArrayList<>(items);
        list.clear();
        if (copy != null) {
            list.addAll(copy);
        }
        notifyDataSetChanged();
    }

    /** The row at position becomes item. */
    public void replace(T item, int position) {
        List<T> list = getDatas();
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        list.set(position, item);
        notifyItemChanged(position);
    }

    public void remove(T item) {
        List<T> list = getDatas();
        if (list == null) {
            return;
        }
        int position = list.indexOf(item);
        if (position >= 0) {
            list.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        List<T> list = getDatas();
        return list == null ? 0 : list.size();
    }
}
