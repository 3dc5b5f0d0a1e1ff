/*
 * Lists reward options in a RecyclerView with single selection. A tap on a row sets that item's
 * ischose flag, clears the flag on every other item and redraws the list; the chosen row gets a
 * highlighted background and shows a pay label in place of the name. A tap on the pay label passes
 * the item and its position to an optional OnItmeClickLister. Selection lives in the ListBean
 * objects themselves, and setData copies references, so the flags are also set on the caller's
 * objects.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.RewardInfo;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RewardDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created here and never reassigned, so the field is never null.
     */
    private List<RewardInfo.DataBean.ListBean> list = new ArrayList<>();
    private Context context;
    private OnItmeClickLister onItmeClickLister;

    public RewardDialogAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument leaves the list empty; the incoming items' ischose flags decide which row
     * starts out highlighted.
     */
    public void setData(List<RewardInfo.DataBean.ListBean> list) {
        this.list.clear();
        if (list != null) this.list.addAll(list);
        notifyDataSetChanged();
    }

    public List<RewardInfo.DataBean.ListBean> getList(){
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_reward, parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VHodler hodler = (VHodler) holder;
        hodler.tv_name.setText(list.get(position).getName());
        // The price is formatted through StringUtils before display.
        hodler.tv_price.setText(StringUtils.getStringPrice(list.get(position).getPrice()));
        // Chosen row: highlighted background, pay label shown and name hidden; otherwise
        // background resource 0 removes the highlight and the name comes back.
        if(list.get(position).isIschose()){
            hodler.rl_top.setBackgroundResource(R.drawable.bg_ff180d_10);
            hodler.tv_pay.setVisibility(View.VISIBLE);
            hodler.tv_name.setVisibility(View.GONE);
        }else {
            hodler.rl_top.setBackgroundResource(0);
            hodler.tv_name.setVisibility(View.VISIBLE);
            hodler.tv_pay.setVisibility(View.GONE);
        }
        // The image is set only when a picture string exists; otherwise the view is left as it is.
        if(!TextUtils.isEmpty(list.get(position).getPic())){
            hodler.ivPlatform.setImageURI(list.get(position).getPic());
        }
        // Reports the item at the position captured at bind time; nothing happens without a
        // listener.
        hodler.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItmeClickLister != null)
                    onItmeClickLister.itemClick(list.get(position),position);
            }
        });
        // Enforces exactly one chosen item: with 4 items and a tap at index 2, the flags become
        // false, false, true, false. A full notifyDataSetChanged is needed because the previously
        // chosen row can be anywhere in the list.
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置选中状态
                for(int i = 0 ; i < list.size();i++){
                    if(position==i){
                        list.get(position).setIschose(true);
                    }else {
                        list.get(i).setIschose(false);
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    public void setonItmeClickLister(OnItmeClickLister onItmeClickLister) {
        this.onItmeClickLister = onItmeClickLister;
    }

    @Override
    public int getItemCount() {
        if (list == null)
            return 0;
        return list.size();
    }


    /**
     * Each position gets its own view type, so holders are not shared across positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the image, name, background container, price and pay views once per inflated row.
     */
    public class VHodler extends RecyclerView.ViewHolder {
        public VHodler(View itemView) {
            super(itemView);
            ivPlatform = itemView.findViewById(R.id.iv_image);
            tv_name = itemView.findViewById(R.id.tv_name);
            rl_top = itemView.findViewById(R.id.rl_top);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_pay = itemView.findViewById(R.id.tv_pay);
        }
        SimpleDraweeView ivPlatform;
        TextView tv_name;
        RelativeLayout rl_top;
        TextView tv_price,tv_pay;
    }

    /**
     * Called from the pay label with the tapped item and its position.
     */
    public interface OnItmeClickLister {
        public void itemClick(RewardInfo.DataBean.ListBean listBean,int positon);
    }
}
