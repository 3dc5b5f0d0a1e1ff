/*
 * Supplies the rows of the nested message list built by MsgContentAdapter, each inflated from
 * item_msg_content_rv under view type 22. Binding looks up the name, avatar, description and time
 * views, then passes the holder to the base class binding.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class MsgContentRvAdapter extends BaseDelegeteAdapter {
    public static final int TYPE_CONTEN = 22;

    public MsgContentRvAdapter(Context context, LayoutHelper helper, int count) {
        super(context, helper, R.layout.item_msg_content_rv, count, TYPE_CONTEN);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        TextView nameTv = holder.getView(R.id.tv_name);
        SimpleDraweeView userIv = holder.getView(R.id.iv_user);
        TextView descTv = holder.getView(R.id.tv_desc);
        TextView timeTv = holder.getView(R.id.tv_time);

        super.onBindViewHolder(holder, position);
    }
}
