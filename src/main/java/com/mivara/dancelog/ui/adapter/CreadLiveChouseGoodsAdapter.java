/*
 * Lists products for picking while creating a live session, and lets the user tick at most three
 * of them. setData copies the products and pre-marks those whose id matches an entry in a list of
 * goods that are already chosen. Binding shows each product's picture, name and price, plus a
 * checked or unchecked box taken from its chouse flag. Tapping a row toggles that flag, reports
 * the whole list to the listener and redraws every row. getList exposes the same list, so the
 * caller can read the flags.
 */
package com.mivara.dancelog.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.SelectProductInfo;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建直播——> 选商品中选择商品
 */
public class CreadLiveChouseGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SelectProductInfo.DataBean> list = new ArrayList<>();
    private Activity context;
    private onSelectListener onSelectListener;

    /**
     * The listener may be null; the click handler checks for that before calling it.
     */
    public CreadLiveChouseGoodsAdapter(Activity context, onSelectListener onSelectListener) {
        this.context = context;
        this.onSelectListener = onSelectListener;
    }

    /**
     * Both arguments must be non-null. Flags are only ever set to true here, so an item that
     * arrives already flagged stays selected. The nested loop compares every pair; for example, 20
     * products against 3 picks makes 60 comparisons. The flags are set on the element objects
     * themselves, so the caller's list holds the same marked objects.
     */
    public void setData(List<SelectProductInfo.DataBean> list, List<SelectProductInfo.DataBean> goodsData) {
        this.list.clear();
        this.list.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < goodsData.size(); j++) {
                if (list.get(i).getId() == goodsData.get(j).getId()) {
                    list.get(i).setChouse(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so the caller reads the current selection flags directly.
     */
    public List<SelectProductInfo.DataBean> getList() {
        return list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_dialog_chouse_goods, parent, false);
        return new VHodler(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CreadLiveChouseGoodsAdapter.VHodler vHodler = (CreadLiveChouseGoodsAdapter.VHodler) holder;
        vHodler.ivPlatform.setImageURI(list.get(position).getPic());
        vHodler.tv_name.setText(list.get(position).getName());
        // The price string is parsed as an integer before it is formatted, so a non-numeric price
        // throws NumberFormatException during binding.
        vHodler.tv_price.setText(StringUtils.getStringPrice(Integer.parseInt(list.get(position).getPrice())) + "");
        if (list.get(position).isChouse()) {
            vHodler.check_image.setImageResource(R.mipmap.img_cb_sel);
        } else {
            vHodler.check_image.setImageResource(R.mipmap.img_cb_nor);
        }
        vHodler.top_rl.setOnClickListener(view -> {
            // Counts the items that are selected before this tap changes anything.
            int count = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChouse()) count++;
            }
            if (list.get(position).isChouse()) {
                list.get(position).setChouse(false);
            } else {
                // Deselecting is always allowed, but selecting is refused once three items are
                // chosen. In that case the tap returns early with no change, no callback and no
                // redraw.
                if (count >= 3) {
                    return;
                }
                list.get(position).setChouse(true);
            }
            // The callback receives the adapter's own list, with the new flag already applied.
            if (onSelectListener != null)
                onSelectListener.onSelect(list);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is reused only for its own row.
        return position;
    }

    public interface onSelectListener {
        void onSelect(List<SelectProductInfo.DataBean> list);
    }

    /**
     * Caches the picture, name, price, checkbox and row container views for one product row; the
     * whole row container receives the tap.
     */
    public class VHodler extends RecyclerView.ViewHolder {
        SimpleDraweeView ivPlatform;
        TextView tv_name;
        TextView tv_price;
        ImageView check_image;
        RelativeLayout top_rl;

        public VHodler(View view) {
            super(view);
            this.ivPlatform = view.findViewById(R.id.iv);
            this.tv_name = view.findViewById(R.id.tv_name);
            this.tv_price = view.findViewById(R.id.tv_price);
            this.check_image = view.findViewById(R.id.check_image);
            this.top_rl = view.findViewById(R.id.top_rl);
        }
    }

}
