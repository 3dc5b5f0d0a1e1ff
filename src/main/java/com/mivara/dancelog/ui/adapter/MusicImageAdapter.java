/*
 * Feeds AdsInfo entries into a banner carousel, one full-size, center-cropped Fresco image per
 * entry. Each image loads from the entry's pic field when there is one. A tap is routed by the
 * entry's type: "url" opens a web page with content, "inner_jump" opens a live room or a course
 * page according to jump_to, and "wxxcx_jump" opens a WeChat mini program. updateData swaps the
 * entries in place and redraws the banner.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.model.AdsInfo;
import com.mivara.dancelog.ui.WebActivity;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.LiveMainActivity;
import com.mivara.dancelog.ui.viewholder.ImageHolder;
import com.mivara.dancelog.utils.NavigationUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class MusicImageAdapter extends BannerAdapter<AdsInfo, ImageHolder> {
    private Context context;
    public MusicImageAdapter(List<AdsInfo> data, Context context) {
        super(data);
        this.context = context;
    }

    /**
     * Refills the adapter's existing mDatas list in place rather than replacing it, then redraws
     * every page.
     */
    public void updateData(List<AdsInfo> data) {
        //更新数据
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    //创建ViewHolder
    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Views are built in code, not inflated from a layout, and each one fills the banner page.
        SimpleDraweeView imageView = new SimpleDraweeView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, AdsInfo data, int position, int size) {
        //绑定数据
        if (!TextUtils.isEmpty(data.getPic())) {
            // When pic is empty no image is loaded, so a reused holder keeps the image it showed
            // before.
            String imgUrl = data.getPic();
            holder.imageView.setImageURI(Uri.parse(imgUrl));
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // content is only used when the type is "url"; an empty content makes the tap do
                // nothing for that type.
                String url = data.content;
                if (data.getType().equals("url")) {
                    if (!TextUtils.isEmpty(url))
                        context.startActivity(WebActivity.actionToView(context, url, null));
                }

                // Only the inner and mini-program jumps are inside the try, so the "url" branch
                // above runs before them and outside the catch.
                try {
                    if (data.getType().equals("inner_jump")) {
                        if (data.getJump() != null) {
                            // The two jump_to checks are separate ifs. anchor_id is turned into a
                            // String by concatenating "" before it is passed on.
                            if (!TextUtils.isEmpty(data.getJump().getJump_to()) && data.getJump().getJump_to().equals("live")) {

                                LiveMainActivity.start(context, data.getJump().getAnchor_id() + "");
                            }
                            // A course_id of 0 counts as missing, so no course page opens.
                            if (!TextUtils.isEmpty(data.getJump().getJump_to()) && data.getJump().getJump_to().equals("course") && data.getJump().getCourse_id() != 0) {

                                CourseDetailActivity.start(context, data.getJump().getCourse_id(), true, "banner");
                            }
                        }
                    } else if (data.getType().equals("wxxcx_jump")) {
                        NavigationUtils.startWechatMini(context, data.wxxcx_id, data.wxxcx_page, data.wxxcx_param);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Logs a fixed fallback text when the exception has no message.
                    String msg = e.getMessage();
                    Log.i("Exception", msg == null ? "音乐页面Banner跳转出错" : msg);
                }
            }
        });
    }

}
