/*
 * Lists notice pictures one per item in a vlayout section, loading each url into a Fresco view.
 * setDatas needs a non-null list because its size becomes the item count. Before that call the
 * constructor's count of 1 binds nothing, since datas is still null.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.ImageLoaderUtils;

import java.util.List;

public class NotifyImageAdapter extends BaseDelegeteAdapter {

    public List<String> datas;

    public Context context;


    public void setDatas(List<String> datas) {
        this.datas = datas;
        setCount(datas.size());
        notifyDataSetChanged();
    }

    public NotifyImageAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.item_notify_image, 0, 1);
        this.context = context;

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (datas != null && datas.size() > 0) {
            SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.iv);
            if (!TextUtils.isEmpty(datas.get(position))) {
                // The first value from DeviceUtils.getResolution is passed to the loader as the
                // target width; empty urls skip loading altogether.
                int screenWidth = DeviceUtils.getResolution(context)[0];
                ImageLoaderUtils.setControllerListener(imageView, datas.get(position), screenWidth);
            }
        }
    }
}
