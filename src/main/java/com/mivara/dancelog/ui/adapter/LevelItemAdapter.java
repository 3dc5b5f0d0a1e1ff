/*
 * Renders one item_menu chip per level option in a vlayout delegate adapter, with the item count
 * set by setDatas. It shares single-choice selection with LevelALLAdapter through the static
 * DataConstants.mapLevel, keyed by option id, and DataConstants.LEVEL_DATA, which holds the chosen
 * title. A tap clears the map, marks the tapped id, records its title and rebinds.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.HandpickTypeInfo;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;

import java.util.List;

public class LevelItemAdapter extends BaseDelegeteAdapter {
    private Context mContext;
    private List<HandpickTypeInfo.DataBean.TypeBean.SubBean.ListBean> datas;


    public void setDatas(List<HandpickTypeInfo.DataBean.TypeBean.SubBean.ListBean> datas) {
        this.datas = datas;
        // The list must be non-null because its size becomes the adapter's item count.
        setCount(datas.size());
        this.notifyDataSetChanged();
    }

    public LevelItemAdapter(Context context, LayoutHelper layoutHelper, int type) {
        super(context, layoutHelper, R.layout.item_menu, type);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Applies the inherited visibility value to the whole row on each bind.
        holder.itemView.setVisibility(visibility);
        final TextView tv = (TextView) holder.getView(R.id.tv);
        // Same sizing as the "all" chip: (screen width - 44dp) / 3 wide, so three chips fit per
        // row.
        int wid = (DeviceUtils.getResolution(mContext)[0] - DensityUtil.dp2px(44)) / 3;
        if (datas != null) {
            HandpickTypeInfo.DataBean.TypeBean.SubBean.ListBean list = datas.get(position);
            // Kept final so the anonymous click listener below can capture this row's id and
            // title.
            final int id = list.getId();
            final String title = list.getTitle();
            // The text is only replaced when the title is non-empty.
            if (!TextUtils.isEmpty(title)) {
                tv.setText(title);
            }
            if (DataConstants.mapLevel != null) {
                if (DataConstants.mapLevel.get(id)) {
                    tv.setSelected(true);
                } else {
                    tv.setSelected(false);
                }
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DataConstants.mapLevel != null) {
                        // Clearing first keeps the selection single-choice across this adapter and
                        // LevelALLAdapter.
                        DataConstants.mapLevel.clear();
                    }
                    DataConstants.mapLevel.put(id, true);
                    // LEVEL_DATA changes only for a non-empty title; otherwise it keeps its
                    // earlier value while the map marks the new id.
                    if (!TextUtils.isEmpty(title)) {
                        DataConstants.LEVEL_DATA = title;
                    }
                    notifyDataSetChanged();
                }
            });
        }
        tv.setLayoutParams(new FrameLayout.LayoutParams(wid, DensityUtil.dp2px(28)));
        super.onBindViewHolder(holder, position);
    }
}
