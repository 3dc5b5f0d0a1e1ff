/*
 * Renders the music_bottem layout as one fixed vlayout cell. The constructor sets the count to one
 * so the cell shows as soon as the adapter is added, and binding is left entirely to the base
 * class.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;

public class MusicMainBottemAdapter extends BaseDelegeteAdapter {
    private Context mContext;
    RecyclerView.RecycledViewPool mRecycledViewPool;


    public MusicMainBottemAdapter(Context context, LayoutHelper layoutHelper, int viewCount, int layoutId, RecyclerView.RecycledViewPool recycledViewPool) {
        super(context, layoutHelper, R.layout.music_bottem, viewCount, layoutId);
        mRecycledViewPool = recycledViewPool;
        mContext =context;
        setCount(1);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        super.onBindViewHolder(holder, position);
    }
}
