/*
 * A plain RecyclerView adapter that lists courses with item_class_list. Each row shows a picture,
 * the name, a new-lesson mark, level and category tags and the lesson count. setData copies the
 * given courses into the adapter's own list and redraws. Tapping a row opens CourseDetailActivity
 * for that course and finishes the hosting Activity, unless the static isFastClick check sees a
 * tap within 500 ms of the previous one.
 */
package com.mivara.dancelog.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.ClassDataInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ClassItemAdaapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ClassDataInfo.DataBean.ListBean> list = new ArrayList<>();
    private Activity context;

    public ClassItemAdaapter(Activity context) {
        this.context = context;
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * are not seen until setData runs again.
     */
    public void setData(List<ClassDataInfo.DataBean.ListBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public List<ClassDataInfo.DataBean.ListBean> getList() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_class_list, parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ClassDataInfo.DataBean.ListBean dataBean = list.get(position);
        // An empty picture URL leaves whatever image this holder last showed.
        if (!TextUtils.isEmpty(dataBean.getPic())) {
            ((VHodler) holder).ivPlatform.setImageURI(Uri.parse(dataBean.getPic()));
        }
        if (!TextUtils.isEmpty(dataBean.getName())) {
            ((VHodler) holder).tv_desc.setText(dataBean.getName());
        }
        if (dataBean.isNew_lesson_mark()) {
            ((VHodler) holder).image_update.setVisibility(View.VISIBLE);
        } else {
            ((VHodler) holder).image_update.setVisibility(View.GONE);
        }
        if (dataBean.getExtra() != null) {
            ClassDataInfo.DataBean.ListBean.ExtraBean extra = dataBean.getExtra();
            if (!TextUtils.isEmpty(extra.getCourse_level())) {
                ((VHodler) holder).tv_left.setVisibility(View.VISIBLE);
                ((VHodler) holder).tv_left.setText(extra.getCourse_level());
            } else {
                ((VHodler) holder).tv_left.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(extra.getCourse_category())) {
                ((VHodler) holder).tv_right.setVisibility(View.VISIBLE);
                ((VHodler) holder).tv_right.setText(extra.getCourse_category());
            } else {
                ((VHodler) holder).tv_right.setVisibility(View.GONE);
            }
            ((VHodler) holder).tv_num.setText("共" + extra.getTotal_lesson() + "节");
        }
        ((VHodler) holder).relativeLayout.setOnClickListener(view -> {
            if (list.get(position) != null) {
                if (isFastClick()) {
                    return;
                }
                // Finishing right after the start lets the detail screen replace this one.
                CourseDetailActivity.start(context, list.get(position).getId(), true);
                context.finish();
            }
        });
    }

    /**
     * Both fields are static, so the last tap time is shared by every instance of this adapter. A
     * tap in one list within 500 ms of a tap in another list is rejected.
     */
    private static final int FAST_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * Example: the last call was at 2000 ms. A call at 2400 ms is a 400 ms gap and returns true,
     * and lastClickTime becomes 2400 either way. A call at 2950 ms is then a 550 ms gap and
     * returns false.
     */
    public static boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean isFast = currentTimeMillis - lastClickTime < ((long) FAST_CLICK_DELAY_TIME);
        lastClickTime = currentTimeMillis;
        return isFast;
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Looks up the row's child views once per holder, so binding does not repeat findViewById.
     */
    public class VHodler extends RecyclerView.ViewHolder {
        SimpleDraweeView ivPlatform;
        TextView tv_desc;
        TextView tv_num;
        TextView tv_left;
        TextView tv_right;
        RelativeLayout relativeLayout;
        ImageView image_update;
        TextView tv_person;

        public VHodler(View view) {
            super(view);
            ivPlatform = view.findViewById(R.id.iv);
            tv_left = view.findViewById(R.id.tv_left);
            tv_right = view.findViewById(R.id.tv_right);
            tv_num = view.findViewById(R.id.tv_num);
            tv_desc = view.findViewById(R.id.tv_desc);
            relativeLayout = view.findViewById(R.id.rl);
            image_update = view.findViewById(R.id.image_update);
            tv_person = view.findViewById(R.id.tv_person);
        }
    }

    /**
     * Each position gets its own view type, so holders are pooled per position and are never
     * reused for a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
