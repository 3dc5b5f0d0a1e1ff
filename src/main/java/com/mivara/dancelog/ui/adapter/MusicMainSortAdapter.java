/*
 * A block for a vlayout page that shows one fixed heading above a nested vertical list of music
 * categories. setList stores the categories and sets the block count to 1. Each bind builds a
 * fresh MusicMainSortSecondAdapter from the stored list, attaches it to the inner RecyclerView,
 * and then runs the base bind.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.MusicCategoryList;

import java.util.List;

public class MusicMainSortAdapter extends BaseDelegeteAdapter {
    private List<MusicCategoryList.MusicCategoryInfo> list;
    private boolean isShowMore = true;
    private Context mContext;
    RecyclerView.RecycledViewPool mRecycledViewPool;

    public MusicMainSortAdapter(Context context, LayoutHelper layoutHelper, int itemViewType, int count,
                                RecyclerView.RecycledViewPool mRecycledViewPool) {
        super(context, layoutHelper, R.layout.item_recycleview_by_music_sort, itemViewType, count);
        this.mRecycledViewPool = mRecycledViewPool;
        this.mContext = context;
    }

    public void setList(List<MusicCategoryList.MusicCategoryInfo> l) {
        this.list = l;
        // The whole category list lives inside one item, so the count is 1 whatever the list size,
        // including an empty list.
        setCount(1);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TextView title = (TextView) holder.getView(R.id.tv_name);
        title.setText("舞曲分类");
        RecyclerView rv = (RecyclerView) holder.getView(R.id.rv);
        // A new layout manager and inner adapter are made on every bind, so the nested list always
        // reflects the list last passed to setList.
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        MusicMainSortSecondAdapter adapter = new MusicMainSortSecondAdapter(mContext);
        adapter.replaceAll(list);
        rv.setAdapter(adapter);
        super.onBindViewHolder(holder, position);
    }


}
