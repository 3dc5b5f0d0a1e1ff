/*
 * Pages cover images for a list of videos in a ViewPager. Each page is inflated from
 * video_temp_item, loads pic into iv_cover through the shared ImageLoader, and takes its position
 * as its view id so destroyItem can find it again. replaceAll swaps in the caller's list, replace
 * and addAll change the list in place, and each calls notifyDataSetChanged.
 */
package com.mivara.dancelog.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.VideoList;
import com.mivara.dancelog.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerAdapter extends PagerAdapter {

    private List<VideoList.VideoInfo> datas = new ArrayList<>();
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View inflate = LayoutInflater.from(container.getContext()).inflate(R.layout.video_temp_item, null);
        ImageView iv = inflate.findViewById(R.id.iv_cover);
        imageLoader.displayImage(datas.get(position).pic, iv, ImageLoaderUtils.DISPLAY_OPTIONS_NULL);
        // destroyItem finds the page by this id, so each page's id is its position.
        inflate.setId(position);
        container.addView(inflate);
        return inflate;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(container.findViewById(position));
    }


    public void replaceAll(List<VideoList.VideoInfo> list) {
        // Keeps the caller's list instead of copying it, so later changes by the caller, through
        // getData, or through addAll all act on the same list.
        datas = list;
        notifyDataSetChanged();
    }

    public void replace(VideoList.VideoInfo info, int pos) {
        // Positions at or past the end are ignored.
        if (pos >= datas.size()) return;
        datas.set(pos, info);
        notifyDataSetChanged();
    }

    public void addAll(List<VideoList.VideoInfo> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public List<VideoList.VideoInfo> getData() {
        return datas;
    }
}
