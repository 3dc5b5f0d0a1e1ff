/*
 * Binds a single payment row: a payment-method picker, an optional coin-deduction input and an
 * optional group-discount line. setData caches the order total, coin balance, coin cap and coin
 * rate, and setIsGrop supplies the group discount. Each bind shows or hides sections from those
 * values. Once data is set, it also installs a focus listener and a TextWatcher on the coin field;
 * these check the entered count and report the accepted number through OnSelCallBack. Every pay
 * click copies the chosen method into the static DataConstants.ORDER_PAY_TYPE.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.PrePayDataInfo;
import com.mivara.dancelog.ui.activity.DiscountActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.views.PayView;

import java.text.DecimalFormat;

/**
 * 支付方式选择适配器
 */
public class PaySelAdapter extends BaseDelegeteAdapter {
    public final static int TYPE_SEL_PAY = 0x03;
    public static int SEL_PAY = -1;
    private Context mContext;
    /**
     * Coins the user holds, taken from setData.
     */
    int danceHas;
    /**
     * Most coins usable on this order; 0, including before setData, hides the deduction section.
     */
    int maxDanceCoin;
    /**
     * Value of one coin in hundredths of a ¥; n coins deduct n × rate × 0.01.
     */
    int rmbDanceCoin;
    /**
     * Group discount in hundredths of a ¥; it is divided by 100 for display.
     */
    double group_deduct_price;
    /**
     * Order total in hundredths of a ¥; the watcher compares it with the deduction as money ×
     * 0.01.
     */
    int money;

    PrePayDataInfo.DataBean dataBean;

    /**
     * A null dataBean keeps the earlier cached coin values but clears dataBean, so the next bind
     * skips the input section.
     */
    public void setData(PrePayDataInfo.DataBean dataBean, int money) {
        this.dataBean = dataBean;
        this.money = money;
        if (dataBean != null) {
            danceHas = dataBean.getDance_coin();
            maxDanceCoin = dataBean.getMax_deduct_dance_coin();
            rmbDanceCoin = dataBean.getRmb_dance_coin();
        }
        notifyDataSetChanged();
    }

    public void setIsGrop(double group_deduct_price) {
        this.group_deduct_price = group_deduct_price;
        notifyDataSetChanged();
    }

