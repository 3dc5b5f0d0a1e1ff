/*
 * Turns a list of AdsInfo entries into banner pages, each loading its picture through
 * Utils.getImgUrl and reacting to a tap. A tap first opens a web page when content is non-empty
 * and not "NONE". For an "inner_jump" entry it then also opens a live or course screen, so one tap
 * can start two screens. Exceptions thrown while reading the jump data are caught and ignored.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.AdsInfo;
import com.mivara.dancelog.ui.WebActivity;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.LiveMainActivity;
import com.mivara.dancelog.utils.Utils;

import java.util.List;

/**
 * Function: 广告
 */

public class AdsAdapter extends com.mivara.dancelog.views.banner.BannerAdapter {
    /**
     * getCount reads this list's size directly, so it must not be null.
     */
    private List<AdsInfo> images;
    private Context context;

    public AdsAdapter(Context context, List<AdsInfo> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public View getView(LayoutInflater inflater, int position) {
        // Each call inflates a new page; views are not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.ad_item, null);
        SimpleDraweeView imageView = view.findViewById(R.id.iv);
        // Held final so the click listener reads the entry for this position.
        final AdsInfo info = images.get(position);
        if (!TextUtils.isEmpty(info.pic)) {
            imageView.setImageURI(Uri.parse(Utils.getImgUrl(info.pic)));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转
                if (info.content != null) {
                    String url = info.content;
                    // "NONE" marks an entry with no link, so no web page opens.
                    if (!"NONE".equals(url)) {
                        if (!TextUtils.isEmpty(url)) {
                            context.startActivity(WebActivity.actionToView(context, url, null));
                        }
                    }
                }
                try {
                    // A null type makes equals throw, and the catch below absorbs it, so such an
                    // entry only ever gets the web-page branch.
                    if (info.getType().equals("inner_jump")) {
                        if (info.getJump() != null) {
                            if (!TextUtils.isEmpty(info.getJump().getJump_to()) && info.getJump().getJump_to().equals("live")) {
                                // The anchor id is turned into a string by concatenation.
                                LiveMainActivity.start(context, info.getJump().getAnchor_id() + "");
                            }
                            if (!TextUtils.isEmpty(info.getJump().getJump_to()) && info.getJump().getJump_to().equals("course")) {
                                // A course id of 0 means no course.
                                if (info.getJump().getCourse_id() != 0) {
                                    CourseDetailActivity.start(context, info.getJump().getCourse_id(), true, "banner");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    //如果报错，没关系
                }
            }
        });
        return view;
    }

}
