/*
 * Binds a list of album entries to image rows. Each row loads the entry's picture through Glide,
 * using a rounded-corner transform and a placeholder, and shows a purchase badge when the entry
 * reports it is paid. Taps are forwarded, with the tapped entry, to the registered OnClick. The
 * list is shared state: setDatas replaces it, addDatas and getDatas grow or expose it, and
 * getItemCount reports zero until a list exists.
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

/**
 * 瀑布流适配器
 */
public class WaterFullImageAdapter extends RecyclerView.Adapter<WaterFullImageAdapter.ViewHolder> {

    private Context mContext;
    List<AlbumInfo.DataBean.ListBean> datas;
    OnClick onClick;

    public WaterFullImageAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list instance rather than a copy, so entries added through getDatas or by
     * the caller appear on the next redraw.
     */
    public void setDatas(List<AlbumInfo.DataBean.ListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored. Otherwise entries are appended to the list already held, which
     * must exist from setDatas or getDatas, and every row is redrawn.
     */
    public void addDatas(List<AlbumInfo.DataBean.ListBean> list) {
        if (list == null)
            return;
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list on first use, so callers always receive a non-null list that this
     * adapter also reads.
     */
    public List<AlbumInfo.DataBean.ListBean> getDatas() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_water_full, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Each bind builds fresh options: a corner radius of 10 for GlideRoundTransform, plus the
        // placeholder shown until the picture arrives.
        RequestOptions options = new RequestOptions();
        options.transform(new GlideRoundTransform(10));
        options.placeholder(R.mipmap.image_plaholder);
        Glide.with(mContext).load(datas.get(position).getPic()).apply(options).into(holder.ivIcon);
        if (datas.get(position).getIs_pay()){
            holder.image_buy.setVisibility(View.VISIBLE);
        }else {
            holder.image_buy.setVisibility(View.GONE);
        }
        // The listener captures the position at bind time. The bounds check makes a tap after the
        // list shrank do nothing, for example a captured position of 5 with only 3 entries.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datas == null) {
                    return;
                }
                if (position <= datas.size() - 1) {
                    if (onClick != null) {
                        onClick.onClick(view, datas.get(position));
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        ImageView image_buy;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv);
            image_buy = itemView.findViewById(R.id.image_buy);
        }
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClick(View view, AlbumInfo.DataBean.ListBean entity);

    }
}
