/*
 * One-row section that embeds a vertical list of courses. setList stores the courses and rebinds
 * the row. Every bind then creates a new vertical layout manager and a new
 * HomeLaDCourseSecondAdapter loaded with the current list, so the nested list reflects the last
 * setList call.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.HandpickV2CourseInfo;

import java.util.List;

public class HomeLaDCourseAdapter extends BaseDelegeteAdapter {



    RecyclerView.RecycledViewPool mRecycledViewPool;

    private Context mContext;

    private List<HandpickV2CourseInfo.DataBean.CourseBean> list;

    public void setList(List<HandpickV2CourseInfo.DataBean.CourseBean> list) {
        // setCount(1) sets the section to a single row before notifying, so the next bind rebuilds
        // the nested list. A null list leaves that list empty, because its addAll ignores null.
        this.list = list;
        setCount(1);
        notifyDataSetChanged();
    }

    public HomeLaDCourseAdapter(Context context, LayoutHelper layoutHelper,
                                int count, int type, RecyclerView.RecycledViewPool recycledViewPool) {
        super(context, layoutHelper, R.layout.item_course_recycleview1, count, type);
        this.mRecycledViewPool = recycledViewPool;
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.itemView.setVisibility(visibility);

        RecyclerView rv = (RecyclerView) holder.getView(R.id.rv);
        // The nested list scrolls vertically and gets a new layout manager on every bind, so no
        // scroll position is carried over between binds.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        HomeLaDCourseSecondAdapter homeLaDCourseSecondAdapter = new HomeLaDCourseSecondAdapter(mContext);
        homeLaDCourseSecondAdapter.addAll(list);
        rv.setAdapter(homeLaDCourseSecondAdapter);

        super.onBindViewHolder(holder,position);
    }

}
