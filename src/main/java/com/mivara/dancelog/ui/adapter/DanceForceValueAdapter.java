/*
 * Renders a user ranking in which each row shows a rank taken from its position, the user's name,
 * the explicit_dancenum value and an avatar. The first three ranks get their own colours and medal
 * icons. Tapping an avatar opens that user's home page in WebFullActivity, using a URL built from
 * the stored h5_url base, the user id and the login token.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.LiveRankInfo;
import com.mivara.dancelog.model.RewardInfo;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 舞力值排行adapter
 */

public class DanceForceValueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter; setData copies the elements in, so later changes to the caller's list
     * do not reach it.
     */
    private List<LiveRankInfo.DataBean.ListBean> list;
    private Context context;
    private OnItmeClickLister onItmeClickLister;
    public interface OnItmeClickLister{
        void itemClick(RewardInfo.DataBean.ListBean bean);
    }

    public DanceForceValueAdapter(Context context) {
        this.list=new ArrayList<>();
        this.context = context;
    }
    /**
     * A null argument leaves the list empty and still refreshes the view.
     */
    public void setData(List<LiveRankInfo.DataBean.ListBean> list2) {
        list.clear();
        if(list2!=null){
            list.addAll(list2);
        }
        notifyDataSetChanged();
    }
    public List<LiveRankInfo.DataBean.ListBean> getList() {
        return list;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_dance_force_value, parent, false);

        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VHodler hodler= (VHodler) holder;
        hodler.tv_name.setText(StringUtils.getStrText(list.get(position).getUsername()));
        hodler.tv_value.setText(list.get(position).getExplicit_dancenum()+"");
        // Ranks are 1-based and follow list order, so position 0 shows "1"; the data must already
        // be sorted by rank.
        hodler.tv_no.setText((position+1)+"");
        // Each branch sets both the colour and the medal visibility, so no row keeps a styling it
        // was not given.
        if(position==0){
            hodler.tv_no.setTextColor(context.getResources().getColor(R.color.color_ffaa00));
            hodler.image_no.setVisibility(View.VISIBLE);
            hodler.image_no.setImageResource(R.mipmap.image_no_1);
        }else if(position==1){
            hodler.tv_no.setTextColor(context.getResources().getColor(R.color.color_9fadd8));
            hodler.image_no.setVisibility(View.VISIBLE);
            hodler.image_no.setImageResource(R.mipmap.image_no_2);
        }else if(position==2){
            hodler.tv_no.setTextColor(context.getResources().getColor(R.color.color_e89053));
            hodler.image_no.setVisibility(View.VISIBLE);
            hodler.image_no.setImageResource(R.mipmap.image_no_3);
        }else{
            hodler.tv_no.setTextColor(context.getResources().getColor(R.color.color_ff626262));
            hodler.image_no.setVisibility(View.GONE);
        }
        // Rows without a picture URL show the launcher icon instead.
        if (!TextUtils.isEmpty(list.get(position).getPic())) {
            hodler.ivPlatform.setImageURI(list.get(position).getPic());
        } else {
            hodler.ivPlatform.setImageResource(R.mipmap.ic_launcher);
        }
        hodler.ivPlatform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored h5_url base the tap does nothing.
                if (TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                    return;
                }
                String token = LoginUtils.getToken(context);
                // The URL is joined in order: base, HOME_HEAD, the user id of the row bound at
                // this position, OTHER_HOME, then the token.
                String url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + list.get(position).getUser_id() + UrlConstants.OTHER_HOME + token;
                context.startActivity(WebFullActivity.actionToView(context, url, "", true));
            }
        });
    }

    public void setonItmeClickLister(OnItmeClickLister onItmeClickLister) {
        this.onItmeClickLister = onItmeClickLister;
    }

    @Override
    public int getItemCount() {
        if (list == null) return 0;
        return list.size();

    }

    public class VHodler extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_value;
        TextView tv_no;
        ImageView image_no;
        SimpleDraweeView ivPlatform;
        public VHodler(View view) {
            super(view);
            ivPlatform = (SimpleDraweeView) view.findViewById(R.id.iv_head);
            tv_name=(TextView)view.findViewById(R.id.tv_name);
            tv_no=(TextView)view.findViewById(R.id.tv_no);
            image_no=(ImageView)view.findViewById(R.id.image_no);
            tv_value=(TextView)view.findViewById(R.id.tv_value);
        }
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
