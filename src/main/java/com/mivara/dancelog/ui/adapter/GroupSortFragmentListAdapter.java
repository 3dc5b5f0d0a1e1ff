/*
 * Binds a ranking list from the adapter's own list of rank entries. setData replaces that list and
 * addData appends to it. Both then sync the base adapter's item count through setCount and notify
 * the RecyclerView. Each row shows the rank (position plus one), the name, the dance_num value, a
 * medal for the first three places and an avatar. Tapping the avatar opens that user's profile
 * page.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.LiveRankInfo;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupSortFragmentListAdapter extends BaseDelegeteAdapter {
    private Context mContext;
    /**
     * onBindViewHolder reads from this list by position, so the count given to setCount must
     * always equal its size.
     */
    private List<LiveRankInfo.DataBean.ListBean> list = new ArrayList<>();
    private GroupSortFragmentListAdapter.OnChoseListenter onChoseListenter;

    public GroupSortFragmentListAdapter(Context context, LayoutHelper layoutHelper, int itemCount, int viewTypeItem) {
        super(context, layoutHelper, R.layout.item_dialog_dance_force_value, itemCount, viewTypeItem);
        this.mContext = context;
    }


    /**
     * A null argument still clears the list, which leaves a count of 0.
     */
    public void setData(List<LiveRankInfo.DataBean.ListBean> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        // The count is updated before notifyDataSetChanged so the RecyclerView reads the new size.
        setCount(this.list.size());
        notifyDataSetChanged();
    }

    /**
     * Appended rows continue the numbering. For example, 20 rows plus 10 new ones are ranked 21 to
     * 30.
     */
    public void addData(List<LiveRankInfo.DataBean.ListBean> list) {
        if (list != null) {
            this.list.addAll(list);
        }
        setCount(this.list.size());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setVisibility(visibility);
        SimpleDraweeView iv_head = holder.getView(R.id.iv_head);
        ImageView image_no = holder.getView(R.id.image_no);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_no = holder.getView(R.id.tv_no);
        TextView tv_value = holder.getView(R.id.tv_value);
        tv_name.setText(StringUtils.getStrText(list.get(position).getUsername()));
        // Concatenating with an empty string turns the value into text, whatever its type, so
        // setText never treats it as a string resource id.
        tv_value.setText(list.get(position).getDance_num() + "");
        // The rank comes only from the row's position: position 0 shows "1".
        tv_no.setText((position + 1) + "");
        // Each of the first three positions gets its own text color and medal image. Every later
        // row resets the color and hides the medal with GONE, so a recycled row never keeps a
        // medal.
        if (position == 0) {
            tv_no.setTextColor(mContext.getResources().getColor(R.color.color_ffaa00));
            image_no.setVisibility(View.VISIBLE);
            image_no.setImageResource(R.mipmap.image_no_1);
        } else if (position == 1) {
            tv_no.setTextColor(mContext.getResources().getColor(R.color.color_9fadd8));
            image_no.setVisibility(View.VISIBLE);
            image_no.setImageResource(R.mipmap.image_no_2);
        } else if (position == 2) {
            tv_no.setTextColor(mContext.getResources().getColor(R.color.color_e89053));
            image_no.setVisibility(View.VISIBLE);
            image_no.setImageResource(R.mipmap.image_no_3);
        } else {
            tv_no.setTextColor(mContext.getResources().getColor(R.color.color_ff626262));
            image_no.setVisibility(View.GONE);
        }
        // Rows with an empty or null pic fall back to the launcher icon.
        if (!TextUtils.isEmpty(list.get(position).getPic())) {
            iv_head.setImageURI(list.get(position).getPic());
        } else {
            iv_head.setImageResource(R.mipmap.ic_launcher);
        }
        // The profile URL is built like the member list's: stored h5_url, HOME_HEAD, the entry's
        // user_id, OTHER_HOME and the token. Nothing happens when h5_url is empty. The position
        // captured when the row was bound picks the entry.
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                    String token = LoginUtils.getToken(mContext);
                    String url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + list.get(position).getUser_id() + UrlConstants.OTHER_HOME + token;
                    mContext.startActivity(WebFullActivity.actionToView(mContext, url, "", true));
                }
            }
        });
    }


    public void setOnChoseListenter(OnChoseListenter onChoseListenter) {
        this.onChoseListenter = onChoseListenter;
    }

    public interface OnChoseListenter {
        void chose(int type);
    }
}
