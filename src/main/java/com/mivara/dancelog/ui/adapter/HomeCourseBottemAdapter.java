/*
 * Footer row of a delegate section: it inflates one fixed layout and makes the whole row a tap
 * target that opens the course screen.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.ui.activity.CourseActivity;

public class HomeCourseBottemAdapter extends BaseDelegeteAdapter {



    RecyclerView.RecycledViewPool mRecycledViewPool;

    private Context mContext;

    public HomeCourseBottemAdapter(Context context, LayoutHelper layoutHelper,
                                   int count, int type, RecyclerView.RecycledViewPool recycledViewPool) {
        super(context, layoutHelper, R.layout.item_hot_course_bottem, count, type);
        this.mRecycledViewPool = recycledViewPool;
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Applies the visibility value held by the base adapter on every bind, so a recycled row
        // takes on the section's current shown or hidden state.
        holder.itemView.setVisibility(visibility);
        // Each rebind replaces the row's previous click listener with a new one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseActivity.start(mContext);
            }
        });
        super.onBindViewHolder(holder,position);
    }
}