    public PaySelAdapter(Context context, LayoutHelper layoutHelper, int count) {
        super(context, layoutHelper, R.layout.item_layout_pay, count, TYPE_SEL_PAY);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        //支付方式
        PayView payView = holder.getView(R.id.pay_view);
        //分类线
        View view = holder.getView(R.id.view);
        RelativeLayout rl = holder.getView(R.id.rl);
        TextView tipText = holder.getView(R.id.tv_tip);
        TextView tvWebview = holder.getView(R.id.tv_webview);
        //分享个人
        LinearLayout ll_count = holder.getView(R.id.ll_count);
        //拼团价格
        TextView tv_group_title = holder.getView(R.id.tv_group_title);
        TextView tv_group_discount = holder.getView(R.id.tv_group_discount);
        //分享打折
        ll_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiscountActivity.start(mContext);
            }
        });
        //点击查看详情
        tvWebview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String h5Url = PreferencesUtils.getString(App.getContext(), "h5_url");
                String token = LoginUtils.getToken(mContext);
                String wbbUrl = UrlConstants.getWBBUrl(h5Url, token);
                Intent webViewIntent = WebFullActivity.actionToView(mContext, wbbUrl, "", true);
                mContext.startActivity(webViewIntent);
            }
        });

        // Zero max coins hides the divider, deduction row, tip and details link together.
        if (maxDanceCoin == 0) {
            view.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            tvWebview.setVisibility(View.GONE);
        } else {
            //详细页面
            tvWebview.setVisibility(View.VISIBLE);
            //分类判断
            view.setVisibility(View.VISIBLE);
            //抵扣
            rl.setVisibility(View.VISIBLE);
            //提示信息
            tipText.setVisibility(View.VISIBLE);
        }
        // This block runs after the coin block and also sets the divider. With coins usable but no
        // group price, the divider ends up hidden.
        if (group_deduct_price > 0) {
            tv_group_title.setVisibility(View.VISIBLE);
            tv_group_discount.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            // For example, 1250 becomes 12.5 before StringUtils.format.
            tv_group_discount.setText("-¥" + StringUtils.format(group_deduct_price / 100));
        } else {
            tv_group_title.setVisibility(View.GONE);
            tv_group_discount.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }

        if (dataBean != null) {
            payView.setCanUseWeChat(dataBean.isCan_wechat_pay());
            //最多抵扣的金额
            double deductMoney = (double) maxDanceCoin * (double) rmbDanceCoin * 0.01;
            //显示当前舞博币数量
            holder.setText(R.id.tv_tip, String.format(mContext.getString(R.string.text_wbi_current), String.valueOf(danceHas)));
            EditText et_wbi = holder.getView(R.id.et_wbi);
            // Listeners capture holder and this bind's values, so a later setData reaches them
            // only after a rebind.
            et_wbi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Example: a cap of 500 coins at rate 10 gives 500 × 10 × 0.01 = 50.0,
                        // shown as "50.00".
                        holder.setText(R.id.tv_tip, String.format(mContext.getString(R.string.text_wbi_atmost), formatTwoDecimals(deductMoney), String.valueOf(maxDanceCoin)));
                    }
                }
            });

            // The watcher from the previous bind is kept in the view tag and removed. Otherwise a
            // reused view would run every earlier watcher with its stale captured values.
            if (et_wbi.getTag() instanceof TextWatcher) {
                et_wbi.removeTextChangedListener((TextWatcher) et_wbi.getTag());
            }

            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit first resets the tip to the maximum-deduction message.
                    holder.setText(R.id.tv_tip, String.format(mContext.getString(R.string.text_wbi_atmost), formatTwoDecimals(deductMoney), String.valueOf(maxDanceCoin)));
                    if (!TextUtils.isEmpty(s.toString())) {
                        // Text that cannot be read as an int is treated as the largest int,
                        // which the checks below reject.
                        int tempSW;
                        try {
                            tempSW = Integer.valueOf(s.toString().trim());
                        } catch (NumberFormatException e) {
                            tempSW = Integer.MAX_VALUE;
                        }
                        //最多抵扣金额超过课程的共计金额
                        if ((double) money * 0.01 < (double) tempSW * ((double) rmbDanceCoin * 0.01)) {
                            ToastUtils.show(mContext, "抵扣舞博币不得超过原价格");
                            // Clearing the text runs this watcher again with empty text, which
                            // also reports 0.
                            et_wbi.setText("");
                            if (onSelCallBack != null) {
                                onSelCallBack.callBack(0);
                            }
                            return;
                        }
                        if (tempSW > danceHas) {
                            ToastUtils.show(mContext, R.string.text_wbi_lack);
                            // The re-entry caused by clearing reports 0 through the else branch,
                            // so this branch needs no callback of its own.
                            et_wbi.setText("");
                            return;
                        }
                        if (tempSW > maxDanceCoin) {
                            // Replacing the text re-enters the watcher with the cap, which passes
                            // the checks and reports it. The line below then reports the cap
                            // again.
                            et_wbi.setText(String.valueOf(maxDanceCoin));
                            if (!TextUtils.isEmpty(String.valueOf(maxDanceCoin)))
                                et_wbi.setSelection(String.valueOf(maxDanceCoin).length());
                            // The total appears as String.valueOf(money × 0.01); 5000 shows as
                            // "50.0".
                            ToastUtils.show(mContext, String.format(mContext.getString(R.string.text_wbi_tip), String.valueOf((double) money * 0.01), String.valueOf(maxDanceCoin)));
                            tempSW = maxDanceCoin;
                        }
                        if (onSelCallBack != null) {
                            onSelCallBack.callBack(tempSW);
                        }
                    } else {
                        if (onSelCallBack != null) {
                            onSelCallBack.callBack(0);
                        }
                    }
                }
            };
            et_wbi.addTextChangedListener(textWatcher);
            et_wbi.setTag(textWatcher);
        }

        payView.setOnPayClick(new PayView.OnPayClick() {
            @Override
            public void onPay(View view) {
                // The chosen method is written to a static shared field on each pay click rather
                // than kept in this adapter.
                DataConstants.ORDER_PAY_TYPE = payView.getSelected();
            }
        });
        super.onBindViewHolder(holder, position);
    }

    /**
     * Rounds to two decimals with at least one integer digit: 0.5 gives "0.50" and 1234.567 gives
     * "1234.57". It returns "0.00" if formatting throws.
     */
    public String formatTwoDecimals(double i) {
        String temp = "0.00";
        try {
            DecimalFormat df2 = new DecimalFormat("#0.00");
            temp = df2.format(i);
        } catch (Exception e) {
        }
        return temp;
    }

    public interface OnSelCallBack {
        /**
         * Receives the accepted coin count, or 0 when the field is empty or the entry is rejected
         * against the price.
         */
        void callBack(int pos);
    }

    OnSelCallBack onSelCallBack;

    /**
     * Holds one listener only; a second call replaces the first.
     */
    public void addOnSelCallBack(OnSelCallBack onSelCallBack) {
        this.onSelCallBack = onSelCallBack;
    }

}
