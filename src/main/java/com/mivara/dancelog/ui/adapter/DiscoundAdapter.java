/*
 * Binds a RecyclerView list of discount tickets, which it reads from the datas list held by
 * BaseRecyclerAdapter. Each row shows the prize text, the amount, the expiry and the remark, all
 * taken from the bean's prize detail. The use button passes the row's bean to the OnClickLister
 * given in the constructor. The adapter keeps no selection of its own.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.DiscountTiketsInfo;
import com.mivara.dancelog.utils.DateUtils;
import com.mivara.dancelog.utils.StringUtils;

public class DiscoundAdapter extends BaseRecyclerAdapter<DiscountTiketsInfo.DataBean.ListBean> {
    public static int TYPE = 444;
    private Context mContext;
    private OnClickLister onClickLister;

    public DiscoundAdapter(Context context,OnClickLister onClickLister) {
        super(context);
        this.mContext = context;
        this.onClickLister = onClickLister;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_discoutn, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder v = (ViewHolder) holder;
        // A null entry is not bound, so the reused row keeps the views it had before.
        if (datas != null && datas.get(position) != null) {
            DiscountTiketsInfo.DataBean.ListBean listBean = datas.get(position);
            if(!TextUtils.isEmpty(listBean.getPrize_detail().getPrize_str())){
                v.tv_time_start.setText(listBean.getPrize_detail().getPrize_str());
            } else {
                v.tv_time_start.setText("");
            }
            // Cents to yuan, without trailing zeros. For example, 1000 shows as 10, 1250 as 12.5
            // and 99 as 0.99.
            v.tv_price.setText(StringUtils.removeZero(listBean.getPrize_detail().getPrize_num()/100.0));
            // A failure while formatting the expiry is swallowed, and the field is cleared.
            try {
                v.tv_duration.setText("有效期："+DateUtils.stampToDate(listBean.getPrize_detail().getExpire()));
            }catch (Exception e){
                v.tv_duration.setText("");
            }
            // The remark is passed through StringUtils.getStrText and then shown after a fixed
            // label.
            v.tv_watch.setText("备注:"+ StringUtils.getStrText(listBean.getPrize_detail().getRemark()));
            // The listener captures this bind's bean, so after a row is reused a click reports the
            // bean the row now shows.
            v.tv_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onClickLister != null){
                        onClickLister.click(listBean);
                    }
                }
            });
        }
    }

    /**
     * Finds the five text views once for each inflated row, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time_start;
        TextView tv_duration;
        TextView tv_price;
        TextView tv_use;
        TextView tv_watch;

        public ViewHolder(View view) {
            super(view);
            tv_time_start = view.findViewById(R.id.tv_time_start);
            tv_duration = view.findViewById(R.id.tv_duration);
            tv_price = view.findViewById(R.id.tv_price);
            tv_use = view.findViewById(R.id.tv_use);
            tv_watch = view.findViewById(R.id.tv_watch);
        }
    }

    /**
     * Receives the whole ticket bean, so the caller can read any part of its prize detail.
     */
    public interface OnClickLister{
        void click(DiscountTiketsInfo.DataBean.ListBean listBean);
    }
}
