/*
 * Binds the single "all" entry of a dance category menu as a selectable tab whose width is a third
 * of the screen, less margins. Selection is kept in the shared DataConstants.mapDance keyed by
 * category id, so choosing this entry clears every other choice in that map. It also stores the
 * entry's title in DataConstants.DANCE_DATA.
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

public class DanceALLAdapter extends BaseDelegeteAdapter {
    private Context mContext;
    private HandpickTypeInfo.DataBean.CategoryBean categoryBean;

    public void setCategoryBean(HandpickTypeInfo.DataBean.CategoryBean categoryBean) {
        this.categoryBean = categoryBean;
        notifyDataSetChanged();
    }

    public DanceALLAdapter(Context context, LayoutHelper layoutHelper, int headerCount, int footerCount) {
        super(context, layoutHelper, R.layout.item_menu, headerCount, footerCount);
        mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TextView tv = (TextView) holder.getView(R.id.tv);
        if (categoryBean != null && categoryBean.getAll() != null
                && !TextUtils.isEmpty(categoryBean.getAll().getTitle())) {
            final int id = categoryBean.getAll().getId();
            tv.setText(categoryBean.getAll().getTitle());
            if (DataConstants.mapDance != null) {
                // The selected state comes from the shared map, which must hold an entry for this
                // id because the value is unboxed.
                if (DataConstants.mapDance.get(id)) {
                    tv.setSelected(true);
                } else {
                    tv.setSelected(false);
                }
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DataConstants.mapDance != null) {
                        // Clearing first leaves this id as the only selected category in the map.
                        DataConstants.mapDance.clear();
                    }
                    DataConstants.mapDance.put(id, true);
                    DataConstants.DANCE_DATA = categoryBean.getAll().getTitle();
                    notifyDataSetChanged();
                }
            });
        }
        int h = DensityUtil.dp2px(28);
        // The screen width less 44dp of margins is split into three columns; for example, on a
        // 1080px screen where 44dp is 132px, each tab is (1080 - 132) / 3 = 316px wide.
        int w = (DeviceUtils.getResolution(mContext)[0] - DensityUtil.dp2px(44)) / 3;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
        tv.setLayoutParams(layoutParams);
        // The base class binds after the text, selection and size are set.
        super.onBindViewHolder(holder, position);
    }
}
