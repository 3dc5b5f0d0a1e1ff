/*
 * Shows beginner courses as cards in a RecyclerView, each with level and category tags, a play
 * count, a cover image and a title, and opens the course detail screen when a card is tapped.
 * addAll replaces the whole list and redraws; the list field starts non-null and is only cleared
 * and refilled, so the item count is its size.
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
import com.mivara.dancelog.model.BeginnerCourse;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.utils.EventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页课程adapter
 */
public class NoviceZoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<BeginnerCourse.DataBean.CoursesBean> list = new ArrayList<>();
    private Context mContext;
    private onSelectListener onSelectListener;

    public NoviceZoneAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null argument is ignored and the current cards stay. Otherwise the old items are cleared
     * before copying, so calling twice does not append.
     */
    public void addAll(List<BeginnerCourse.DataBean.CoursesBean> list) {
        if (list == null) return;
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same card layout.
        View vHodler = LayoutInflater.from(mContext).inflate(R.layout.item_novice_zone, parent, false);
        return new VHodler(vHodler);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VHodler hodler = (VHodler) holder;
        // A null entry at a position leaves that card's views untouched.
        if (list == null || list.size() <= 0) {
            return;
        }
        if (list.get(position) == null) {
            return;
        }
        BeginnerCourse.DataBean.CoursesBean coursesBean = list.get(position);


        // When clicked, the listener looks the course up again by the captured position, so it
        // uses the list contents at that moment.
        hodler.itemView.setOnClickListener(v -> {
            EventUtil.onEvent("首页进入课程详情");
            CourseDetailActivity.start(mContext, list.get(position).getId(), false);

        });

        // Each tag shows only when the extra data carries non-empty text, and is hidden otherwise
        // so a reused view does not keep an old tag.
        if (coursesBean != null && coursesBean.getExtra() != null && !TextUtils.isEmpty(coursesBean.getExtra().getCourse_level())) {
            hodler.tv_left.setVisibility(View.VISIBLE);
            hodler.tv_left.setText(coursesBean.getExtra().getCourse_level());
        } else {
            hodler.tv_left.setVisibility(View.GONE);
        }

        /**课程标签*/
        if (coursesBean != null && coursesBean.getExtra() != null && !TextUtils.isEmpty(coursesBean.getExtra().getCourse_category())) {
            hodler.tv_right.setVisibility(View.VISIBLE);
            hodler.tv_right.setText(coursesBean.getExtra().getCourse_category());
        } else {
            hodler.tv_right.setVisibility(View.GONE);
        }

        /**观看人数*/
        hodler.tv_course_num.setText("观看人数" + coursesBean.getPlay_num() + "");

        /**课程图片*/
        if (coursesBean != null && coursesBean.getExtra() != null && !TextUtils.isEmpty(coursesBean.getExtra().getCourse_small_pic())) {
            // The cover is set only when a url exists; with none, the view keeps any image it
            // already held.
            hodler.iv_course.setImageURI(Uri.parse(coursesBean.getExtra().getCourse_small_pic()));

        }
        if (!TextUtils.isEmpty(coursesBean.getName())) {
            hodler.tv_top.setText(coursesBean.getName());
        }
        // The new-item badge is hidden for every course.
        hodler.image_new.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each position its own view type, so RecyclerView never
        // passes a holder from one position to another.
        return position;
    }

    public interface onSelectListener {
        void onSelect(float price);
    }

    /**
     * Holds the card's child views, each looked up once when the holder is created rather than on
     * every bind.
     */
    public class VHodler extends RecyclerView.ViewHolder {

        TextView tv_left;//左
        TextView tv_right;//右
        SimpleDraweeView iv_course;//课程
        SimpleDraweeView iv_head;//人头像
        TextView tv_top;//名称
        TextView tv_course_num;
        TextView tv_course_price;//价格
        TextView teacher_name;//老师
        LinearLayout ll_teacher_time;//老师时间
        ImageView image_new;//最新

        public VHodler(View itemView) {
            super(itemView);
            tv_left = (TextView) itemView.findViewById(R.id.tv_left);
            tv_right = itemView.findViewById(R.id.tv_right);
            iv_course = itemView.findViewById(R.id.iv_course);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_top = itemView.findViewById(R.id.tv_top);
            tv_course_num = itemView.findViewById(R.id.tv_course_num);
            tv_course_price = itemView.findViewById(R.id.tv_price);
            teacher_name = itemView.findViewById(R.id.teacher_name);
            ll_teacher_time = itemView.findViewById(R.id.ll_teacher_time);
            image_new = itemView.findViewById(R.id.image_new);

        }
    }

}
