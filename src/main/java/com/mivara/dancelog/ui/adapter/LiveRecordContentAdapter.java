/*
 * Fills the visitor rows of a live record screen as a vlayout delegate section, showing each
 * visitor's name, entry time and stay duration. setDatas supplies the list, sets the row count to
 * its size and refreshes. Each bind then reads the entry at its position.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.LiveVisitReocrdInfo;

import java.util.List;

public class LiveRecordContentAdapter extends BaseDelegeteAdapter {
    public static final int TYPE = 8003;
    private Context context;
    public List<LiveVisitReocrdInfo.DataBean.ListBean> datas;

    /**
     * datas must be non-null, because its size() becomes the row count.
     */
    public void setDatas(List<LiveVisitReocrdInfo.DataBean.ListBean> datas) {
        this.datas = datas;
        setCount(datas.size());
        notifyDataSetChanged();
    }

    public LiveRecordContentAdapter(Context context, LayoutHelper helper) {
        super(context, helper, R.layout.item_live_record_content, 0, TYPE);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int i) {
        super.onBindViewHolder(holder, i);

        // Only the last row gets the rounded-bottom background; the others get the layout's plain
        // white back. This runs before the data check so it applies even without data.
        if (i == (mCount - 1)) {
            holder.getView(R.id.ll).setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white_bottom_10));
        } else {
            holder.getView(R.id.ll).setBackgroundColor(Color.WHITE);
        }
        // Rows without data keep only their background, and their text views are not updated.
        if (datas == null || datas.size() <= 0 || datas.get(i) == null) {
            return;
        }
        LiveVisitReocrdInfo.DataBean.ListBean listBean = datas.get(i);
        holder.setText(R.id.tv_name, listBean.getName());
        if (!TextUtils.isEmpty(listBean.getEnter_time())) {
            // Only the last nine characters of a long entry time are kept. A 19-character value
            // shows characters 10 to 18, while values of eight characters or fewer are shown
            // whole.
            if (listBean.getEnter_time().length() > 8) {
                holder.setText(R.id.tv_time, listBean.getEnter_time().substring(listBean.getEnter_time().length() - 9));
            } else
                holder.setText(R.id.tv_time, listBean.getEnter_time());
        } else {
            holder.setText(R.id.tv_time, "");
        }
        // The duration is built the same way as elsewhere: 1 hour 5 minutes gives "1时5分钟", and
        // zero hours with zero minutes gives an empty tv_teacher.
        StringBuilder sb = new StringBuilder();
        if (listBean.getDuration_hour() != 0) {
            sb.append(listBean.getDuration_hour());
            sb.append("时");
        }
        if (listBean.getDuration_minute() != 0) {
            sb.append(listBean.getDuration_minute());
            sb.append("分钟");
        }
        holder.setText(R.id.tv_teacher, sb.toString());

    }

}
