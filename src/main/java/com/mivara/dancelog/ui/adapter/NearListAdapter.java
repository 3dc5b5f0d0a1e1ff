/*
 * Shows nearby users in a RecyclerView. onCreateViewHolder inflates one row layout, and the
 * ViewHolder looks up its four views once and installs a click handler. onBindViewHolder fills in
 * the name, intro, avatar, gender flag and distance from the adapter's datas list. Tapping a row
 * looks up the item again by its current adapter position and opens that user's detail page for a
 * result.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.NearList;
import com.mivara.dancelog.ui.user.NearListActivity;
import com.mivara.dancelog.ui.user.UserDetailActivity;
import com.mivara.dancelog.utils.Utils;

public class NearListAdapter extends BaseRecyclerAdapter<NearList.NearInfo> {

    public NearListAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.user_near_list_item, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder holderView = (ViewHolder)holder;
        NearList.NearInfo info = datas.get(position);
        holderView.nameTv.setText(info.username);
        holderView.desTv.setText(info.intro);
        // Rows are recycled, so an empty pic clears the avatar explicitly; without the else branch
        // the previous user's picture would stay on this row.
        if(!TextUtils.isEmpty(info.pic)){
            holderView.iv.setImageURI(Uri.parse(Utils.getImgUrl(info.pic)));
        }else{
            holderView.iv.setImageURI((Uri) null);
        }
        if(!TextUtils.isEmpty(info.gender)){
            // Only the exact string "1" picks the boy flag; any other non-empty value, such as "2"
            // or "0", picks the girl flag.
            int res = String.valueOf(1).equals(info.gender)?R.mipmap.ic_flag_boy:R.mipmap.ic_flag_girl;
            Drawable drawable= App.getContext().getResources().getDrawable(res);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; otherwise the flag would have zero-size bounds and not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holderView.nameTv.setCompoundDrawables(null,null,drawable,null);
        }else{
            // Clears any flag left on the recycled TextView when gender is empty.
            holderView.nameTv.setCompoundDrawables(null,null,null,null);
        }
        holderView.distanceTv.setText(info.distance);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv;
        TextView nameTv;
        TextView desTv;
        TextView distanceTv;
        public ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            nameTv = itemView.findViewById(R.id.tv_name);
            desTv = itemView.findViewById(R.id.tv_des);
            distanceTv = itemView.findViewById(R.id.tv_distance);
            // The listener is created once per holder, so it reads the row's position at click
            // time instead of the position from a bind. getAdapterPosition returns NO_POSITION
            // while the item is removed or waiting for layout, and the check keeps datas.get from
            // receiving -1.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a NearListActivity host opens the detail page, because the result comes
                    // back to it through startActivityForResult with REQUESTCODE_DETAIL.
                    if(context instanceof NearListActivity && getAdapterPosition() != RecyclerView.NO_POSITION){
                        NearList.NearInfo info = datas.get(getAdapterPosition());
                        Intent intent = UserDetailActivity.actionToView(context,info.user_id);
                        ((NearListActivity)context).startActivityForResult(intent,NearListActivity.REQUESTCODE_DETAIL);
                    }
                }
            });
        }
    }
}
