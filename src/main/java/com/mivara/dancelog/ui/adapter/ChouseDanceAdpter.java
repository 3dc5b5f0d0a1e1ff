/*
 * Lists dance categories, each row showing a title and a FlowLayout of tappable labels built from
 * the category's ListBean entries. Tapping a label flips that bean's is_selected flag in place and
 * restyles just that label. The beans held in list therefore carry the user's choices, and getList
 * hands them back. addAll replaces the whole category list and redraws every row.
 */
package com.mivara.dancelog.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.common.utils.DensityUtils;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.ChouseFavrateDanceInfo;
import com.mivara.dancelog.model.LittleClassInfo;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.views.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ChouseDanceAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * addAll changes the contents of this list rather than replacing the object, so a reference
     * obtained from getList keeps seeing the current categories.
     */
    private List<ChouseFavrateDanceInfo.DataBean.CategoryBean> list = new ArrayList<>();
    private Context context;

    public ChouseDanceAdpter(Context context) {
        this.context = context;
    }

    public List<ChouseFavrateDanceInfo.DataBean.CategoryBean> getList() {
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * A null argument is ignored, and the current categories stay on screen.
     */
    public void addAll(List<ChouseFavrateDanceInfo.DataBean.CategoryBean> list) {
        if (list == null) {
            return;
        }
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chouse_dance, parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VHodler vHodler = (VHodler) holder;
        ChouseFavrateDanceInfo.DataBean.CategoryBean categoryBean = list.get(position);
        vHodler.tv_name.setText(StringUtils.getStrText(categoryBean.getTitle()));
        int num = 0;
        // A null bean or a null label list counts as zero labels, so the FlowLayout ends up empty.
        if (categoryBean != null && categoryBean.getList() != null) {
            num = categoryBean.getList().size();
        }
        // Labels are added as new views on every bind, so the old ones are removed first.
        // Otherwise a recycled row would keep another category's labels.
        vHodler.flow_layout.removeAllViews();
        for (int i = 0; i < num; i++) {
            ChouseFavrateDanceInfo.DataBean.CategoryBean.ListBean listBean = categoryBean.getList().get(i);
            addLabel(vHodler.flow_layout, i, listBean);
        }
    }

    /**
     * Builds one label. It gets wrap-content size, margins and padding converted from dp through
     * DensityUtils, selected or unselected styling taken from the bean, and a click handler that
     * toggles the bean.
     */
    @SuppressLint("SetTextI18n")
    private void addLabel(FlowLayout flowLayout, int i, ChouseFavrateDanceInfo.DataBean.CategoryBean.ListBean listBean) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(context);
        textView.setId(i);
        params.rightMargin = DensityUtils.dip2px(context, 20);
        params.topMargin = 5;
        params.bottomMargin = DensityUtils.dip2px(context, 10);
        textView.setLayoutParams(params);
        textView.setPadding(DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 4));
        textView.setTextSize(14);
        if (listBean.isIs_selected()) {
            textView.setBackgroundResource(R.drawable.bg_ff170d_20);
            textView.setTextColor(context.getResources().getColor(R.color.color_ffff170d));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.color_ff626262));
            textView.setBackgroundResource(R.drawable.bg_f0f2f3_20);
        }
        // The toggle writes straight to the bean and restyles this TextView without notifying the
        // adapter. The next bind of the row reads the same flag, so the styling stays consistent.
        textView.setOnClickListener(v -> {
            if (listBean.isIs_selected()) {
                listBean.setIs_selected(false);
            } else {
                listBean.setIs_selected(true);
            }
            changeTextDefault(textView, listBean.isIs_selected());
        });
        textView.setTextSize(12);
        textView.setText(listBean.getTitle());
        flowLayout.addView(textView);
    }

    /**
     * Applies the same two styles used when the label is first built, so a toggled label matches a
     * freshly bound one.
     */
    private void changeTextDefault(TextView textView, boolean isSelect) {
        if (isSelect) {
            textView.setBackgroundResource(R.drawable.bg_ff170d_20);
            textView.setTextColor(context.getResources().getColor(R.color.color_ffff170d));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.color_ff626262));
            textView.setBackgroundResource(R.drawable.bg_f0f2f3_20);
        }
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public class VHodler extends RecyclerView.ViewHolder {
        TextView tv_name;
        FlowLayout flow_layout;

        public VHodler(View itemView) {
            super(itemView);
            flow_layout = itemView.findViewById(R.id.flow_layout);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    private HomeLittleSecondAdapter.OnSelectListener onSelectListener;

    public void setOnSelectListener(HomeLittleSecondAdapter.OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(LittleClassInfo.DataBean.ListBean dataBean, String text, int position);
    }

    /**
     * Every position is its own view type. Because RecyclerView pools holders by type, a holder is
     * only reused for the same position, and onCreateViewHolder runs once for each position it
     * needs.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
