/*
 * Shows a titled grid of interest categories, four per row, inside a single vlayout cell. setList
 * stores the category list and sets the count to one, so the cell appears only once data has been
 * given. Each bind then builds a new grid layout manager and a new MusicMainChouseSecondAdapter
 * filled with that list.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.MusicCategoryList;

import java.util.List;

public class MusicMainChouseAdapter extends BaseDelegeteAdapter {
    private Context mContext;
    RecyclerView.RecycledViewPool mRecycledViewPool;
    private boolean isShowMore=true;
    private List<MusicCategoryList.InterestCategoryBean> list;

    public MusicMainChouseAdapter(Context context, LayoutHelper layoutHelper, int viewCount, int layoutId, RecyclerView.RecycledViewPool recycledViewPool) {
        super(context, layoutHelper, R.layout.item_recycleview_by_music_sort, viewCount, layoutId);
        mRecycledViewPool = recycledViewPool;
        mContext =context;
    }

    public void setList(List<MusicCategoryList.InterestCategoryBean> list){

        this.list=list;
        setCount(1);
    }
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
       TextView textView= (TextView) holder.getView(R.id.tv_name);
       textView.setText("兴趣舞曲");
       RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv);
       // A fresh layout manager and inner adapter are made on every bind, so the grid always
       // reflects the list from the latest setList call.
       recyclerView.setLayoutManager(new GridLayoutManager(mContext,4));
       MusicMainChouseSecondAdapter adapter=new MusicMainChouseSecondAdapter(mContext);
       adapter.replaceAll(list);
       recyclerView.setAdapter(adapter);
        super.onBindViewHolder(holder, position);
    }
}
