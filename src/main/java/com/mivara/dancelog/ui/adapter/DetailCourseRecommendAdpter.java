/*
 * Lists group-buy courses, showing at most two of the held items, each with level and category
 * tags, prices, group size, remaining time and a cover picture. setList replaces the items and
 * addAll appends, both into the same list that getList returns. A tap opens
 * CourseGroupWorkActivity for that item's id, or shows a toast when its time has run out.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.GroupWorkListInfo;
import com.mivara.dancelog.ui.activity.CourseGroupWorkActivity;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailCourseRecommendAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * May hold more than two items; only getItemCount limits what is shown.
     */
    private List<GroupWorkListInfo.DataBean.ListBean> list = new ArrayList<>();
    private NoviceZoneAdapter.onSelectListener onSelectListener;

    public DetailCourseRecommendAdpter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Appends; null is ignored. Only the rows that become visible under the cap of two are
     * reported as inserted.
     */
    public void addAll(List<GroupWorkListInfo.DataBean.ListBean> data) {
        // E.g. with one item held and three added, start is 1 and the count is 2 - 1, so a single
        // insert at row 1 is reported.
        if (data == null) {
            return;
        }
        int start = getItemCount();
        list.addAll(data);
        notifyItemRangeInserted(start, getItemCount() - start);
    }

    /**
     * Unlike addAll this drops the old items; null leaves them untouched.
     */
    public void setList(List<GroupWorkListInfo.DataBean.ListBean> data) {
        if (data == null) {
            return;
        }
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }



    public List<GroupWorkListInfo.DataBean.ListBean> getList() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_work, parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VHodler vHolder = (VHodler) holder;
        if (list != null && list.size() > 0) {
            if (list.get(position) != null) {
                GroupWorkListInfo.DataBean.ListBean bean = list.get(position);
                // Treats getTime as seconds and keeps the part under a whole day: e.g. 90061 gives
                // 3661 here, while the day count below is 90061 / 86400 = 1.
                int time = bean.getTime() % (24 * 60 * 60);
                vHolder.tv_time.setText(StringUtils.formatMilliSecondBYCut(time));
                // Each tag hides when its text is empty, so a rebound row does not keep an old
                // tag.
                if (!TextUtils.isEmpty(bean.getCourse_level())) {
                    vHolder.tv_left.setVisibility(View.VISIBLE);
                    vHolder.tv_left.setText(bean.getCourse_level());
                } else {
                    vHolder.tv_left.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.getCourse_category())) {
                    vHolder.tv_right.setVisibility(View.VISIBLE);
                    vHolder.tv_right.setText(bean.getCourse_category());
                } else {
                    vHolder.tv_right.setVisibility(View.GONE);
                }
                // Prices are held in hundredths and divided by 100 for display; the original price
                // is shown struck through.
                vHolder.tv_course_num.setText("原价¥" + StringUtils.format(bean.getOrigin_price()/100f));
                vHolder.tv_course_num.setPaintFlags(vHolder.tv_course_num.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if (!TextUtils.isEmpty(bean.getName())) {
                    // An empty name leaves whatever text the view already had.
                    vHolder.tv_top.setText(bean.getName());
                }
                vHolder.tv_person_num.setText(bean.getPeople_number() + "人成团");

                // The formatted price is split at the dot into a whole part and a fractional part,
                // e.g. if format gives 129.00 the views show 129 and .00.
                String price = StringUtils.format(bean.getPrice() / 100f);
                String[] split = price.split("\\.");
                vHolder.tv_price.setText(split[0]);
                vHolder.tv_price_point.setText("." + split[1]);
                String str = "<font color=\"#626262\">剩余 </font>" +
                        "<font color=\"#FF170D\">" + bean.getTime() / (24 * 60 * 60) + "天</font>";
                vHolder.tv_day.setText(Html.fromHtml(str));
                // With no pic the view keeps whatever image it had before.
                if (!TextUtils.isEmpty(list.get(position).getPic())) {
                    vHolder.iv_course.setImageURI(list.get(position).getPic());
                }
                // position is the one captured at bind time, and the time check runs at tap, so it
                // uses the bean's time as it is then.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.get(position).getTime() <= 0) {
                            ToastUtils.show(mContext, "该拼团已结束");
                        } else {
                            CourseGroupWorkActivity.start(mContext, list.get(position).getId());
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        if (list == null){
            return 0;
        }
        // E.g. five items give 2 and one item gives 1.
        if (list.size() > 2){
            return 2;
        }else
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class VHodler extends RecyclerView.ViewHolder {
        TextView tv_left;
        TextView tv_right;
        SimpleDraweeView iv_course;
        TextView tv_top;
        TextView tv_course_num;
        TextView tv_time;
        TextView tv_group;
        TextView tv_person_num;
        TextView tv_price;
        TextView tv_day;
        TextView tv_price_point;
        TextView tv_course_price;

        public VHodler(View itemView) {
            super(itemView);
            this.tv_left = (TextView) itemView.findViewById(R.id.tv_left);
            this.tv_right = (TextView) itemView.findViewById(R.id.tv_right);
            this.iv_course = (SimpleDraweeView) itemView.findViewById(R.id.iv_course);
            this.tv_top = (TextView) itemView.findViewById(R.id.tv_top);
            this.tv_course_num = (TextView) itemView.findViewById(R.id.tv_course_num);
            this.tv_course_price = (TextView) itemView.findViewById(R.id.tv_price);
            this.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            this.tv_group = (TextView) itemView.findViewById(R.id.tv_group);
            this.tv_person_num = (TextView) itemView.findViewById(R.id.tv_person_num);
            this.tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            this.tv_day = (TextView) itemView.findViewById(R.id.tv_day);
            this.tv_price_point = (TextView) itemView.findViewById(R.id.tv_price_point);
        }
    }

    public interface onSelectListener {
        void onSelect(float price);
    }
}
