/*
 * Shows music search results as one text row per entry in data, with the block count kept equal to
 * the list size. A row tap passes the entry's item_id to the OnClick callback, if one has been
 * set. The row visibility from the base class is applied to every row before it is filled.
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
import com.mivara.dancelog.model.RecomMusicInfo;

import java.util.List;

public class MusicSearchAdapter extends BaseDelegeteAdapter {

    private Context mContext;
    /**
     * The view type passed to the base class for this block.
     */
    public static final int TYPE = 222;

    public List<RecomMusicInfo.DataBean.ListBean> getData() {
        return data;
    }

    public void setData(List<RecomMusicInfo.DataBean.ListBean> data) {
        this.data = data;
        // data.size() is called here, so data must not be null. The count is updated before the
        // refresh so the layout sees the new size.
        setCount(data.size());
        notifyDataSetChanged();
    }

    public List<RecomMusicInfo.DataBean.ListBean> data;

    public MusicSearchAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.item_search_music, TYPE);
        this.mContext = context;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (mContext != null) {
            // visibility comes from the base class and is applied to every row before binding.
            holder.itemView.setVisibility(visibility);
            TextView title = (TextView) holder.getView(R.id.tv_music);

            // An empty or null list leaves the title and the click handler untouched, but the base
            // bind still runs.
            if (data != null && data.size() > 0) {
                final RecomMusicInfo.DataBean.ListBean listBean = data.get(position);
                StringBuilder sb = new StringBuilder();
                // An empty name clears the text of a recycled row.
                if (!TextUtils.isEmpty(listBean.getName())) {
                    title.setText(sb.append(listBean.getName()).toString());
                } else {
                    title.setText("");
                }

                // A new listener is set on every bind, so a recycled row always taps through to
                // the entry it now shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onClick is read when the row is tapped, so taps before setOnClick do
                        // nothing, and a later setOnClick applies to rows already bound.
                        if (listBean == null || onClick == null) {
                            return;
                        }
                        onClick.onClick(listBean.item_id);


                    }
                });


            }
        }
        // The base bind runs last on every path, even when mContext is null.
        super.onBindViewHolder(holder, position);
    }

    OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClick(int id);
    }

}
