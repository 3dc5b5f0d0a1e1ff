/*
 * Shows a grid of sub item pictures, each with rounded corners, a placeholder while loading and a
 * badge for paid items. The item count is capped at six unless showAll is on. setShowAll does not
 * refresh the view, so the caller must call notifyDataSetChanged after changing it, as the outer
 * group adapter does. Tapping a cell passes the view and its sub item to the OnClick set by the
 * caller.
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
import com.mivara.dancelog.model.AblumAllInfo;
import com.mivara.dancelog.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class AblumResultAllSecondAdpter extends RecyclerView.Adapter<AblumResultAllSecondAdpter.ViewHolder> {
    /**
     * Starts false, so a new adapter shows at most six items.
     */
    private boolean isShowAll = false;
    List<AblumAllInfo.DataBean.ListBean.SubBean> datas;
    private Context mContext;
    OnClick onClick;

    public AblumResultAllSecondAdpter(Context mContext) {
        this.mContext = mContext;
    }

    public boolean isShowAll() {
        return isShowAll;
    }

    public void setShowAll(boolean showAll) {
        isShowAll = showAll;
    }

    public void setDatas(List<AblumAllInfo.DataBean.ListBean.SubBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Returns the displayed list itself, creating an empty one if none was set; changing it does
     * not trigger a refresh.
     */
    public List<AblumAllInfo.DataBean.ListBean.SubBean> getDatas() {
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
        // Options are built on every bind with a 10-unit round transform and a placeholder shown
        // until the picture arrives.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.transform(new GlideRoundTransform(10));
        requestOptions.placeholder(R.mipmap.image_plaholder);
        Glide.with(mContext).load(datas.get(position).getPic()).apply(requestOptions).into(holder.ivIcon);
        // Both branches set the badge, so a recycled cell never keeps the previous item's paid
        // state.
        if (datas.get(position).isIs_pay()) {
            holder.image_buy.setVisibility(View.VISIBLE);
        } else {
            holder.image_buy.setVisibility(View.GONE);
        }
        // The position is fixed at bind time, and the list lookup happens when the cell is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(v, datas.get(position));
                }
            }
        });

    }


    /**
     * Examples: 4 items give 4; 10 items give 6 while collapsed and 10 once showAll is on; a null
     * list gives 0.
     */
    @Override
    public int getItemCount() {
        if (datas == null) {
            return 0;
        }
        if (datas.size() <= 6) {
            return datas.size();
        } else {
            if (isShowAll) {
                return datas.size();
            } else {
                return 6;
            }
        }

    }


    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClick(View view, AblumAllInfo.DataBean.ListBean.SubBean bean);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon, image_buy;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv);
            image_buy = (ImageView) itemView.findViewById(R.id.image_buy);
        }
    }

}
