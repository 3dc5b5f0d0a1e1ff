/*
 * Shows the courses attached to an article detail as item_main_course rows. addAll replaces the
 * whole list and refreshes. onBindViewHolder fills level and category tags, play count, small
 * cover picture and name from each course. A tap logs an analytics event, then opens
 * CourseDetailActivity for that course id. The list starts empty and is only refilled in place,
 * never reassigned.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.ArticleDetailInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeDetailCourseAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list so getItemCount returns 0 before the first addAll; addAll clears and
     * refills this same instance.
     */
    private List<ArticleDetailInfo.DataBean.ArticleBean.CoursesBean> list = new ArrayList<>();
    private Context mContext;
    private onSelectListener onSelectListener;

    public KnowledgeDetailCourseAdpter(Context mContext) {
        this.mContext = mContext;
    }

    public void addAll(List<ArticleDetailInfo.DataBean.ArticleBean.CoursesBean> data) {
        // A null argument is ignored and the current rows stay, while an empty list clears every
        // row.
        if (data == null) {
            return;
        }
        list.clear();
        list.addAll(data);
        // The whole contents were replaced, so a full refresh is signalled rather than per-item
        // changes.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_course, parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VHodler vHodler = (VHodler) holder;
        // These guards leave the holder untouched when there is nothing to show at this position,
        // including a null course entry.
        if (list == null || list.size() <= 0) {
            return;
        }
        if (list.get(position) == null) {
            return;
        }
        ArticleDetailInfo.DataBean.ArticleBean.CoursesBean bean = list.get(position);

        // The listener is reattached on every bind and captures the position given to this bind,
        // reading the course id from the list when tapped.
        vHodler.itemView.setOnClickListener(v ->{
                EventUtil.onEvent("知识进入课程详情");
                CourseDetailActivity.start(mContext, list.get(position).getId(), false);
        });
        // Each tag needs both a non-null extra and non-empty text; otherwise it is hidden with
        // GONE. VISIBLE is set explicitly because holders are recycled and may have been hidden
        // for another course.
        if (bean.getExtra() != null && !TextUtils.isEmpty(bean.getExtra().getCourse_level())) {
            vHodler.tv_left.setVisibility(View.VISIBLE);
            vHodler.tv_left.setText(bean.getExtra().getCourse_level());
        } else {
            vHodler.tv_left.setVisibility(View.GONE);
        }

        if (bean.getExtra() != null && !TextUtils.isEmpty(bean.getExtra().getCourse_category())) {
            vHodler.tv_right.setVisibility(View.VISIBLE);
            vHodler.tv_right.setText(bean.getExtra().getCourse_category());
        } else {
            vHodler.tv_right.setVisibility(View.GONE);
        }

        // A fixed prefix is followed by the play count, e.g. 350 shows "观看人数350".
        vHodler.tv_course_num.setText("观看人数" + bean.getPlay_num());
        // The cover is loaded from the parsed URL only when extra carries a non-empty small
        // picture; otherwise the image view is not touched.
        if (bean.getExtra() != null && !TextUtils.isEmpty(bean.getExtra().getCourse_small_pic())) {
            vHodler.iv_course.setImageURI(Uri.parse(bean.getExtra().getCourse_small_pic()));
        }


        // The title is only set when the course name is non-empty.
        if (!TextUtils.isEmpty(bean.getName())) {
            vHodler.tv_top.setText(bean.getName());
        }
        // The "new" badge from the shared layout is always hidden for these rows.
        vHodler.image_new.setVisibility(View.GONE);
        // The name line shows a fixed label passed through StringUtils.getStrText rather than a
        // per-course value.
        vHodler.tv_name.setText(StringUtils.getStrText("舞博"));

    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up and caches the row's child views once per holder; the price view is bound from the
     * tv_price id.
     */
    public class VHodler extends RecyclerView.ViewHolder {
        TextView tv_left, tv_right, tv_top, tv_course_num, tv_course_price, tv_name, teacher_name;
        SimpleDraweeView iv_course, iv_head;
        LinearLayout ll_teacher_time;
        ImageView image_new;


        public VHodler(View itemView) {
            super(itemView);
            tv_left = (TextView) itemView.findViewById(R.id.tv_left);
            tv_right = (TextView) itemView.findViewById(R.id.tv_right);
            iv_course = (SimpleDraweeView) itemView.findViewById(R.id.iv_course);
            iv_head = (SimpleDraweeView) itemView.findViewById(R.id.iv_head);
            tv_top = (TextView) itemView.findViewById(R.id.tv_top);
            tv_course_num = (TextView) itemView.findViewById(R.id.tv_course_num);
            tv_course_price = (TextView) itemView.findViewById(R.id.tv_price);
            teacher_name = (TextView) itemView.findViewById(R.id.teacher_name);
            ll_teacher_time = (LinearLayout) itemView.findViewById(R.id.ll_teacher_time);
            image_new = (ImageView) itemView.findViewById(R.id.image_new);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface onSelectListener {
        void onSelect(float itemY);
    }

}
