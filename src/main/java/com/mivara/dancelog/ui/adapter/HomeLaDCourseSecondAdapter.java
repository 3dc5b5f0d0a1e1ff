/*
 * Adapter for the vertical course list inside the home section. addAll copies the courses in. Each
 * bind fills a row with up to three tag labels from the course's extra data, a view count, the
 * title, the author name and the avatar. It also makes the row open the course detail screen.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.HandpickV2CourseInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeLaDCourseSecondAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private onSelectListener onSelectListener;
    private Context mContext;
    /**
     * Starts empty, so getItemCount is 0 before any data arrives.
     */
    private List<HandpickV2CourseInfo.DataBean.CourseBean> list = new ArrayList<>();


    public HomeLaDCourseSecondAdapter(Context context) {
        this.mContext = context;

    }


    public void addAll(List<HandpickV2CourseInfo.DataBean.CourseBean> list) {
        // A null list returns early, keeping the previous courses.
        if (list == null) {
            return;
        }
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_lad_course, parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final VHodler hodler = (VHodler) holder;
        if (list != null && list.size() > 0 && list.get(position) != null) {
            HandpickV2CourseInfo.DataBean.CourseBean courseBean = list.get(position);
            // Records a named event, then opens the detail screen for the course at the bound
            // position. The course is read from list when the tap happens.
            hodler.itemView.setOnClickListener((v) -> {
                EventUtil.onEvent("首页进入课程详情");
                CourseDetailActivity.start(mContext,list.get(position).getId(),false);

            });

            // Each of the three tags shows only when extra exists and its field is non-empty.
            // Otherwise GONE removes the tag from layout so the others close up; for example, a
            // course with only a category shows just the center tag.
            if (courseBean.getExtra() != null && !TextUtils.isEmpty(courseBean.getExtra().getCourse_level())) {
                hodler.tv_left.setVisibility(View.VISIBLE);
                hodler.tv_left.setText(courseBean.getExtra().getCourse_level());
            } else {
                hodler.tv_left.setVisibility(View.GONE);
            }

            if (courseBean.getExtra() != null && !TextUtils.isEmpty(courseBean.getExtra().getCourse_category())) {
                hodler.tv_center.setVisibility(View.VISIBLE);
                hodler.tv_center.setText(courseBean.getExtra().getCourse_category());
            } else {
                hodler.tv_center.setVisibility(View.GONE);
            }

            if (courseBean.getExtra() != null && !TextUtils.isEmpty(courseBean.getExtra().getCourse_parent_category())) {
                hodler.tv_right.setVisibility(View.VISIBLE);
                hodler.tv_right.setText(courseBean.getExtra().getCourse_parent_category());
            } else {
                hodler.tv_right.setVisibility(View.GONE);
            }

            // The count is joined to a fixed prefix by string concatenation, so a play count of
            // 120 gives the prefix followed directly by 120 with no separator.
            hodler.tv_person.setText("观看人数"+courseBean.getPlay_num());

            hodler.tv_title.setText(StringUtils.getStrText(courseBean.getName()));

            hodler.tv_name.setText(StringUtils.getStrText(courseBean.getUsername()));

            // The Fresco view loads the avatar from the string passed as its URI.
            hodler.iv_head.setImageURI(StringUtils.getStrText(courseBean.getHead_img()));


        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class VHodler extends RecyclerView.ViewHolder {
        TextView tv_left;
        TextView tv_center;
        TextView tv_right;
        SimpleDraweeView iv_head;
        TextView tv_name;
        TextView tv_title;
        TextView tv_person;

        public VHodler(View v) {
            super(v);
            tv_left = (TextView) v.findViewById(R.id.tv_left);
            tv_right = (TextView) v.findViewById(R.id.tv_right);
            tv_center = (TextView) v.findViewById(R.id.tv_center);
            iv_head = (SimpleDraweeView) v.findViewById(R.id.iv_head);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_person= (TextView) v.findViewById(R.id.tv_person);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
        }
    }

    public interface onSelectListener {
        void onSelect(float id);
    }


    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are reused only for the same position.
        return position;
    }
}
