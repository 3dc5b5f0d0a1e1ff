/*
 * Lists live-room goods in a RecyclerView, with one row per ListBean showing a picture, name,
 * price and buy button. setData copies the entries into the adapter's own list and rebinds.
 * Tapping a row's buy button passes that row's bean to the onSelectListener given to the
 * constructor.
 */
package com.mivara.dancelog.ui.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.LiveGoodsInfo;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveGoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;
    private List<LiveGoodsInfo.DataBean.ListBean> list = new ArrayList<>();
    private onSelectListener onSelectListener;

    public LiveGoodsListAdapter(Activity context, onSelectListener onSelectListener) {
        this.context = context;
        this.onSelectListener = onSelectListener;
    }

    /**
     * Clears and then adds, so the adapter keeps its own list independent of the argument; a null
     * argument makes addAll throw NullPointerException.
     */
    public void setData(List<LiveGoodsInfo.DataBean.ListBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself; changes the caller makes through it are not followed by
     * notifyDataSetChanged.
     */
    public List<LiveGoodsInfo.DataBean.ListBean> getList() {
        return this.list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.item_dialog_show_goods, parent, false);
        return new LiveGoodsListAdapter.VHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final LiveGoodsListAdapter.VHodler hodler = (LiveGoodsListAdapter.VHodler) holder;
        hodler.ivPlatform.setImageURI(list.get(position).getPic());
        hodler.tv_name.setText(list.get(position).getName());
        // The price string is parsed as an int and formatted by StringUtils.getStringPrice; an
        // empty or non-numeric price throws NumberFormatException during the bind.
        hodler.tv_price.setText(StringUtils.getStringPrice(Integer.parseInt(list.get(position).getPrice())) +"");
        hodler.tv_buy.setOnClickListener(v -> {
            Log.e("234","position==="+position);
            // The listener may be null, and then a tap on buy does nothing.
            if (onSelectListener!=null){
                onSelectListener.onSelect(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list == null)
            return 0;
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public class VHodler extends RecyclerView.ViewHolder {
        SimpleDraweeView ivPlatform;
        TextView tv_name,tv_price,tv_buy;
        public VHodler(View itemView) {
            super(itemView);
            ivPlatform = itemView.findViewById(R.id.iv);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_buy = itemView.findViewById(R.id.tv_buy);
        }
    }

    /**
     * Receives the bean of the row whose buy button was tapped.
     */
    public interface onSelectListener{
        void onSelect(LiveGoodsInfo.DataBean.ListBean bean);
    }
}
