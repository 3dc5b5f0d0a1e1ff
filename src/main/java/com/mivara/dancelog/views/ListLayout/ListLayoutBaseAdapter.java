package com.mivara.dancelog.views.ListLayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the rows of a ListLayout: one view per item of the list, built by getView.
 */
public abstract class ListLayoutBaseAdapter<T> {
    protected Context context;
    protected List<T> list;
    private LayoutInflater layoutInflater;

    /**
     * A null list is treated as empty.
     */
    public ListLayoutBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list != null ? list : new ArrayList<T>();
        this.layoutInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public List<T> getData() {
        return list;
    }

    public int getCount() {
        return list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    /**
     * Builds the row for the item at position.
     */
    public abstract View getView(int position);
}
