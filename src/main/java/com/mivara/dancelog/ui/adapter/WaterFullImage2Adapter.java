/*
 * A plain RecyclerView adapter showing album pictures with a pay badge, each loaded through Glide
 * with a GlideRoundTransform and a placeholder. The list is supplied by setDatas or filled through
 * getDatas, and taps are reported through the OnClick callback set by setOnClick.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.AlbumInfo;
import com.mivara.dancelog.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class WaterFullImage2Adapter extends RecyclerView.Adapter<WaterFullImage2Adapter.ViewHolder> {

    List<AlbumInfo.DataBean.ListBean> datas;
    private Context mContext;

    public WaterFullImage2Adapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the list reference, not a copy; rows and clicks read from it at bind and tap time.
     */
    public void setDatas(List<AlbumInfo.DataBean.ListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<AlbumInfo.DataBean.ListBean> datas) {
        notifyDataSetChanged();
    }

    /**
     * Never returns null. On the first call with no list set, it creates and keeps an empty list,
     * so items a caller adds to it appear after a refresh.
     */
    public List<AlbumInfo.DataBean.ListBean> getDatas() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_water2_full, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Every load gets GlideRoundTransform(10) and the image_plaholder placeholder shown while
        // loading.
        RequestOptions options = new RequestOptions();
        options.transform(new GlideRoundTransform(10));
        options.placeholder(R.mipmap.image_plaholder);
        Glide.with(mContext).load(datas.get(position).getPic()).apply(options).into(holder.ivIcon);
        if (datas.get(position).getIs_pay()) {
            holder.image_buy.setVisibility(View.VISIBLE);
        } else {
            holder.image_buy.setVisibility(View.GONE);
        }

        // The click reads datas.get(position) at tap time, using the position captured when the
        // row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(v, datas.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is not reached before a list
        // exists.
        return datas == null ? 0 : datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        ImageView image_buy;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv);
            image_buy = (ImageView) itemView.findViewById(R.id.image_buy);
        }
    }


    OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClick(View view, AlbumInfo.DataBean.ListBean info);
    }
}
