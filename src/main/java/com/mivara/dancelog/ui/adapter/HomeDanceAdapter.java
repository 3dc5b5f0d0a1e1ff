/*
 * One-row section with a link for adjusting the user's preferred dance types. The link opens that
 * screen only for a logged-in user.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.ui.activity.ChouseFavrateDanceActivity;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.LoginUtils;

public class HomeDanceAdapter extends BaseDelegeteAdapter {



    private Context mContext;

    public HomeDanceAdapter(Context context, LayoutHelper layoutHelper,
                            int count, int type) {
        super(context, layoutHelper, R.layout.item_home_change_dance, count, type);

        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.itemView.setVisibility(visibility);

        holder.getView(R.id.tv_adjust).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the tap is ignored silently, with no prompt and no event
                // recorded.
                if(!LoginUtils.getInstance().isLogin()){
                    return;
                }
                ChouseFavrateDanceActivity.start(mContext);
                // The event is recorded after the screen is started, so only taps that pass the
                // login check are counted.
                EventUtil.onEvent("首页去调整喜欢的舞种");


            }
        });


        super.onBindViewHolder(holder,position);
    }
}
