/*
 * Supplies a single footer row, view type 122, in a linear layout using item_course_pay_foot, and
 * forwards taps on its pay area to an OnPay callback.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class DialogCourseFootAdapter extends BaseDelegeteAdapter {
    public static final int TYPE = 122;
    OnPay onPay;

    public DialogCourseFootAdapter(Context context) {
        super(context, new LinearLayoutHelper(), R.layout.item_course_pay_foot, 1, TYPE);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        View ll_pay = holder.getView(R.id.ll_pay);
        // The callback is read at tap time, so addOnpay may come before or after binding; with
        // none set the tap does nothing.
        ll_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPay != null) {
                    onPay.onPay(v);
                }
            }
        });
        super.onBindViewHolder(holder, position);
    }
    /**
     * Holds one callback only; a later call replaces the earlier one.
     */
    public void addOnpay(OnPay onPay){
        this.onPay=onPay;
    }
    public interface OnPay {
        void onPay(View view);
    }
}
