/*
 * Renders a single header row of three filter tabs (all, read, not read) and reports the chosen
 * filter to a listener. Binding attaches one click handler per tab. Each handler highlights its
 * own tab with the red background and text color, resets the other two to grey with no background,
 * then passes "all", "read" or "not_read" to the listener. The shared field oldPos records the
 * selected tab, so a second tap on the tab already selected does nothing.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class CourseHwHeadAdapter extends BaseDelegeteAdapter {
    private Context mContext;

    /**
     * The count is fixed at one because the header is a single row. The listener may be null; the
     * tabs then still restyle but report nothing.
     */
    public CourseHwHeadAdapter(Context mContext, LayoutHelper layoutHelper, int viewType, onClickLister onClick) {
        super(mContext, layoutHelper, R.layout.item_housework_switch, viewType);
        this.mContext = mContext;
        this.onClickLister = onClick;
        setCount(1);
        notifyDataSetChanged();
    }

    private onClickLister onClickLister;


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_hava = holder.getView(R.id.tv_hava);
        TextView tv_no = holder.getView(R.id.tv_no);


        // oldPos starts at -1, so the first tap on any tab always gets past this guard and
        // restyles.
        tv_name.setOnClickListener(view -> {
            if (oldPos == 0) {
                return;
            }
            oldPos = 0;
            tv_name.setBackgroundResource(R.drawable.bg_ff170d_14);
            tv_name.setTextColor(mContext.getResources().getColor(R.color.color_ffff170d));
            tv_hava.setTextColor(mContext.getResources().getColor(R.color.color_ff626262));
            tv_hava.setBackgroundResource(0);
            tv_no.setTextColor(mContext.getResources().getColor(R.color.color_ff626262));
            tv_no.setBackgroundResource(0);
            //全部
            if (onClickLister != null) {
                onClickLister.setClick("all");
            }
            oldPos = position;
        });
        tv_hava.setOnClickListener(view -> {
            if (oldPos == 1) {
                return;
            }

            oldPos = 1;
            tv_name.setTextColor(mContext.getResources().getColor(R.color.color_ff626262));
            tv_name.setBackgroundResource(0);
            tv_hava.setBackgroundResource(R.drawable.bg_ff170d_14);
            tv_hava.setTextColor(mContext.getResources().getColor(R.color.color_ffff170d));
            tv_no.setTextColor(mContext.getResources().getColor(R.color.color_ff626262));
            tv_no.setBackgroundResource(0);
            //已读
            if (onClickLister != null) {
                onClickLister.setClick("read");
            }
        });
        tv_no.setOnClickListener(view -> {
            if (oldPos == 2) {
                return;
            }

            oldPos = 2;
            tv_name.setTextColor(mContext.getResources().getColor(R.color.color_ff626262));
            tv_name.setBackgroundResource(0);
            tv_hava.setTextColor(mContext.getResources().getColor(R.color.color_ff626262));
            tv_hava.setBackgroundResource(0);
            tv_no.setBackgroundResource(R.drawable.bg_ff170d_14);
            tv_no.setTextColor(mContext.getResources().getColor(R.color.color_ffff170d));
            //未读
            if (onClickLister != null) {
                onClickLister.setClick("not_read");
            }
        });
        super.onBindViewHolder(holder, position);
    }

    /**
     * Receives "all", "read" or "not_read" each time the selection moves to a different tab.
     */
    public interface onClickLister {
        void setClick(String status);
    }

    /**
     * 0, 1 and 2 stand for the all, read and not read tabs, and -1 means no tab chosen yet. It
     * lives on the adapter rather than on the view, so it keeps its value across rebinding.
     */
    private int oldPos = -1;
}
