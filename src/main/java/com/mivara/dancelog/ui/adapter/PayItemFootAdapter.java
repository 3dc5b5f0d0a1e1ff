/*
 * Binds a single footer row that shows a fixed HTML tip string and opens the purchase agreement in
 * TextHtmlActivity when tapped. setHtml stores the agreement html and rebinds. A tap with no html
 * stored does nothing.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.ui.activity.TextHtmlActivity;

public class PayItemFootAdapter extends BaseDelegeteAdapter {
    public final static int TYPE_ITEM_FOOT = 0x02;
    private Context mContext;
    private String html;

    public void setHtml(String html) {
        this.html = html;
        notifyDataSetChanged();
    }

    public PayItemFootAdapter(Context context, LayoutHelper layoutHelper, int count) {
        super(context, layoutHelper, R.layout.item_pay_foot, count, TYPE_ITEM_FOOT);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TextView textView = holder.getView(R.id.tv_foot);
        // The tip text comes from a string resource parsed as HTML, not from the html field.
        textView.setText(Html.fromHtml(mContext.getString(R.string.text_pay_tip)));
        //打开购买协议
        holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // html is read when the tap happens, so a later setHtml takes effect even on a
                // listener attached in an earlier bind.
                if (!TextUtils.isEmpty(html)) {
                    TextHtmlActivity.start(mContext, html, "购买协议");
                }
            }
        });

        super.onBindViewHolder(holder, position);
    }

}
