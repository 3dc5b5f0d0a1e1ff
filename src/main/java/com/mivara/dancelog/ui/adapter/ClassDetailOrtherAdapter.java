/*
 * Renders a list of courses as a vlayout section through BaseDelegeteAdapter. Each cell shows a
 * picture, the name, a new-lesson mark, level and category tags and the total lesson count.
 * setList stores the list and passes its size to setCount, which sets how many cells the section
 * lays out. Tapping a cell opens CourseDetailActivity for that course and finishes the hosting
 * Activity, and isFastClick drops taps that come too soon after the previous one.
 */
package com.mivara.dancelog.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.ClassDataInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;

import java.util.List;

public class ClassDetailOrtherAdapter extends BaseDelegeteAdapter {
    private List<ClassDataInfo.DataBean.ListBean> list;
    private Activity mContext;

    public List<ClassDataInfo.DataBean.ListBean> getList() {
        return list;
    }

    public ClassDetailOrtherAdapter(Activity context) {
        super(context);
        mContext = context;
    }

    /**
     * A null list is stored, but the method returns before setCount and the refresh, so the
     * section keeps its earlier count.
     */
    public void setList(List<ClassDataInfo.DataBean.ListBean> list) {
        this.list = list;
        if (this.list == null) {
            return;
        }
        setCount(list.size());
        notifyDataSetChanged();
    }

    /**
     * Minimum gap, in milliseconds, between two accepted taps.
     */
    private final int FAST_CLICK_DELAY_TIME = 500;
    private long lastClickTime;

    public ClassDetailOrtherAdapter(Activity context, LayoutHelper layoutHelper, int count) {
        super(context, layoutHelper, R.layout.item_class_list, 0, count);
        mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.itemView.setVisibility(visibility);
        ClassDataInfo.DataBean.ListBean dataBean = list.get(position);
        ImageView ivPlatform = (ImageView) holder.getView(R.id.iv);
        TextView tv_desc = (TextView) holder.getView(R.id.tv_desc);
        ImageView image_update = (ImageView) holder.getView(R.id.image_update);
        TextView tv_left = (TextView) holder.getView(R.id.tv_left);
        TextView tv_right = (TextView) holder.getView(R.id.tv_right);
        TextView tv_num = (TextView) holder.getView(R.id.tv_num);
        RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.rl);
        if (!TextUtils.isEmpty(dataBean.getName())) {
            tv_desc.setText(dataBean.getName());
        }
        if (dataBean.isNew_lesson_mark()) {
            image_update.setVisibility(View.VISIBLE);
        } else {
            image_update.setVisibility(View.GONE);
        }
        // Without extra data, the image, tags and count are cleared, so a recycled cell does not
        // keep another course's details.
        if (dataBean.getExtra() != null) {
            if (!TextUtils.isEmpty(dataBean.getExtra().getCourse_small_pic())) {
                ivPlatform.setImageURI(Uri.parse(dataBean.getExtra().getCourse_small_pic()));
            }
            ClassDataInfo.DataBean.ListBean.ExtraBean extra = dataBean.getExtra();
            if (!TextUtils.isEmpty(extra.getCourse_level())) {
                tv_left.setVisibility(View.VISIBLE);
                tv_left.setText(extra.getCourse_level());
            } else {
                tv_left.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(extra.getCourse_category())) {
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText(extra.getCourse_category());
            } else {
                tv_right.setVisibility(View.GONE);
            }
            // Puts the lesson count inside the fixed label text.
            tv_num.setText("共" + extra.getTotal_lesson() + "节");
        } else {
            ivPlatform.setImageURI(null);
            tv_left.setVisibility(View.GONE);
            tv_right.setVisibility(View.GONE);
            tv_num.setText("");
        }
        // The Activity is finished right after the detail screen starts, so back navigation skips
        // this screen.
        relativeLayout.setOnClickListener(view -> {
            if (list.get(position) != null) {
                if (isFastClick()) {
                    return;
                }
                CourseDetailActivity.start(mContext, list.get(position).getId(), true);
                mContext.finish();
            }
        });
        super.onBindViewHolder(holder, position);
    }

    /**
     * Returns true when less than 500 ms have passed since the previous call. The timestamp is
     * updated even for rejected taps: with taps at 1000, 1300 and 1700 ms, the second and third
     * are both rejected (gaps of 300 and 400 ms). Each adapter instance keeps its own timestamp.
     */
    public boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean isFast = currentTimeMillis - this.lastClickTime < ((long) this.FAST_CLICK_DELAY_TIME);
        this.lastClickTime = currentTimeMillis;
        return isFast;
    }
}
