/*
 * Supplies the live-room chat layout to a vlayout delegate adapter under view type 333, passing 1
 * to the base constructor where LiveRoomDialogAdapter passes 0; binding adds nothing beyond the
 * base class.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

/**
 * 直播间聊天适配器
 */
public class LiveRoomChatAdapter extends BaseDelegeteAdapter {
    public static int TYPE = 333;
    public LiveRoomChatAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.item_live_room_chat, 1, TYPE);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }
}
