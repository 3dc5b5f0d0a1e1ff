/*
 * Binds the "more" footer row of a vlayout delegate adapter, whose visibility follows the
 * inherited visibility field. Tapping its ll_more area opens VideoActivity through the
 * actionToView overload that takes only a context, with no list or position. The click listener is
 * set again on every bind.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.ui.video.VideoActivity;

public class VideoFootAdapter extends BaseDelegeteAdapter {
    private Context mContext;

    public VideoFootAdapter(Context context) {
        super(context);
        mContext=context;
    }

    public VideoFootAdapter(Context context, LayoutHelper layoutHelper, int count,int itemViewType) {
        super(context, layoutHelper, R.layout.item_more,count,itemViewType);
        mContext=context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.itemView.setVisibility(visibility);
        LinearLayout llMore=(LinearLayout)holder.getView(R.id.ll_more);
        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(VideoActivity.actionToView(mContext));
            }
        });

        super.onBindViewHolder(holder, position);
    }
}
