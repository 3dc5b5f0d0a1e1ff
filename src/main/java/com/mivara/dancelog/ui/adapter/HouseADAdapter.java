/*
 * Feeds a banner view with one inflated image page per picture of a dance room, loading each
 * picture's URL into a Drawee view.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.DanceRoomDetailInfo;
import com.mivara.dancelog.views.banner.BannerAdapter;

import java.util.List;

public class HouseADAdapter extends BannerAdapter {
    private Context context;
    private List<DanceRoomDetailInfo.DataBean.RoomBean.PicsBean> images;
    public HouseADAdapter(Context context,List<DanceRoomDetailInfo.DataBean.RoomBean.PicsBean> images) {
        this.context = context;
        this.images=images;
    }
    @Override
    public View getView(LayoutInflater mInflater, final int position) {
        // Inflated without a parent, so root layout params come from the banner rather than the
        // layout file.
        View view = LayoutInflater.from(context).inflate(R.layout.ad_house_item, null);
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.iv);
        if (images!=null){
            imageView.setImageURI(Uri.parse(images.get(position).getUrl()));
        }

        return view;
    }

    @Override
    public int getCount() {
        // A null picture list yields zero pages, so getView is never asked for one.
        return images == null ? 0 : images.size();
    }


}
