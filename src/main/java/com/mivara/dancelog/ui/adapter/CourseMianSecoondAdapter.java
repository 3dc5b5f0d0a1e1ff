/*
 * Shows hot-course entries as cards in a RecyclerView, and each card opens that course's detail
 * screen when tapped. Callers fill it through addAll, which replaces the stored entries and
 * redraws the whole list. onCreateViewHolder inflates item_main_course into a VHodler that caches
 * the card's child views. onBindViewHolder then copies one entry's level, category, play count,
 * small picture, name, new-lesson flag and user name into those views. Optional extra data is
 * checked for null and for empty text, and a tag with no text is hidden.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.HouCourseInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseMianSecoondAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter owns this list. addAll copies the given elements into it instead of keeping the
     * caller's list, so later adds or removals on the caller's list do not change what is shown.
     */
    private List<HouCourseInfo.DataBean.HotCourseBean> list = new ArrayList<>();
    private Context mContext;
    private onSelectListener onSelectListener;

    public CourseMianSecoondAdapter(Context context) {
        mContext = context;
    }

    public void addAll(List<HouCourseInfo.DataBean.HotCourseBean> list) {
        // A null argument leaves the current items and the display untouched, while an empty list
        // clears every card.
        if (list == null) {
            return;
        }
        this.list.clear();
        this.list.addAll(list);
        // the old items are replaced, so the whole list changes
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_main_course, parent, false);
        return new VHodler(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VHodler vHodler = (VHodler) holder;
        // A null entry skips binding entirely, so its views keep whatever they showed before.
        if (list != null && list.size() > 0) {
            if (list.get(position) != null) {
                HouCourseInfo.DataBean.HotCourseBean dataBean = list.get(position);
                // The lambda reads list.get(position) when the card is tapped, not when it is
                // bound, so it looks up the captured position in the list as it stands at tap
                // time. An analytics event is recorded first, then the detail screen opens with
                // the entry's id.
                vHodler.itemView.setOnClickListener(view -> {
                    EventUtil.onEvent("首页进入课程详情");
                    CourseDetailActivity.start(mContext, list.get(position).getId(), false);
                });

                // The level tag is shown only when extra exists and its level text is non-empty.
                // Otherwise it is set to GONE so it takes no space in the card; the category tag
                // below follows the same rule.
                if (dataBean.getExtra() != null && !TextUtils.isEmpty(dataBean.getExtra().getCourse_level())) {
                    vHodler.tv_left.setVisibility(View.VISIBLE);
                    vHodler.tv_left.setText(dataBean.getExtra().getCourse_level());
                } else {
                    vHodler.tv_left.setVisibility(View.GONE);
                }
                if (dataBean.getExtra() != null && !TextUtils.isEmpty(dataBean.getExtra().getCourse_category())) {
                    vHodler.tv_right.setVisibility(View.VISIBLE);
                    vHodler.tv_right.setText(dataBean.getExtra().getCourse_category());
                } else {
                    vHodler.tv_right.setVisibility(View.GONE);
                }

                // The viewer-count label is joined directly with play_num, so a play count of 120
                // is shown as the label followed by 120.
                vHodler.tv_course_num.setText("观看人数" + dataBean.getPlay_num());
                // The picture is set only when a small-picture URL is present, so an entry without
                // one keeps whatever image the view already had. The name below follows the same
                // rule.
                if (dataBean.getExtra() != null && !TextUtils.isEmpty(dataBean.getExtra().getCourse_small_pic()))
                    vHodler.iv_course.setImageURI(Uri.parse(dataBean.getExtra().getCourse_small_pic()));
                if (!TextUtils.isEmpty(dataBean.getName()))
                    vHodler.tv_top.setText(dataBean.getName());
                // Both branches set the visibility, so the new-lesson badge always matches the
                // current entry's flag.
                if (dataBean.isNew_lesson_mark()) {
                    vHodler.image_new.setVisibility(View.VISIBLE);
                } else {
                    vHodler.image_new.setVisibility(View.GONE);
                }

                vHodler.tv_name.setText(StringUtils.getStrText(dataBean.getUsername()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView reuses a
        // holder only for that same position. For example, the holder built for row 3 is never
        // rebound to row 5.
        return position;
    }

    public interface onSelectListener {
        void onSelect(float price);
    }

    /**
     * Looks up each child view once, when the holder is created, so binding does not search the
     * view tree again.
     */
    public class VHodler extends RecyclerView.ViewHolder {
        TextView tv_left;
        TextView tv_right;
        SimpleDraweeView iv_course;
        SimpleDraweeView iv_head;
        TextView tv_top;
        TextView tv_course_num;
        TextView tv_course_price;
        TextView teacher_name;
        LinearLayout ll_teacher_time;
        ImageView image_new;
        TextView tv_name;

        public VHodler(@NonNull View itemView) {
            super(itemView);
            this.tv_left = itemView.findViewById(R.id.tv_left);
            this.tv_right = itemView.findViewById(R.id.tv_right);
            this.iv_course = itemView.findViewById(R.id.iv_course);
            this.iv_head = itemView.findViewById(R.id.iv_head);
            this.tv_top = itemView.findViewById(R.id.tv_top);
            this.tv_course_num = itemView.findViewById(R.id.tv_course_num);
            this.tv_course_price = itemView.findViewById(R.id.tv_price);
            this.teacher_name = itemView.findViewById(R.id.teacher_name);
            this.ll_teacher_time = itemView.findViewById(R.id.ll_teacher_time);
            this.image_new = itemView.findViewById(R.id.image_new);
            this.tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

}
