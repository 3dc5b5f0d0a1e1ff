/*
 * Renders cards for courses that are about to be reproduced in a vlayout list through
 * BaseDelegeteAdapter. The card uses the item_course_reproduce layout, the count given to the
 * constructor and view type 22. Binding looks up the image, description, tag and count views, and
 * attaches a click listener to the cancel view. The base-class bind is called last.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

/**
 * 课程-即将复刻
 */
public class CourseReproduceAdapter extends BaseDelegeteAdapter {

    /**
     * This is the view type handed to the base class, and it differs from the 1 and 11 used by the
     * sibling adapters.
     */
    public static final int TYPE = 22;

    public CourseReproduceAdapter(Context context, LayoutHelper helper, int count) {
        super(context, helper, R.layout.item_course_reproduce, count, TYPE);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        SimpleDraweeView iv = (SimpleDraweeView) holder.getView(R.id.iv);
        TextView tvDesc = (TextView) holder.getView(R.id.tv_desc);
        TextView tvLeft = (TextView) holder.getView(R.id.tv_left);
        TextView tvLevel = (TextView) holder.getView(R.id.tv_level);
        TextView tvCourseNum = (TextView) holder.getView(R.id.tv_course_num);


        View tvCancel = holder.getView(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // This is called after the local listener setup, so the base-class binding always comes
        // after this adapter's own work.
        super.onBindViewHolder(holder, position);
    }
}
