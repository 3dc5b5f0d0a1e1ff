/*
 * Shows search results as a two-level list. Each outer row is a titled group whose sub items go
 * into a nested three-column grid adapter. The nested adapter shows at most six sub items until
 * the row's "more" bar is tapped. Clicks on any sub item are forwarded to the single OnClick set
 * on this outer adapter. setDatas replaces the list by reference and refreshes.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.AblumAllInfo;
import com.mivara.dancelog.model.AlbumInfo;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AblumResultAllAdpter extends RecyclerView.Adapter<AblumResultAllAdpter.ViewHolder> {
    /**
     * Held by reference as given to setDatas; a null list counts as zero rows.
     */
    List<AblumAllInfo.DataBean.ListBean> datas;
    private Context mContext;
    OnClick onClick;

    public AblumResultAllAdpter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDatas(List<AblumAllInfo.DataBean.ListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<AlbumInfo.DataBean.ListBean> datas) {
        notifyDataSetChanged();
    }


    /**
     * Returns the same list the adapter displays, creating an empty one if none was set; changing
     * it does not refresh the view by itself.
     */
    public List<AblumAllInfo.DataBean.ListBean> getDatas() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ablum_all, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position is always below datas.size(), because getItemCount returns that size.
        if (datas != null && datas.get(position) != null) {
            holder.tv_all_name.setText(StringUtils.getStrText(datas.get(position).getTitle()));
            // A new nested adapter and layout manager are made on every bind, so each bind starts
            // collapsed and any earlier expansion of a recycled row is dropped.
            AblumResultAllSecondAdpter secondAdpter = new AblumResultAllSecondAdpter(mContext);
            holder.rv_all.setLayoutManager(new GridLayoutManager(mContext, 3));
            // The flag is cleared before the adapter is attached and filled, so the first item
            // count is already capped at six.
            secondAdpter.setShowAll(false);
            holder.rv_all.setAdapter(secondAdpter);
            secondAdpter.setDatas(datas.get(position).getSub());
            // The outer listener is read at click time, so one set after binding still receives
            // clicks.
            secondAdpter.setOnClick(new AblumResultAllSecondAdpter.OnClick() {
                @Override
                public void onClick(View view, AblumAllInfo.DataBean.ListBean.SubBean subBean) {
                    if (onClick != null) {
                        onClick.onClick(view, subBean);
                    }
                }
            });
            if (datas.get(position).getSub() != null) {
                // The threshold of six matches the nested adapter's cap: six sub items show no
                // bar, seven show it with one hidden item.
                if (datas.get(position).getSub().size() <= 6) {
                    holder.ll_more.setVisibility(View.GONE);
                } else {
                    holder.ll_more.setVisibility(View.VISIBLE);

                }
                // Tapping expands the grid by turning on showAll and refreshing, so the nested
                // count becomes the full size, and then hides the bar. A later rebind of this row
                // collapses it again.
                holder.ll_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        secondAdpter.setShowAll(true);
                        secondAdpter.notifyDataSetChanged();
                        holder.ll_more.setVisibility(View.GONE);

                    }
                });
            } else {
                // The listener is cleared too, because a recycled holder may still hold the
                // previous row's expand listener.
                holder.ll_more.setVisibility(View.GONE);
                holder.ll_more.setOnClickListener(null);
            }
        }


    }


    @Override
    public int getItemCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }


    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * Receives the tapped view and the sub item bound to it.
     */
    public interface OnClick {
        void onClick(View view, AblumAllInfo.DataBean.ListBean.SubBean bean);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_all_name;
        RecyclerView rv_all;
        LinearLayout ll_more;

        public ViewHolder(View itemView) {
            super(itemView);
            rv_all = (RecyclerView) itemView.findViewById(R.id.rv_all);
            tv_all_name = (TextView) itemView.findViewById(R.id.tv_all_name);
            ll_more = (LinearLayout) itemView.findViewById(R.id.ll_more);
        }
    }

}
