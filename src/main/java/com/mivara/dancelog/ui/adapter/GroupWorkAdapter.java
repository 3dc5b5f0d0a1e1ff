/*
 * Shows group-buy course offers in a RecyclerView, one item_group_work card per list entry.
 * Callers fill the backing list with setList, which replaces the rows, or with addAll, which
 * appends them, and each is followed by the matching RecyclerView notification. onBindViewHolder
 * turns each entry's price, stored in hundredths, and its remaining time into the card's text.
 * Tapping a card shows an "ended" toast when the entry's time is zero or less, and otherwise opens
 * CourseGroupWorkActivity with the entry's id.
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

public class GroupWorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private NoviceZoneAdapter.onSelectListener onSelectListener;
    private Context mContext;
    /**
     * Backing list. It is created empty and stays the same instance, because setList and addAll
     * change its contents in place rather than replacing it.
     */
    private List<GroupWorkListInfo.DataBean.ListBean> list = new ArrayList<>();

    public GroupWorkAdapter(Context context) {
        mContext = context;
    }

    public void addAll(List<GroupWorkListInfo.DataBean.ListBean> list) {
        if (list == null) {
            return;
        }
        // The count is read before appending so that the notification starts at the first new row.
        // With 10 rows and 5 added, rows 10 to 14 are reported as inserted.
        int start = getItemCount();
        this.list.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Null leaves the current rows untouched, while an empty list clears them.
     */
    public void setList(List<GroupWorkListInfo.DataBean.ListBean> data) {
        if (data == null) {
            return;
        }
        this.list.clear();
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes made through it reach the screen only after the
     * caller triggers a notify.
     */
    public List<GroupWorkListInfo.DataBean.ListBean> getList() {
        return list;
    }

    /**
     * Using the position as the view type gives every row its own type, so a holder is only ever
     * rebound to the same position.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        //课程
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.item_group_work, parent, false);
        holder = new VHodler(view2);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VHodler vHodler = (VHodler) holder;

        if (list != null && list.size() > 0) {


            if (list.get(position) == null) {
                return;
            }
            final GroupWorkListInfo.DataBean.ListBean bean = list.get(position);
            // The remaining time is split on 24*60*60. The whole days go to tv_day below and the
            // remainder goes to tv_time, so a time of 90061 gives 1 day and a remainder of 3661.
            int l = (bean.getTime()) % (24 * 60 * 60);

            vHodler.tv_time.setText(StringUtils.formatMilliSecondBYCut(l));
            if (!TextUtils.isEmpty(bean.getCourse_level())) {
                vHodler.tv_left.setVisibility(View.VISIBLE);
                vHodler.tv_left.setText(bean.getCourse_level());
            } else {
                vHodler.tv_left.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.getCourse_category())) {
                vHodler.tv_right.setVisibility(View.VISIBLE);
                vHodler.tv_right.setText(bean.getCourse_category());
            } else {
                vHodler.tv_right.setVisibility(View.GONE);
            }


            // Prices arrive as whole hundredths, so 1990 is formatted from 19.9. The flag added on
            // the next line strikes the original price through.
            vHodler.tv_course_num.setText("原价¥" + StringUtils.format(((float) bean.getOrigin_price() / 100)));
            vHodler.tv_course_num.setPaintFlags(vHodler.tv_course_num.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if (!TextUtils.isEmpty(bean.getName())) {
                vHodler.tv_top.setText(bean.getName());
            }
            vHodler.tv_person_num.setText(bean.getPeople_number() + "人成团");
            // The formatted price is split at the dot into an integer view and a fraction view, so
            // this relies on StringUtils.format returning text that contains a dot. Without one,
            // p[1] does not exist.
            String t = StringUtils.format(((float) bean.getPrice() / 100));
            String[] p = t.split("\\.");
            vHodler.tv_price.setText(p[0]);
            vHodler.tv_price_point.setText("." + p[1]);
            // Html.fromHtml renders the two font tags, so the label and the day count appear in
            // different colours.
            String h = "<font color=\"#626262\">剩余 </font><font color=\"#FF170D\">" + (bean.getTime() / (24 * 60 * 60)) + "天</font>";
            vHodler.tv_day.setText(Html.fromHtml(h));
            if (!TextUtils.isEmpty(bean.getPic())) {
                vHodler.iv_course.setImageURI(bean.getPic());
            }


            //item选择
            vHodler.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured when the row was bound is used here, and the entry's
                    // time is read again at click time. A time of zero or less counts as an ended
                    // offer.
                    if (list.get(position).getTime() <= 0) {
                        ToastUtils.show(mContext, "该拼团已结束");
                    } else {
                        CourseGroupWorkActivity.start(mContext, list.get(position).getId());
                    }


                }
            });


        }
    }

    @Override
    public int getItemCount() {

        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Holds the card's views. tv_course_price and tv_price are both looked up by R.id.tv_price, so
     * they refer to the same view.
     */
    public class VHodler extends RecyclerView.ViewHolder {


        TextView tv_left;
        TextView tv_right;
        SimpleDraweeView iv_course;
        TextView tv_top;
        TextView tv_course_num;
        TextView tv_course_price;
        TextView tv_time;
        TextView tv_group;
        TextView tv_person_num;
        TextView tv_price;
        TextView tv_day;
        TextView tv_price_point;

        public VHodler(View itemView) {
            super(itemView);
            tv_left = itemView.findViewById(R.id.tv_left);
            tv_right = itemView.findViewById(R.id.tv_right);
            iv_course = itemView.findViewById(R.id.iv_course);
            tv_top = itemView.findViewById(R.id.tv_top);
            tv_course_num = itemView.findViewById(R.id.tv_course_num);
            tv_course_price = itemView.findViewById(R.id.tv_price);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_group = itemView.findViewById(R.id.tv_group);
            tv_person_num = itemView.findViewById(R.id.tv_person_num);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_day = itemView.findViewById(R.id.tv_day);
            tv_price_point = itemView.findViewById(R.id.tv_price_point);



        }

    }

    public interface onSelectListener {
        void onSelect(float defaultStar);
    }
}
