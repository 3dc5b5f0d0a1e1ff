/*
 * Shows categories, each a title with a flow of tappable sub-item labels built in code, and tracks
 * one chosen sub-item per category through each SubBean's is_chouse flag. addAll replaces the rows
 * and can pre-select a sub-item by id, resetData clears every flag, and a tap on a label flips
 * flags in the shared list and redraws. getList hands out that same list, so callers read the
 * selection from the beans themselves.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.common.utils.DensityUtils;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.HandpickTypeInfo;
import com.mivara.dancelog.model.LittleClassInfo;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.views.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class DanceItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Never reassigned, so it is never null; addAll clears and refills it in place, which keeps a
     * list returned by getList in step with the adapter.
     */
    private List<HandpickTypeInfo.DataBean.NewCategoryBean> list = new ArrayList<>();
    private HomeLittleSecondAdapter.OnSelectListener onSelectListener;

    public DanceItemAdapter(Context context) {
        this.context = context;
    }

    public List<HandpickTypeInfo.DataBean.NewCategoryBean> getList() {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * pos is a sub-item id, not a row index, and -1 skips pre-selection. A null data leaves the
     * current rows and flags as they are. Flags already true in data stay true, since this only
     * sets flags and never clears them.
     */
    public void addAll(List<HandpickTypeInfo.DataBean.NewCategoryBean> data, int pos) {
        if (data == null) {
            return;
        }
        list.clear();
        list.addAll(data);
        if (pos != -1) {
            // Marks the first match only, scanning categories in order: e.g. pos 7 with ids 3 and
            // 5 in category 0 and 7 in category 1 marks category 1's sub, and this flag then ends
            // the outer loop too.
            boolean isKeepOn = false;
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; list.get(i).getSub() != null && j < list.get(i).getSub().size(); j++) {
                    if (list.get(i).getSub().get(j).getId() == pos) {
                        list.get(i).getSub().get(j).setIs_chouse(true);
                        isKeepOn = true;
                        break;
                    }
                }
                if (isKeepOn) {
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every sub-item's flag in all categories, so no label shows as selected after the
     * redraw.
     */
    public void resetData() {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; list.get(i).getSub() != null && j < list.get(i).getSub().size(); j++) {
                list.get(i).getSub().get(j).setIs_chouse(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chouse_dance_menu, parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VHodler vHodler = (VHodler) holder;
        HandpickTypeInfo.DataBean.NewCategoryBean item = list.get(position);
        vHodler.tv_name.setText(StringUtils.getStrText(item.getTotal_title()));
        // A row whose sub list is null gets no labels, only its title.
        int count = item == null || item.getSub() == null ? 0 : item.getSub().size();
        // The holder may already hold labels from an earlier bind, e.g. after
        // notifyDataSetChanged, so clearing first keeps labels from piling up.
        vHodler.flow_layout.removeAllViews();
        for (int i = 0; i < count; i++) {
            HandpickTypeInfo.DataBean.NewCategoryBean.SubBean subBean = item.getSub().get(i);
            addLabel(vHodler.flow_layout, i, position, subBean);
        }
    }

    /**
     * i is the sub's index within its category and parentPos the category's row; the click handler
     * uses both to find the beans to change in list.
     */
    private void addLabel(FlowLayout flow_layout, int i, int parentPos, HandpickTypeInfo.DataBean.NewCategoryBean.SubBean subBean) {
        //代码中添加
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView label = new TextView(context);
        label.setId(i);//这个是控件的id编号，在代码中每个id必须不一样
        params.rightMargin = DensityUtils.dip2px(context, 20);
        // The top margin is in raw pixels, while the other margins and the padding are converted
        // from dp.
        params.topMargin = 5;
        params.bottomMargin = DensityUtils.dip2px(context, 10);
        label.setLayoutParams(params);
        label.setPadding(DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 4));
        label.setTextSize(14);
        // The style follows the bean's flag at bind time; changeTextDefault applies the same two
        // styles.
        if (subBean.isIs_chouse()) {
            label.setBackgroundResource(R.drawable.bg_ff170d_20);
            label.setTextColor(context.getResources().getColor(R.color.color_ffff170d));
        } else {
            label.setTextColor(context.getResources().getColor(R.color.color_ff626262));
            label.setBackgroundResource(R.drawable.bg_f0f2f3_20);
        }
        label.setOnClickListener(v -> {
            // Tapping the chosen label unselects it and restyles only this label, with no rebind.
            if (subBean.isIs_chouse()) {
                subBean.setIs_chouse(false);
                changeTextDefault(label, subBean.isIs_chouse());
            } else {
                // Otherwise selection is single per category: e.g. three subs with index 1 tapped
                // become false, true, false, while other categories keep their flags; the full
                // notify then rebuilds every label from the flags.
                for (int j = 0; j < list.get(parentPos).getSub().size(); j++) {
                    if (j == i) {
                        list.get(parentPos).getSub().get(j).setIs_chouse(true);
                    } else {
                        list.get(parentPos).getSub().get(j).setIs_chouse(false);
                    }
                }
                notifyDataSetChanged();
            }
        });
        label.setText(subBean.getTitle());
        flow_layout.addView(label);

    }

    /**
     * Restyles one label as selected or unselected without touching its bean.
     */
    private void changeTextDefault(TextView label, boolean isCheck) {
        if (isCheck) {
            label.setBackgroundResource(R.drawable.bg_ff170d_20);
            label.setTextColor(context.getResources().getColor(R.color.color_ffff170d));
        } else {
            label.setTextColor(context.getResources().getColor(R.color.color_ff626262));
            label.setBackgroundResource(R.drawable.bg_f0f2f3_20);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Stores a listener of HomeLittleSecondAdapter's interface type, not of the nested
     * OnSelectListener below.
     */
    public void setOnSelectListener(HomeLittleSecondAdapter.OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Each position gets its own view type, so a holder is only reused for the same row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Holds the row's category title and the flow container that addLabel fills.
     */
    public class VHodler extends RecyclerView.ViewHolder {
        FlowLayout flow_layout;
        TextView tv_name;

        public VHodler(View itemView) {
            super(itemView);
            this.flow_layout = (FlowLayout) itemView.findViewById(R.id.flow_layout);
            this.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnSelectListener {
        void onSelect(LittleClassInfo.DataBean.ListBean bean, String title, int pos);
    }
}
