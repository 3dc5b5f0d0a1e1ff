/*
 * Renders a course-order card in a vlayout-based list through BaseDelegeteAdapter. The constructor
 * hands the base class the item_course_order layout, the item count and view type 1.
 * onBindViewHolder lets the base class bind first, then looks up the card's user, course image,
 * title, order time, payment and pay-time views by their ids.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class CourseOrderAdapter extends BaseDelegeteAdapter {

    /**
     * This is passed to the base class as the view type, and it differs from the 11 and 22 used by
     * the sibling course adapters.
     */
    public static final int TYPE = 1;

    public CourseOrderAdapter(Context context, LayoutHelper helper, int count) {
        super(context, helper, R.layout.item_course_order, count, TYPE);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The base class binds before the lookups below, so anything it sets on these views is
        // already in place.
        super.onBindViewHolder(holder, position);

        SimpleDraweeView ivUser = (SimpleDraweeView) holder.getView(R.id.iv_user);
        TextView tvUser = (TextView) holder.getView(R.id.tv_user);

        SimpleDraweeView iv = (SimpleDraweeView) holder.getView(R.id.iv);
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        TextView tvOrderTime = (TextView) holder.getView(R.id.tv_order_time);
        TextView tvTotal = (TextView) holder.getView(R.id.tv_total);
        TextView tvWbiPay = (TextView) holder.getView(R.id.tv_wbi_pay);
        TextView tvActPay = (TextView) holder.getView(R.id.tv_act_pay);
        TextView tvCommission = (TextView) holder.getView(R.id.tv_commission);

        TextView tvPayTime = (TextView) holder.getView(R.id.tv_pay_time);
    }
}
