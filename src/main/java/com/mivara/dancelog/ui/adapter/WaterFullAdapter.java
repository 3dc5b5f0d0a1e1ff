/*
 * Shows album pictures in a vlayout staggered grid that switches between two columns
 * (TYPE_WATER_FULL, the starting mode) and three columns (TYPE_NOMAL). setType records the mode
 * and, for those two values, installs a matching layout helper. onBindViewHolder derives one
 * column width from the screen width for the current mode and passes it with the picture to
 * ImageLoaderUtils. Taps on a picture reach the OnClick callback with that row's item.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.AlbumInfo;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.ImageLoaderUtils;

import java.util.List;

public class WaterFullAdapter extends BaseDelegeteAdapter {
    public static final int TYPE_NOMAL = 33;
    public static final int TYPE_WATER_FULL = 22;
    public static final int TYPE = 1;
    private Context mContext;
    private int currentType = TYPE_WATER_FULL;
    public List<AlbumInfo.DataBean.ListBean> datas;

    public WaterFullAdapter(Context mContext) {
        super(mContext, R.layout.item_water_namal_full, 1);
        this.mContext = mContext;
    }

    /**
     * Stores the given list itself, not a copy. It must be non-null because its size is read
     * immediately.
     */
    public void setDatas(List<AlbumInfo.DataBean.ListBean> datas) {
        this.datas = datas;
        setCount(datas.size());
        notifyDataSetChanged();
    }

    /**
     * Only 22 and 33 install a helper. Any other value just stores currentType, which
     * onBindViewHolder then treats like the three-column case.
     */
    public void setType(int type) {
        currentType = type;
        if (type == TYPE_WATER_FULL) {
            StaggeredGridLayoutHelper layoutHelper = new StaggeredGridLayoutHelper(2);
            layoutHelper.setGap(DensityUtil.dp2px(mContext, 9));
            layoutHelper.setMarginLeft(DensityUtil.dp2px(mContext, 16));
            layoutHelper.setMarginRight(DensityUtil.dp2px(mContext, 16));
            layoutHelper.setMarginTop(DensityUtil.dp2px(mContext, 14));
            layoutHelper.setMarginBottom(DensityUtil.dp2px(mContext, 16));
            setLayoutHelper(layoutHelper);
        }
        if (type == TYPE_NOMAL) {
            StaggeredGridLayoutHelper layoutHelper = new StaggeredGridLayoutHelper(3);
            layoutHelper.setGap(DensityUtil.dp2px(mContext, 7));
            layoutHelper.setMarginLeft(DensityUtil.dp2px(mContext, 16));
            layoutHelper.setMarginRight(DensityUtil.dp2px(mContext, 16));
            layoutHelper.setMarginTop(DensityUtil.dp2px(mContext, 14));
            layoutHelper.setMarginBottom(DensityUtil.dp2px(mContext, 16));
            setLayoutHelper(layoutHelper);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        final SimpleDraweeView view = (SimpleDraweeView) holder.getView(R.id.iv);
        final ImageView image_buy = (ImageView) holder.getView(R.id.image_buy);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Column width is (screen width − side margins − gaps) / columns. 41 dp is 16 + 16 + 9 for
        // two columns, and 46 dp is 16 + 16 + 7 + 7 for three. For example, 1080 px at 3 px per dp
        // gives (1080 − 123) / 2 = 478 px; integer division drops any remainder.
        int w = 0;
        if (currentType == TYPE_WATER_FULL) {
            w = (DeviceUtils.getResolution(mContext)[0] - DensityUtil.dp2px(mContext, 41)) / 2;
        } else {
            w = (DeviceUtils.getResolution(mContext)[0] - DensityUtil.dp2px(mContext, 46)) / 3;
        }

        // With no list set, the row is not bound. The pay badge is shown only when getIs_pay is
        // true.
        if (datas != null && datas.get(position) != null) {
            AlbumInfo.DataBean.ListBean listBean = datas.get(position);

            if (listBean.getIs_pay()) {
                image_buy.setVisibility(View.VISIBLE);
            } else {
                image_buy.setVisibility(View.GONE);
            }

            // No image load starts when the picture address is empty.
            if (!TextUtils.isEmpty(listBean.getPic())) {
                ImageLoaderUtils.setControllerListener(view, listBean.getPic(), w);
            }

            // A new listener replaces the previous one on each bind and captures this row's item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClick != null) {
                        onClick.onClick(v, listBean);
                    }
                }
            });
        }
        super.onBindViewHolder(holder, position);
    }


    OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClick(View view, AlbumInfo.DataBean.ListBean info);
    }
}
