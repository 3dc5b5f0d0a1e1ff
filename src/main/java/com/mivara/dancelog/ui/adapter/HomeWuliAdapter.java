/*
 * Shows one home-screen card of training figures taken from IndexInfo.obj: total count,
 * exchangeable amount, training time, and day and week counts. setmInfo sets the count to 1 when
 * info is present and 0 otherwise. Each text is filled in its own try, so a null info, obj or
 * week_data turns only that field into zeros. Tapping the card opens TrainActivity when logged in
 * and the login screen otherwise. The refresh area reports type 0 with the refresh icon and the
 * change icon reports type 1 with the amount, both through OnClick.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.IndexInfo;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.train.TrainActivity;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.Utils;

public class HomeWuliAdapter extends BaseDelegeteAdapter {
    private IndexInfo mInfo;
    private Context mContext;

    public IndexInfo getmInfo() {
        return mInfo;
    }

    /**
     * A null info hides the card with count 0; the stored value is replaced either way and the
     * data set change is announced.
     */
    public void setmInfo(IndexInfo mInfo) {
        this.mInfo = mInfo;
        if (mInfo == null) {
            setCount(0);
        } else
            setCount(1);
        notifyDataSetChanged();
    }

    OnClick onClick;

    public HomeWuliAdapter(Context mContext, LayoutHelper mLayoutHelper, int count, int viewType) {
        super(mContext, mLayoutHelper, R.layout.item_home_wuli, count, viewType);
        this.mContext = mContext;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The base bind runs first; everything after it sets texts and click handlers.
        super.onBindViewHolder(holder, position);

        TextView tvTotlaNum = holder.getView(R.id.tv_total_num);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvWeekTime = holder.getView(R.id.tv_week_time);
        ImageView iv_refresh = holder.getView(R.id.iv_refresh);
        ImageView ivChange = holder.getView(R.id.iv_change);
        TextView tvChangeNum = holder.getView(R.id.tv_change_num);

        LinearLayout ll_refresh = holder.getView(R.id.ll_refresh);
        try {
            // A null info or obj throws inside the try, and the catch shows "0".
            tvTotlaNum.setText(mInfo.obj.dance_num + "");
        } catch (Exception e) {
            tvTotlaNum.setText("0");
        }

        try {
            tvChangeNum.setText("可兑换舞力值：" + mInfo.obj.ex_dancenum);
        } catch (Exception e) {
            tvChangeNum.setText("可兑换舞力值：" + 0);
        }

        try {
            // time_num is formatted by Utils.getFriendlyTime2 with true; any failure shows 0 after
            // the label.
            tvTime.setText("训练时长：" + Utils.getFriendlyTime2(mInfo.obj.time_num, true));
        } catch (Exception e) {
            tvTime.setText("训练时长：" + 0);
        }
        try {
            // The whole string is built before setText. So a null week_data shows 0/0 even when
            // today's count exists.
            tvWeekTime.setText("天/周:" + mInfo.obj.today_dance_num + "/" + mInfo.obj.week_data.dance_num);
        } catch (Exception e) {
            tvWeekTime.setText("天/周:" + 0 + "/" + 0);
        }
        // Login is checked at tap time, not at bind time, so a login after binding takes effect
        // without a rebind.
        holder.itemView.setOnClickListener(v -> {
            if (LoginUtils.getInstance().isLogin()) {
                EventUtil.onEvent("首页进入智能舞鞋2");
                TrainActivity.start(mContext, null, null);
            } else {
                mContext.startActivity(LoginActivity.actionToView(mContext, true));
            }

        });

        ll_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    // Type 0 passes the refresh ImageView and an empty string as the amount.
                    onClick.onClick(0, iv_refresh, "");
                }

            }
        });

        ivChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 is sent only while info and obj exist, and carries ex_dancenum with no
                // image view.
                if (mInfo != null && mInfo.obj != null) {
                    if (onClick != null) {
                        onClick.onClick(1, null, mInfo.obj.ex_dancenum);
                    }
                }
            }
        });
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }


    /**
     * type is 0 for refresh, with the refresh view and an empty amount. It is 1 for exchange, with
     * no view and the exchangeable amount.
     */
    public interface OnClick {
        void onClick(int type, ImageView refresh, String num);
    }
}
