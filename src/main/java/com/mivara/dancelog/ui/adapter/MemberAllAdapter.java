/*
 * Shows a list of group members as rows of group_setting_user_item, reading each row's entry from
 * the base adapter's datas list by position. Each row shows the member's username and an avatar
 * that Glide loads from the address Utils.getImgUrl builds out of user_avatar.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.MemberList;
import com.mivara.dancelog.utils.Utils;

/**
 * 所有成员adapter
 */
public class MemberAllAdapter extends BaseRecyclerAdapter<MemberList.MemberInfo> {

    public MemberAllAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView but leaves attaching it to the RecyclerView.
        return new MemberAllAdapter.ViewHolder(layoutInflater.inflate(R.layout.group_setting_user_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MemberAllAdapter.ViewHolder holder = (MemberAllAdapter.ViewHolder) viewHolder;
        MemberList.MemberInfo info = datas.get(i);
        holder.nameTv.setText(info.username);
        Glide.with(context).load(Utils.getImgUrl(info.user_avatar)).into(holder.iv);
    }

    /**
     * Looks up the avatar and name views once per inflated row, so rebinding only sets their
     * contents.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv;
        private TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            nameTv = itemView.findViewById(R.id.tv_name);
        }
    }
}
