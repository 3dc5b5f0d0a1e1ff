/*
 * Hosts a paged music gallery in a delegate row, with pages from GalleryMusicPagerAdapter and the
 * shared DataConstants.recomMusicInfos list. Each bind builds a new pager adapter and forwards its
 * page clicks to the OnClick given through setOnClick. When the list is set, paging is turned off
 * for fewer than five tracks.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.views.MyViewPage;

public class GalleryMusicAdapter extends BaseDelegeteAdapter {

    OnClick onClick;

    public GalleryMusicAdapter(Context context) {
        super(context);

    }

    public GalleryMusicAdapter(Context context, LayoutHelper layoutHelper, int viewtype) {
        super(context, layoutHelper, R.layout.item_music_gallery, viewtype, 15);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.itemView.setVisibility(visibility);
        final MyViewPage viewPager = (MyViewPage) holder.getView(R.id.viewpager);

        viewPager.setPageMargin(DensityUtil.dp2px(16));
        final GalleryMusicPagerAdapter galleryMusicPagerAdapter = new GalleryMusicPagerAdapter();
        // The outer onClick is read when the click happens, so setOnClick may be called after
        // binding.
        galleryMusicPagerAdapter.setOnClick(new GalleryMusicPagerAdapter.OnClick() {
            @Override
            public void onClick(int position) {
                if(onClick != null){
                    onClick.onClick(position);
                }
            }
        });
        if(DataConstants.recomMusicInfos != null) {
            viewPager.setOffscreenPageLimit(2);
            // This runs after the current work in the view's queue, so the list size is read then
            // and not at bind time. For example, 4 tracks turn paging off and 5 turn it on.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if(DataConstants.recomMusicInfos.size() < 5){
                        viewPager.setScrollble(false);
                    }else{
                        viewPager.setScrollble(true);
                    }
                }
            });
            // isRresh becomes true after the first bind that has data and is not reset in this
            // class, so later binds skip this extra notify.
            if(!isRresh) {
                galleryMusicPagerAdapter.notifyDataSetChanged();
                isRresh = true;
            }
        }
        viewPager.setAdapter(galleryMusicPagerAdapter);
        super.onBindViewHolder(holder, position);
    }

    /**
     * Shared by all rows of this adapter, not kept per row.
     */
    boolean isRresh = false;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick{
        void onClick(int position);
    }
}
