/*
 * Shows activity pictures in a vlayout list, one item per entry, with the item count set from the
 * list given to setDatas. Each picture is loaded through the holder helper. A tap opens the
 * activity detail screen with the picture, the intro HTML and the id, but only after the base
 * checks pass on the content object and both strings.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.ActInfo;
import com.mivara.dancelog.ui.activity.ActDetailActivity;

import java.util.List;

public class ActAdapter extends BaseDelegeteAdapter {
    public static final int TYPE = 1;
    private List<ActInfo.DataBean.ListBean> images;
    private Context mContext;

    /**
     * The list must not be null, since its size is read to set the item count.
     */
    public void setDatas(List<ActInfo.DataBean.ListBean> images) {
        this.images = images;
        setCount(images.size());
        notifyDataSetChanged();
    }

    public ActAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.item_act, TYPE);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        SimpleDraweeView iv = (SimpleDraweeView) holder.getView(R.id.iv);
        if (images != null) {
            if (images.get(position) != null) {
                final ActInfo.DataBean.ListBean listBean = images.get(position);
                // The holder helper loads the picture URL into the drawee view by its id.
                holder.setSimpleDraweeView(R.id.iv, listBean.getPic());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing content, picture or intro shows "no data" and opens nothing.
                        if (!assertObjectNoData(listBean.getContent())
                                || !assertStringNoData(listBean.getPic(),listBean.getContent().getIntro_html())) return;
                        ActDetailActivity.start(mContext, listBean.getPic(),listBean.getContent().getIntro_html(),listBean.getId());
                    }
                });
            }
        }
        // The base adapter's binding runs after this adapter has filled the row.
        super.onBindViewHolder(holder, position);
    }
}
