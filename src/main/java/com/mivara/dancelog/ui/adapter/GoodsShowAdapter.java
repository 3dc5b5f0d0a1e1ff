/*
 * Lists the chosen products with their picture, name and price, each with a close icon that
 * removes the product. The adapter keeps its own list, filled by copying in setData. After a
 * removal it hands the shortened list to the onSelectListener so the caller can react.
 */
package com.mivara.dancelog.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.SelectProductInfo;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;

    private onSelectListener onSelectListener;

    private List<SelectProductInfo.DataBean> list = new ArrayList<>();

    /**
     * A removal redraws the list only when a listener is set.
     */
    public GoodsShowAdapter(Activity context, GoodsShowAdapter.onSelectListener onSelectListener) {
        this.context = context;
        this.onSelectListener = onSelectListener;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen here.
     */
    public void setData(List<SelectProductInfo.DataBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so removals made through the close icon appear in it.
     */
    public List<SelectProductInfo.DataBean> getList() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_chouse_goods, parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VHodler holderView = (VHodler) holder;
        holderView.ivPlatform.setImageURI(list.get(position).getPic());
        holderView.tv_name.setText(list.get(position).getName());
        // The price string must parse as an integer, or parseInt throws NumberFormatException;
        // StringUtils.getStringPrice then formats the number.
        holderView.tv_price.setText("" + StringUtils.getStringPrice(Integer.parseInt(list.get(position).getPrice())));
        holderView.check_image.setImageResource(R.mipmap.img_close);
        //删除产品
        holderView.check_image.setOnClickListener(view -> {
            // Removes by the position captured at bind time, then passes the listener the
            // adapter's own list.
            list.remove(position);
            if (onSelectListener != null) {
                onSelectListener.onSelect(list);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the row at that same
        // position.
        return position;
    }

    public class VHodler extends RecyclerView.ViewHolder {
        SimpleDraweeView ivPlatform;
        TextView tv_name;
        TextView tv_price;
        ImageView check_image;
        RelativeLayout top_rl;

        public VHodler(View itemView) {
            super(itemView);
            ivPlatform = (SimpleDraweeView) itemView.findViewById(R.id.iv);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            check_image = itemView.findViewById(R.id.check_image);
            top_rl = itemView.findViewById(R.id.top_rl);
        }
    }

    public interface onSelectListener {
        void onSelect(List<SelectProductInfo.DataBean> selectList);
    }
}
