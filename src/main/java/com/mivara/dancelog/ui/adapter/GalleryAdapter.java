/*
 * Hosts a looping ViewPager gallery in a delegate row, with pages from GalleryPagerAdapter and the
 * shared DataConstants.RelateSchoolInfos list. Each bind creates a new pager adapter and replaces
 * the page listener. When the list is not empty, the pager starts on page 1. When scrolling stops
 * on the first or last page, the pager jumps without animation to an inner page. notifiData
 * refreshes both this row and the latest pager adapter.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.views.galleryView.ViewPagerTransform;

public class GalleryAdapter extends BaseDelegeteAdapter {

    /**
     * Holds only the adapter made by the latest bind, and this is the one notifiData refreshes.
     */
    GalleryPagerAdapter galleryPagerAdapter;

    private Context mContext;

    public GalleryAdapter(Context context, LayoutHelper layoutHelper, int count, int viewtype) {
        super(context, layoutHelper, R.layout.item_gallery, count, viewtype);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.itemView.setVisibility(visibility);
        final ViewPagerTransform viewPager = (ViewPagerTransform) holder.getView(R.id.viewpager);
        viewPager.setPageMargin(DensityUtil.dp2px(8));
        // Keeps three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        galleryPagerAdapter = new GalleryPagerAdapter(mContext);
        viewPager.setAdapter(galleryPagerAdapter);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // Removes the listener added by an earlier bind of this reused view, so listeners do not
        // pile up.
        viewPager.clearOnPageChangeListeners();
        if (DataConstants.RelateSchoolInfos != null && DataConstants.RelateSchoolInfos.size() > 0) {
            // Starting on page 1 leaves page 0 to the left, where the wrap rule below applies.
            viewPager.setCurrentItem(1, false);
            // Wrap around when the first or last page is reached so the gallery loops
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Starts from the item chosen just above, and onPageSelected then keeps it up to
                // date.
                int currentPosion = viewPager.getCurrentItem();

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPosion = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            // With 5 entries, settling on page 0 jumps to page 3, and settling on
                            // page 4 jumps to page 1.
                            if (currentPosion == 0) {
                                viewPager.setCurrentItem(DataConstants.RelateSchoolInfos.size() - 2, false);
                            } else if (currentPosion == DataConstants.RelateSchoolInfos.size() - 1) {
                                viewPager.setCurrentItem(1, false);
                            }
                            break;
                    }
                }
            });
            galleryPagerAdapter.notifyDataSetChanged();
        }

        super.onBindViewHolder(holder, position);
    }

    public void notifiData() {
        this.notifyDataSetChanged();
        if (galleryPagerAdapter != null) {
            galleryPagerAdapter.notifyDataSetChanged();
        }
    }
}
