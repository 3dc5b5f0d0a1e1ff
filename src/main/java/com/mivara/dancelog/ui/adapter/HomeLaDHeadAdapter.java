/*
 * Header row for the course section, with three tabs (ll_jp, ll_lad and ll_mod) and a more link.
 * Tapping a tab restyles all three: the selected tab gets an 18sp black title and a visible
 * indicator, and the others get 14sp color_151515 titles and hidden indicators. The tap then
 * reports the tab's index to onSelectListener. The more link opens the course screen.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.ui.activity.CourseActivity;

public class HomeLaDHeadAdapter extends BaseDelegeteAdapter {



    private Context mContext;

    public HomeLaDHeadAdapter(Context context, LayoutHelper layoutHelper,
                              int count, int type) {
        super(context, layoutHelper, R.layout.item_lad_head, count, type);

        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        LinearLayout ll_lad = (LinearLayout) holder.getView(R.id.ll_lad);
        LinearLayout ll_mod = (LinearLayout) holder.getView(R.id.ll_mod);

        TextView tv_lad = (TextView) holder.getView(R.id.tv_title);
        TextView tv_mod = (TextView) holder.getView(R.id.tv_title1);

        View v_lad = holder.getView(R.id.tab_item_indicator);
        View v_mod = holder.getView(R.id.tab_item_indicator1);

        LinearLayout ll_jp = (LinearLayout) holder.getView(R.id.ll_jp);
        TextView tv_jp = (TextView) holder.getView(R.id.tv_jp);
        View v_jp = holder.getView(R.id.v_jp);

        TextView tv_more = (TextView) holder.getView(R.id.tv_more);



        // Opens the course list screen without calling the listener.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseActivity.start(mContext);
            }
        });


        // Each of the three handlers sets the full style of all three tabs, not just the one that
        // changed, so the previously selected tab is reset without being tracked.
        ll_jp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_lad.setTextColor(mContext.getResources().getColor(R.color.color_151515));
                tv_lad.setTextSize(14);
                tv_mod.setTextColor(mContext.getResources().getColor(R.color.color_151515));
                tv_mod.setTextSize(14);

                // GONE takes the hidden indicators out of layout and frees their space, unlike the
                // INVISIBLE used in the category strip.
                v_lad.setVisibility(View.GONE);
                v_mod.setVisibility(View.GONE);

                tv_jp.setTextColor(mContext.getResources().getColor(R.color.black));
                tv_jp.setTextSize(18);

                // Reported indices are 0 for ll_jp, 1 for ll_lad and 2 for ll_mod. The listener
                // field is read at tap time, so one set after binding is still called.
                v_jp.setVisibility(View.VISIBLE);

                if(onSelectListener!=null){
                    onSelectListener.onSelect(0);
                }
            }
        });



        ll_lad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_lad.setTextColor(mContext.getResources().getColor(R.color.black));
                tv_lad.setTextSize(18);
                tv_mod.setTextColor(mContext.getResources().getColor(R.color.color_151515));
                tv_mod.setTextSize(14);

                v_lad.setVisibility(View.VISIBLE);
                v_mod.setVisibility(View.GONE);

                tv_jp.setTextColor(mContext.getResources().getColor(R.color.color_151515));
                tv_jp.setTextSize(14);
                v_jp.setVisibility(View.GONE);

                if(onSelectListener!=null){
                    onSelectListener.onSelect(1);
                }
            }
        });




        ll_mod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_lad.setTextColor(mContext.getResources().getColor(R.color.color_151515));
                tv_lad.setTextSize(14);
                tv_mod.setTextColor(mContext.getResources().getColor(R.color.black));
                tv_mod.setTextSize(18);
                v_lad.setVisibility(View.GONE);
                v_mod.setVisibility(View.VISIBLE);

                tv_jp.setTextColor(mContext.getResources().getColor(R.color.color_151515));
                tv_jp.setTextSize(14);
                v_jp.setVisibility(View.GONE);


                if(onSelectListener!=null){
                    onSelectListener.onSelect(2);
                }
            }
        });




        // Binding sets no tab style, so the tabs show whatever state their views already hold
        // until the next tap.
        super.onBindViewHolder(holder,position);
    }

    /**
     * Receives 0, 1 or 2 for the tapped tab. It may stay null, in which case taps only restyle the
     * tabs.
     */
    private  onSelectListener onSelectListener;

    public void setOnSelectListener(HomeLaDHeadAdapter.onSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface onSelectListener{
        void onSelect(int position);
    }
}
