/*
 * Binds a header row of three tabs. Tapping a tab reports its index, 0 to 2, to the optional
 * listener and then highlights that tab: its indicator view becomes visible and its text turns
 * dark, while the other two indicators become invisible and their text turns gray. The selected
 * tab is not stored in the adapter and exists only as view state, which chanceColor changes. The
 * header's visibility comes from the base adapter's visibility field.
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
import com.mivara.dancelog.utils.LogUtils;

public class GroupSortFragmentHeadAdapter extends BaseDelegeteAdapter {
    private Context mContext;
    /**
     * This listener may be null; the tabs still change their highlight without it.
     */
    private GroupSortFragmentHeadAdapter.OnChoseListenter onChoseListenter;

    public GroupSortFragmentHeadAdapter(Context context, LayoutHelper layoutHelper, int itemCount, int viewTypeItem) {
        super(context, layoutHelper, R.layout.item_group_head, itemCount, viewTypeItem);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // visibility comes from the base adapter and lets the owner hide the header without
        // removing it.
        holder.itemView.setVisibility(visibility);
        LinearLayout line0 = holder.getView(R.id.line0);
        LinearLayout line1 = holder.getView(R.id.line1);
        LinearLayout line2 = holder.getView(R.id.line2);
        TextView text0 = holder.getView(R.id.text0);
        TextView text1 = holder.getView(R.id.text1);
        TextView text2 = holder.getView(R.id.text2);
        View view0 = holder.getView(R.id.view0);
        View view1 = holder.getView(R.id.view1);
        View view2 = holder.getView(R.id.view2);
        // Both arrays are in the same order as the indices sent to chose, so index 1 refers to
        // line1, text1 and view1 everywhere.
        TextView textViews[] = {text0, text1,text2};
        View views[] = {view0, view1, view2};
        // The click listeners are set again on every bind and replace the ones already on the
        // views.
        line0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told about the choice before the highlight changes.
                if(onChoseListenter != null){
                    onChoseListenter.chose(0);
                }
                chanceColor(0,views,textViews);
            }
        });
        line1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onChoseListenter != null){
                    onChoseListenter.chose(1);
                }
                LogUtils.E("","666");
                chanceColor(1,views,textViews);
            }
        });
        line2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onChoseListenter != null){
                    onChoseListenter.chose(2);
                }
                chanceColor(2,views,textViews);
            }
        });
    }

    /**
     * For example, position 1 shows view1 and makes text1 dark, while view0 and view2 become
     * INVISIBLE and text0 and text2 gray. Using INVISIBLE keeps the space of the hidden
     * indicators. A position outside 0 to 2 turns all three tabs gray.
     */
    private void chanceColor(int position, View[] views, TextView[] textViews) {
        for (int i = 0; i < views.length; i++) {
            if(i == position){
                views[i].setVisibility(View.VISIBLE);
                textViews[i].setTextColor(mContext.getResources().getColor(R.color.color_151515));
            }else{
                views[i].setVisibility(View.INVISIBLE);
                textViews[i].setTextColor(mContext.getResources().getColor(R.color.alivc_common_gray_999));
            }
        }
    }

    public void setOnChoseListenter(OnChoseListenter onChoseListenter) {
        this.onChoseListenter = onChoseListenter;
    }

    public interface OnChoseListenter{
        void chose(int type);
    }
}
