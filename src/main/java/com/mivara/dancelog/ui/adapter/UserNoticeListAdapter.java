package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.MessageFriendData;
import com.mivara.dancelog.ui.NoticeListActivity;
import com.mivara.dancelog.ui.user.ChatActivity;
import com.mivara.dancelog.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Conversation list. Swiping a row reveals a delete area.
 */
public class UserNoticeListAdapter extends BaseRecyclerAdapter<MessageFriendData.MessageFriendInfo> {
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public UserNoticeListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new ViewHolder(layoutInflater.inflate(R.layout.user_notice_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;

        MessageFriendData.MessageFriendInfo messageFriendInfo = datas.get(position);
        holder.nameTv.setText(messageFriendInfo.username);
        holder.desTv.setText(messageFriendInfo.message);
        holder.iv.setImageURI(Utils.getImgUrl(messageFriendInfo.pic));

        // noread_num is a string. A null or non-numeric value throws, is caught and leaves 0, so
        // the badge hides. A positive value shows the raw string; "3" shows "3".
        int number = 0;
        try {
            number = Integer.valueOf(messageFriendInfo.noread_num);
        } catch (Exception e) {

        }

        if (number > 0) {
            holder.numberTv.setText(messageFriendInfo.noread_num);
            holder.numberTv.setVisibility(View.VISIBLE);
        } else {
            holder.numberTv.setVisibility(View.GONE);
        }

        holder.timeTv.setText(messageFriendInfo.createdate);
        // Attaches the drag area to the right edge. A tap on the open row closes it.
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.dragLayout);
        holder.swipeLayout.setClickToClose(true);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private SwipeLayout swipeLayout;
        SimpleDraweeView iv;
        TextView nameTv;
        TextView desTv;
        TextView timeTv;
        TextView numberTv;

        LinearLayout dragLayout;
        View contentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = (SimpleDraweeView) itemView.findViewById(R.id.iv);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            timeTv = (TextView) itemView.findViewById(R.id.tv_time);
            desTv = (TextView) itemView.findViewById(R.id.tv_des);
            numberTv = (TextView) itemView.findViewById(R.id.tv_number);

            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.layout_swipe);
            dragLayout = (LinearLayout) itemView.findViewById(R.id.layout_drag);
            contentLayout = itemView.findViewById(R.id.layout_content);

            // Listeners are set once per holder, and the row's data is looked up by
            // getAdapterPosition at click time. They only act when hosted in NoticeListActivity.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof NoticeListActivity) {
                        //消息详情
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        MessageFriendData.MessageFriendInfo info = datas.get(getAdapterPosition());
                        ((NoticeListActivity) context).startActivityForResult(
                                ChatActivity.actionToView(context, info.friend_id, info.pic, info.username), NoticeListActivity.REQUESTCODE_NOTICE);
                    }
                }
            });

            // The delete goes through the activity's doRequestDel with friend_id. This adapter
            // does not remove the row itself.
            dragLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除好友
                    if (context instanceof NoticeListActivity) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        MessageFriendData.MessageFriendInfo info = datas.get(getAdapterPosition());
                        ((NoticeListActivity) context).doRequestDel(info.friend_id);
                    }
                }
            });

        }

    }

}
