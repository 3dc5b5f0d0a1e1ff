/*
 * Shows group members as rows with an avatar, a name and a checkbox, and each row's checked state
 * lives in the member's own checked field. Tapping a row flips that field and rebinds only that
 * row. The checkbox therefore always mirrors the data rather than holding its own state.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.MemberList;
import com.mivara.dancelog.utils.Utils;

public class GroupMemberEditListAdapter extends BaseRecyclerAdapter<MemberList.MemberInfo> {

    public GroupMemberEditListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.group_member_edit_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        MemberList.MemberInfo info = datas.get(position);
        vh.nameTv.setText(info.username);
        vh.iv.setImageURI(Uri.parse(Utils.getImgUrl(info.user_avatar)));
        // Set from the data on every bind, so a recycled row never keeps another member's tick.
        vh.cb.setChecked(info.checked);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iv;
        private TextView nameTv;
        private CheckBox cb;

        /**
         * The click listener is set once per holder and finds its member through the current
         * adapter position, so it still picks the right member after rows move.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            nameTv = itemView.findViewById(R.id.tv_name);
            cb = itemView.findViewById(R.id.cb);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder whose row was removed or not yet laid out has no position, and the
                    // tap is then ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    datas.get(getAdapterPosition()).checked = !datas.get(getAdapterPosition()).checked;
                    notifyItemChanged(getAdapterPosition());
                }
            });
        }
    }
}
