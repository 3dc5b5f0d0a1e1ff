package com.mivara.dancelog.views.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages of a SliderBanner. Subclasses give the page count (getCount) and build the view of each
 * page; a view is built every time its page comes into range.
 */
public abstract class BannerAdapter extends PagerAdapter {

    /**
     * Builds the page at position, 0 to getCount() - 1.
     */
    public abstract View getView(LayoutInflater inflater, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(LayoutInflater.from(container.getContext()), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
