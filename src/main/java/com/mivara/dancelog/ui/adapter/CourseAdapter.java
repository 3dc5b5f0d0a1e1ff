/*
 * Binds one row that holds a vertical nested list of hot courses, plus an optional "more" link
 * that opens CourseActivity. setList stores the list and fixes the count at one row, whatever the
 * list's size. Each bind builds a fresh layout manager and a CourseMianSecoondAdapter filled with
 * the stored list.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.HouCourseInfo;
import com.mivara.dancelog.ui.activity.CourseActivity;

import java.util.List;

public class CourseAdapter extends BaseDelegeteAdapter {

    RecyclerView.RecycledViewPool mRecycledViewPool;
    private List<HouCourseInfo.DataBean.HotCourseBean> list;
    /**
     * Defaults to true, and only the two-argument setList changes it.
     */
    private boolean isShowMore = true;
    private Context mContext;

    public CourseAdapter(Context context, LayoutHelper layoutHelper, int marginTop, int marginBotton, RecyclerView.RecycledViewPool recycledViewPool) {
        super(context, layoutHelper, R.layout.item_course_recycleview, marginTop, marginBotton);
        this.mRecycledViewPool = recycledViewPool;
        this.mContext = context;
    }

    public void setList(List<HouCourseInfo.DataBean.HotCourseBean> list) {
        this.list = list;

        // The whole course list lives in a single row, so the count is 1 even for an empty list.
        setCount(1);
    }

    public void setList(List<HouCourseInfo.DataBean.HotCourseBean> list, boolean isShowMore) {
        this.list = list;
        this.isShowMore = isShowMore;
        setCount(1);
    }


    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Applies the visibility value kept by the base adapter.
        holder.itemView.setVisibility(visibility);
        if (isShowMore) {
            holder.getView(R.id.ll_more).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CourseActivity.start(mContext);
                }
            });
        } else {
            holder.getView(R.id.ll_more).setVisibility(View.GONE);
        }
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv);
        // A new manager and inner adapter are made on each bind, so a recycled row always shows
        // the list stored at the time of that bind.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        CourseMianSecoondAdapter courseMianSecoondAdapter = new CourseMianSecoondAdapter(mContext);
        courseMianSecoondAdapter.addAll(list);
        recyclerView.setAdapter(courseMianSecoondAdapter);

        super.onBindViewHolder(holder, position);
    }
}
