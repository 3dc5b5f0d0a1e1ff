/*
 * Builds one banner page per AdInfo. Each page loads its image from the address Utils.getImgUrl
 * gives for the entry's pic field. Tapping a page opens the web screen with the entry's action
 * value, except when that value is "NONE" or empty. The list is kept by reference, and the page
 * count is its size.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.AdInfo;
import com.mivara.dancelog.ui.WebActivity;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.banner.BannerAdapter;

import java.util.List;

/**
 * 广告Adapter
 */
public class AdAdapter extends BannerAdapter {

    private List<AdInfo> images;

    private Context context;

    public AdAdapter(Context context, List<AdInfo> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public View getView(LayoutInflater mInflater, final int position) {
        // With a null parent the root's layout_ attributes from ad_item are dropped and the banner
        // view decides the page size.
        View view = LayoutInflater.from(context).inflate(R.layout.ad_item, null);
        SimpleDraweeView image = (SimpleDraweeView)view.findViewById(R.id.iv);
        final AdInfo info = images.get(position);
        image.setImageURI(Uri.parse(Utils.getImgUrl(info.pic)));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = info.action_val;
                // The constant-first equals also lets a null action value reach the empty check
                // without throwing.
                if("NONE".equals(url) || TextUtils.isEmpty(url)) {
                    // 无跳转
                    return;
                }
                context.startActivity(WebActivity.actionToView(context, url, null));
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, since its size is read here.
        return images.size();
    }

}
