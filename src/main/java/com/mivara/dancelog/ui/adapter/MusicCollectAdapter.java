/*
 * Shows collected music categories as selectable text chips. The selection is kept in the shared
 * DataConstants.sparseMusic map keyed by category id, and the chosen title in
 * DataConstants.MUSIC_SPARSE. setDatas sets the count to the list size and refreshes the list. A
 * tap clears the map, marks the tapped id and redraws every chip, so only that one shows as
 * selected.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.MusicCollectInfo;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;

import java.util.List;

/**
 * 收藏音乐适配器
 */
public class MusicCollectAdapter extends BaseDelegeteAdapter {

    private Context mContext;
    private List<MusicCollectInfo.DataBean.CategoryBean> datas;

    public void setDatas(List<MusicCollectInfo.DataBean.CategoryBean> datas) {
        this.datas = datas;
        setCount(datas.size());
        notifyDataSetChanged();
    }

    public MusicCollectAdapter(Context context, LayoutHelper helper, int count) {
        super(context, helper, R.layout.item_menu, count);
        mContext = context;

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TextView textView = holder.getView(R.id.tv);
        int resolution[] = DeviceUtils.getResolution(mContext);
        final int itemSize = (resolution[0] - DensityUtil.dp2px(14 * 2 + 8 * 2)) / 3;

        if (datas != null && datas.get(position) != null) {
            MusicCollectInfo.DataBean.CategoryBean categoryBean = datas.get(position);
            if (categoryBean != null) {
                int id = categoryBean.getId();
                final String title = categoryBean.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    textView.setText(title);
                }
                if (DataConstants.sparseMusic != null) {
                    // Setting the state in both branches stops a recycled chip from keeping the
                    // selection of another category.
                    if (DataConstants.sparseMusic.get(id)) {
                        textView.setSelected(true);
                    } else {
                        textView.setSelected(false);
                    }
                }

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DataConstants.sparseMusic != null) {
                            DataConstants.sparseMusic.clear();
                        }
                        // Clearing first makes the selection single-choice: tapping id 7 after id
                        // 3 leaves only 7 marked.
                        DataConstants.sparseMusic.put(id, true);
                        if (!TextUtils.isEmpty(title)) {
                            // An empty title leaves MUSIC_SPARSE at its previous value, even
                            // though the marked id still changes.
                            DataConstants.MUSIC_SPARSE = title;
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }

        super.onBindViewHolder(holder, position);

    }
}
