/*
 * Draws the three message category tabs inside the header's nested list, each inflated from
 * item_msg_tab under view type 21, taking the label and icon for a position from two parallel
 * arrays.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class MsgHeadRvAdapter extends BaseDelegeteAdapter {
    public static final int TYPE_HEAD = 21;
    private Context mContext;
    /**
     * tabDrawable and tab must keep the same length and order, because both are read at the same
     * position. A count above three would index past their end and throw.
     */
    private int[] tabDrawable = {R.mipmap.img_order, R.mipmap.img_system, R.mipmap.img_course_advisory};
    private String[] tab = {"订单消息", "系统消息", "课程咨询"};

    public MsgHeadRvAdapter(Context context, LayoutHelper helper, int count) {
        super(context, helper, R.layout.item_msg_tab, count, TYPE_HEAD);
        mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        holder.setText(R.id.tv_tab, tab[position]);
        holder.setImageResource(R.id.iv_tab, tabDrawable[position]);
        holder.getView(R.id.rl_tab_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0:

                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                }
            }
        });

        super.onBindViewHolder(holder, position);
    }
}
