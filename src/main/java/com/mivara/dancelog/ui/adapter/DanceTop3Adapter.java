/*
 * Shows at most the first three entries of a rank list, each with a picture, its dance count text
 * and a rank badge and background that depend on its place. setData replaces the entries and
 * redraws, and getItemCount caps the shown rows at three however many are held. A row tap goes to
 * the OnItmeClickLister if one is set.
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
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.LiveRankInfo;
import com.mivara.dancelog.model.RewardInfo;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DanceTop3Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Holds every entry given to setData, even past the three shown; getList returns this same
     * list.
     */
    private List<LiveRankInfo.DataBean.ListBean> list = new ArrayList<>();
    private OnItmeClickLister onItmeClickLister;

    public DanceTop3Adapter( Context context) {
        this.context = context;
    }

    /**
     * A null data clears the rows instead of keeping the old ones.
     */
    public void setData(List<LiveRankInfo.DataBean.ListBean> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<LiveRankInfo.DataBean.ListBean> getList() {
        return list;
    }
  @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dance_top_3,  parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VHodler vHodler = (VHodler) holder;
        vHodler.tv_value.setText(StringUtils.getStrText(list.get(position).getDance_num()));
        // With at most three rows, every bound position falls into one of these branches, e.g.
        // position 1 gets the second background and badge.
        if (position ==0){
            vHodler.tv_value.setBackgroundResource(R.drawable.bg_ffaa00_24);
            vHodler.image_no.setVisibility(View.VISIBLE);
            vHodler.image_no.setImageResource(R.mipmap.image_no_1);
        }else if (position ==1){
            vHodler.tv_value.setBackgroundResource(R.drawable.bg_9fadd8_24);
            vHodler.image_no.setVisibility(View.VISIBLE);
            vHodler.image_no.setImageResource(R.mipmap.image_no_2);
        }else if (position ==2){
            vHodler.tv_value.setBackgroundResource(R.drawable.bg_e89053_24);
            vHodler.image_no.setVisibility(View.VISIBLE);
            vHodler.image_no.setImageResource(R.mipmap.image_no_3);
        }
        // An empty or null pic shows the launcher icon, which also replaces a picture left from an
        // earlier bind.
        if (!TextUtils.isEmpty(list.get(position).getPic())) {
            vHodler.ivPlatform.setImageURI(list.get(position).getPic());
        } else {
            vHodler.ivPlatform.setImageResource(R.mipmap.ic_launcher);
        }
        vHodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets the tap;
                // it receives null as the model.
                if (onItmeClickLister != null) {
                    onItmeClickLister.itemClick(null);
                }
            }
        });
    }

    public void setonItmeClickLister(OnItmeClickLister onItmeClickLister) {
        this.onItmeClickLister = onItmeClickLister;
    }

    @Override
    public int getItemCount() {
    if (list ==null){
        return 0;
    }
        // E.g. five entries give 3 and two entries give 2.
        if (list.size() <=3){
            return list.size();
        }else {
            return 3;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public class VHodler extends RecyclerView.ViewHolder {
        SimpleDraweeView ivPlatform;
        ImageView image_no;
        TextView tv_value;

        public VHodler(View itemView) {
            super(itemView);
            this.ivPlatform = (SimpleDraweeView) itemView.findViewById(R.id.iv_head);
            this.image_no = (ImageView) itemView.findViewById(R.id.image_no);
            this.tv_value = (TextView) itemView.findViewById(R.id.tv_value);
        }
    }

    public interface OnItmeClickLister {
        void itemClick(RewardInfo.DataBean.ListBean model);
    }
}
