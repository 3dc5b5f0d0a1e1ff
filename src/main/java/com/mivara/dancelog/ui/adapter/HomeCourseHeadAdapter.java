/*
 * One-row section that hosts a horizontally scrolling strip of category tabs. setList stores the
 * categories and rebinds the row. Each bind builds a fresh HomeCourseHeadSecondAdapter with that
 * list and a new layout manager. The inner adapter's selection callback is forwarded to the
 * listener set through setOnSelectListener.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.FavorCategoryInfo;

import java.util.List;

public class HomeCourseHeadAdapter extends BaseDelegeteAdapter {



    RecyclerView.RecycledViewPool mRecycledViewPool;

    private Context mContext;

    private List<FavorCategoryInfo.DataBean.FavorCategoryBean> list;

    /**
     * Replaces the category list and calls setCount(1) before notifying, so the section shows a
     * single row whose next bind picks up the new list. A null list leaves the strip empty,
     * because the inner addAll ignores null.
     */
    public void setList(List<FavorCategoryInfo.DataBean.FavorCategoryBean> list) {
        this.list = list;
        setCount(1);
        notifyDataSetChanged();
    }

    public HomeCourseHeadAdapter(Context context, LayoutHelper layoutHelper,
                                 int count, int type, RecyclerView.RecycledViewPool recycledViewPool) {
        super(context, layoutHelper, R.layout.item_course_recycleview, count, type);
        this.mRecycledViewPool = recycledViewPool;
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.itemView.setVisibility(visibility);

        RecyclerView rv = (RecyclerView) holder.getView(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        rv.setLayoutManager(linearLayoutManager);
        HomeCourseHeadSecondAdapter homeCourseHeadSecondAdapter = new HomeCourseHeadSecondAdapter(mContext);
        // The layout manager is handed over so the inner adapter can scroll toward the first
        // chosen tab when it loads the list.
        homeCourseHeadSecondAdapter.addAll(list, linearLayoutManager);
        homeCourseHeadSecondAdapter.setOnSelectListener(new HomeCourseHeadSecondAdapter.onSelectListener() {
            @Override
            public void onSelect(int position) {
                // The outer field is read when a tab is tapped, not at bind time, so a listener
                // set after binding still receives the call. The value passed on is the tab's id
                // from the inner adapter, not an index.
                if(onSelectListener!=null){
                    onSelectListener.onSelect(position);
                }
            }
        });

        rv.setAdapter(homeCourseHeadSecondAdapter);

        super.onBindViewHolder(holder,position);
    }


    private  HomeCourseHeadSecondAdapter.onSelectListener onSelectListener;



    public void setOnSelectListener(HomeCourseHeadSecondAdapter.onSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface onSelectListener{
        void onSelect(int position);
    }

}
