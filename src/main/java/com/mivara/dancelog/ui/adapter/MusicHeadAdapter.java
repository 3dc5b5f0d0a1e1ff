/*
 * Shows one header row for a music list inside a vlayout delegate adapter. The row carries a
 * title, an optional "more" view that setShowMore switches on or off, and a click on the row
 * container that is passed to an optional OnClick callback.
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

/**
 * <p/>
 * 音频列表标题.
 */

public class MusicHeadAdapter extends BaseDelegeteAdapter {
    private Context mContext;
    private String mTitle;
    public boolean isShowMore=false;

/**
 * Calls notifyDataSetChanged so the row binds again and tv_more shows or hides at once.
 */
public void setShowMore(boolean isShowMore){
    this.isShowMore=isShowMore;
    notifyDataSetChanged();
    }
    /**
     * Leaves mTitle null, so on bind tv_good_head keeps whatever text the layout gives it.
     */
    public MusicHeadAdapter(Context context) {

        super(context);
        this.mContext = context;

    }

    public MusicHeadAdapter(Context context, LayoutHelper layoutHelper,
                            int marginTop, int bottom, String title) {

        super(context, layoutHelper, R.layout.item_music_head, marginTop, bottom);
        this.mTitle = title;
        this.mContext = context;

    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        super.onBindViewHolder(baseViewHolder, position);
        // visibility is inherited state and applies to the whole header row on every bind.
        baseViewHolder.itemView.setVisibility(visibility);
        TextView tvTitle = baseViewHolder.getView(R.id.tv_good_head);
        // A null or empty title skips setText, so the layout's own text stays.
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }
        if (isShowMore){
            baseViewHolder.getView(R.id.tv_more).setVisibility(View.VISIBLE);

        }else {
            baseViewHolder.getView(R.id.tv_more).setVisibility(View.GONE);

        }
        // A new listener is set on each bind, and it reads the onClick field only when clicked, so
        // a callback set after binding still fires.
        baseViewHolder.getView(R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onClick!=null){
                    onClick.onClick(view);
                }


            }
        });
    }
   public interface OnClick{
        void onClick(View view);
    }
/**
 * Stays null until setOnClick is called, and until then row clicks do nothing.
 */
OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }
}
