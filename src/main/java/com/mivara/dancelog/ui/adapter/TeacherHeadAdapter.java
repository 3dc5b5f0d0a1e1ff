/*
 * Shows a section header with a title and a visible "more" label; tapping the header opens the
 * teacher list screen for the current type. setmTitle stores a new title, sets the count to 1 and
 * refreshes. setType only stores the value, since the click listener reads it at tap time.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.ui.activity.SchoolTeacherActivity;

public class TeacherHeadAdapter extends BaseDelegeteAdapter {
    private String mTitle;

    private Context mContext;
    private int type = -1;

    public TeacherHeadAdapter(Context context, LayoutHelper layoutHelper, int viewType, int count, String mTitle) {
        super(context, layoutHelper, R.layout.item_music_head, viewType, count);
        this.mTitle = mTitle;
        this.mContext = context;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
        setCount(1);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Set after the base binding so the header is shown whatever visibility that binding
        // applied.
        holder.itemView.setVisibility(View.VISIBLE);
        TextView title = (TextView) holder.getView(R.id.tv_good_head);
        // An empty or null title leaves the text as the layout or a previous bind left it.
        if (!TextUtils.isEmpty(mTitle)) {
            title.setText(mTitle);
        }
        holder.getView(R.id.tv_more).setVisibility(View.VISIBLE);
        //点击进入更多老师
        holder.getView(R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchoolTeacherActivity.start(mContext, type);
            }
        });
    }

    OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClick(View view);
    }
}
