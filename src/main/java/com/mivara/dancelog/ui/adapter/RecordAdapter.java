/*
 * Binds record rows as a delegate adapter on top of BaseDelegeteAdapter, using the item_record
 * layout and view type TYPE, with the module type from the constructor passed through to the base.
 * Binding looks up the money, time and status views and then hands off to the base. setStatus
 * colours a given TextView according to one of two status codes.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class RecordAdapter  extends BaseDelegeteAdapter {

    public final static int TYPE = 1;
    private Context mContext;
    /**
     * Status codes that setStatus understands: check and got.
     */
    public final static int STATUS_CHECK = 1;
    public final static int STATUS_GETED = 2;

    public RecordAdapter(Context context, LayoutHelper layoutHelper,int moudleType) {
        super(context, layoutHelper, R.layout.item_record, moudleType, TYPE);
        mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final TextView tv_money, status, tv_time;

        tv_money = holder.getView(R.id.tv_money);
        tv_time = holder.getView(R.id.tv_time);
        status = holder.getView(R.id.tv_status);

        // The base class's binding runs after the views have been looked up.
        super.onBindViewHolder(holder, position);
    }


    /**
     * Any status other than the two constants leaves the text colour unchanged, so a reused view
     * keeps its earlier colour.
     */
    public void setStatus(int status, TextView tv) {
        if (status == STATUS_CHECK) {
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_4AB600));
        } else if (status == STATUS_GETED) {
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF8100));
        }
    }
}
