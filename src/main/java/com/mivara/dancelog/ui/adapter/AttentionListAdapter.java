/*
 * Binds rows of followed users: name, avatar, distance from the app's current location, and a
 * follow button styled by attentionStatus. Row and button listeners are attached once per holder
 * and look up the current adapter position at tap time, so recycled holders act on their current
 * item. Both actions run only when the adapter's context is UserAttentionActivity. The button
 * hands add or cancel requests, with the row position, to that activity, and a row tap opens the
 * user's detail screen.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.AttentionList;
import com.mivara.dancelog.ui.user.UserAttentionActivity;
import com.mivara.dancelog.ui.user.UserDetailActivity;
import com.mivara.dancelog.utils.MyMath;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.Utils;

/**
 * Function: 关注列表
 */

public class AttentionListAdapter extends BaseRecyclerAdapter<AttentionList.AttentionInfo> {

    public AttentionListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(layoutInflater.inflate(R.layout.user_attention_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ViewHolder vh = (ViewHolder) holder;
        AttentionList.AttentionInfo info = datas.get(i);
        vh.nameTv.setText(info.username);

        // The avatar is set on every bind, so a recycled row never keeps a previous user's
        // picture.
        vh.iv.setImageURI(Uri.parse(Utils.getImgUrl(info.pic)));

        double lat1 = App.getInstance().getLat();
        double lon1 = App.getInstance().getLon();
        double lat2 = 0.0;
        double lon2 = 0.0;
        // If the user's lat or lon is missing or not a number, the parse throws and the value
        // stays 0.0, which sends the row to the "0m" branch.
        try {
            lat2 = Double.valueOf(info.lat);
            lon2 = Double.valueOf(info.lon);
        } catch (Exception e) {
        }
        // Distance shows only when all four coordinates are non-zero. Any value equal to the
        // unset 0.0 shows "0m".
        if (lat2 != 0.0 && lon2 != 0.0 && lat1 != 0.0 && lon1 != 0.0) {
            double distance = Utils.getDistance(lat1, lon1, lat2, lon2);
            // Distances above 1000 show as kilometres: for example, 2345 becomes 2345 divided by
            // 1000 to two decimal places plus "km". Exactly 1000 stays in metres as
            // formatDecimal(1000) plus "m".
            vh.distanceTv.setText(distance > 1000 ? MyMath.div(distance, 1000.0, 2) + "km" : StringUtils.formatDecimal(distance) + "m");
        } else {
            vh.distanceTv.setText("0m");
        }

        //关注-图标
        if (1 == info.attentionStatus) {
            Drawable dableRight = App.getContext().getResources().getDrawable(R.mipmap.ic_attention_add);
            // setCompoundDrawables draws nothing without bounds, so the drawable is given its own
            // minimum size and placed at the left of the text.
            dableRight.setBounds(0, 0, dableRight.getMinimumWidth(), dableRight.getMinimumHeight());
            vh.attentionTv.setCompoundDrawables(dableRight, null, null, null);
            vh.attentionLayout.setBackgroundResource(R.drawable.bg_attention_red);
            vh.attentionTv.setText(Utils.getSafeString(R.string.attention_add));
            vh.attentionTv.setTextColor(App.getContext().getResources().getColor(R.color.colorPrimary));
        } else {
            Drawable dableRight = App.getContext().getResources().getDrawable(R.mipmap.ic_attention);
            dableRight.setBounds(0, 0, dableRight.getMinimumWidth(), dableRight.getMinimumHeight());
            vh.attentionTv.setCompoundDrawables(dableRight, null, null, null);
            vh.attentionLayout.setBackgroundResource(R.drawable.bg_attention_gray);
            vh.attentionTv.setText(Utils.getSafeString(R.string.attention));
            vh.attentionTv.setTextColor(App.getContext().getResources().getColor(R.color.text_gray));
        }
    }

    /**
     * Holds the row's views and attaches both click listeners once, when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iv;
        private TextView nameTv;
        private TextView distanceTv;
        //关注-布局
        private View attentionLayout;
        //关注-图标
        private TextView attentionTv;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            nameTv = itemView.findViewById(R.id.tv_name);
            distanceTv = itemView.findViewById(R.id.tv_distance);
            attentionLayout = itemView.findViewById(R.id.layout_attention);
            attentionTv = itemView.findViewById(R.id.tv_attention);

            attentionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is no longer bound to data, so the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    AttentionList.AttentionInfo info = datas.get(getAdapterPosition());
                    // Under any other host context the button does nothing.
                    if (context instanceof UserAttentionActivity) {
                        // Status 0 sends a cancel request; any other status, including 1, sends an
                        // add request. The position is passed so the activity can update that row.
                        if (info.attentionStatus == 0) {
                            //取消关注
                            ((UserAttentionActivity) context).doRequestAttentionCancel(info, getAdapterPosition());
                        } else {
                            //添加关注
                            ((UserAttentionActivity) context).doRequestAttentionAdd(info, getAdapterPosition());
                        }
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps on rows that are no longer bound to data.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    AttentionList.AttentionInfo info = datas.get(getAdapterPosition());
                    // The result comes back to the activity under REQUESTCODE_DETAIL.
                    if (context instanceof UserAttentionActivity) {
                        ((UserAttentionActivity) context).startActivityForResult(UserDetailActivity.actionToView(context, info.user_id), UserAttentionActivity.REQUESTCODE_DETAIL);
                    }
                }
            });
        }
    }
}
