/*
 * Shows one home-screen card for the course last studied. setData stores the info and sets the
 * count to 1 only when info, data and course are all present; otherwise the count is 0. A bind
 * fills the course title and small picture. The close icon hides the card by dropping the count to
 * 0. Tapping the card logs an event and opens CourseDetailActivity for the course id.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.NeaPalyClassInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.StringUtils;

public class HomeStudyAdapter extends BaseDelegeteAdapter {
    private NeaPalyClassInfo neaPalyClassInfo;
    private Context mContext;

    /**
     * If the info, its data or its course is missing, the new info is still stored and the count
     * drops to 0, hiding the card.
     */
    public void setData(NeaPalyClassInfo neaPalyClassInfo) {
        this.neaPalyClassInfo = neaPalyClassInfo;
        if (neaPalyClassInfo == null || neaPalyClassInfo.getData() == null || neaPalyClassInfo.getData().getCourse() == null) {
            setCount(0);
        } else setCount(1);
        notifyDataSetChanged();
    }

    public HomeStudyAdapter(Context mContext, LayoutHelper mLayoutHelper, int count, int viewType) {
        super(mContext, mLayoutHelper, R.layout.item_home_study, count, viewType);
        this.mContext = mContext;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Visibility comes from the base adapter and is applied on each bind.
        holder.itemView.setVisibility(visibility);

        TextView tvTitle = holder.getView(R.id.tv_title);
        SimpleDraweeView iv = holder.getView(R.id.iv);
        ImageView ivClose = holder.getView(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the local count changes. The next setData with a course sets it back to 1
                // and shows the card again.
                setCount(0);
                notifyDataSetChanged();
            }
        });

        // The course is read without checks here. A bind happens only while the count is 1, which
        // setData allows only when data and course exist.
        tvTitle.setText(StringUtils.getStrText(neaPalyClassInfo.getData().getCourse().getName()));
        // Without extra data the picture is not set, so the view keeps whatever image it already
        // held.
        if (neaPalyClassInfo.getData().getCourse().getExtra() != null) {
            iv.setImageURI(neaPalyClassInfo.getData().getCourse().getExtra().getCourse_small_pic());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before opening the detail screen. The course id is passed
                // with false.
                EventUtil.onEvent("首页最近学习进课程详情");
                CourseDetailActivity.start(mContext, neaPalyClassInfo.getData().getCourse().getId(), false);
            }
        });
        super.onBindViewHolder(holder, position);

    }

}
