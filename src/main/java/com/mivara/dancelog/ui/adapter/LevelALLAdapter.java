/*
 * Shows the single "all" chip of a level filter as an item_menu cell in a vlayout delegate
 * adapter. Selection is shared through the static DataConstants.mapLevel, keyed by option id, and
 * DataConstants.LEVEL_DATA, which holds the chosen title; LevelItemAdapter reads and writes the
 * same two fields. setTypeBean supplies the option and refreshes. A tap clears the map, marks this
 * id and rebinds.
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

public class LevelALLAdapter extends BaseDelegeteAdapter {
    private Context mContext;
    /**
     * Stays null until setTypeBean is called; while it is null, bind sets only the cell size, with
     * no text, selection or click handler.
     */
    private HandpickTypeInfo.DataBean.TypeBean typeBean;


    public void setTypeBean(HandpickTypeInfo.DataBean.TypeBean typeBean) {
        this.typeBean = typeBean;
        this.notifyDataSetChanged();
    }

    public LevelALLAdapter(Context context, LayoutHelper layoutHelper, int viewCount, int type) {
        super(context, layoutHelper, R.layout.item_menu, viewCount, type);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TextView tv = (TextView) holder.getView(R.id.tv);
        if (typeBean != null && typeBean.getAll() != null) {
            int id =   typeBean.getAll().getId();
            holder.setText(R.id.tv, typeBean.getAll().getTitle());
            if (DataConstants.mapLevel != null) {
                // The chip's selected state mirrors the map entry for this option's id.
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
                        // Clearing before the put makes the choice single-select, so only the
                        // tapped id stays true in the map both level adapters share.
                        DataConstants.mapLevel.clear();
                    }
                    DataConstants.mapLevel.put(id, true);
                    if (!TextUtils.isEmpty(typeBean.getAll().getTitle())) {
                        DataConstants.LEVEL_DATA = typeBean.getAll().getTitle();
                    }
                    // Rebinds this adapter so its chip shows the new selected state.
                    notifyDataSetChanged();
                }
            });
        }

        // The cell is a third of the screen width minus 44dp, with integer division truncating.
        // For example, a 1080px screen at density 3 (44dp = 132px) gives (1080 - 132) / 3 = 316px
        // wide by 28dp high.
        int wid = (DeviceUtils.getResolution(mContext)[0] - DensityUtil.dp2px(44)) / 3;
        tv.setLayoutParams(new FrameLayout.LayoutParams(wid, DensityUtil.dp2px(28)));
        super.onBindViewHolder(holder, position);
    }
}
