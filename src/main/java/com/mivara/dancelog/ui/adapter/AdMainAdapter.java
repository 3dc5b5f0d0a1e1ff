/*
 * Turns a list of ad entries into banner pages, each showing the entry's picture and acting on a
 * tap according to the entry's type string. A "url" entry opens a web screen only for a logged-in
 * user, and the URL's content picks one of two ways to start that screen. An "inner_jump" entry
 * either passes an anchor id to the registered listener or opens a course detail screen. Only
 * course jumps go through isFastClick, whose last-click time is shared by every page of one
 * adapter.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BannerInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

import java.util.List;

/**
 * Function: 广告
 */

public class AdMainAdapter extends com.mivara.dancelog.views.banner.BannerAdapter {
    /**
     * The banner reads its page count from this list's size, so the list must be set before the
     * banner asks for it.
     */
    private List<BannerInfo.DataBean.ListBean> images;
    private Context context;
    private int type = 0;
    /**
     * Receives the anchor id for "live" jumps; while null, those taps do nothing.
     */
    private OnClickLister onClickLister;


    public AdMainAdapter(Context context, List<BannerInfo.DataBean.ListBean> images, int type) {
        this.context = context;
        this.images = images;
        this.type = type;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public View getView(LayoutInflater inflater, int position) {
        // Each call inflates a fresh page, so no view is reused between positions.
        View view = LayoutInflater.from(context).inflate(R.layout.ad_main_item, null);
        SimpleDraweeView imageView = view.findViewById(R.id.iv);
        if (images != null) {
            BannerInfo.DataBean.ListBean listBean = images.get(position);
            // A null or empty picture leaves the image view with nothing set.
            if (!TextUtils.isEmpty(listBean.getPic())) {
                imageView.setImageURI(Uri.parse(images.get(position).getPic()));
            }

            view.setOnClickListener(v -> {
                // A null content skips every branch below, so an "inner_jump" entry also needs a
                // non-null content to react to taps.
                if (listBean.getContent() != null) {
                    String content = listBean.getContent();
                    if (!TextUtils.isEmpty(listBean.getType())) {
                        if (listBean.getType().equals("url") && !TextUtils.isEmpty(content)) {
                            // A tap from a logged-out user is ignored with no feedback.
                            if (!LoginUtils.getInstance().isLogin()) {
                                return;
                            }
                            String url = UrlConstants.getMallUrls(content, LoginUtils.getToken(context));
                            // Only a URL that lacks "has_header=true" and does contain the stored
                            // "h5_url" value uses the four-argument screen start; for example, a
                            // URL with "has_header=true" always takes the first form, whatever
                            // "h5_url" holds.
                            if (url.contains("has_header=true")) {
                                context.startActivity(WebFullActivity.actionToView(false, context, url, "网页"));
                            } else {
                                if (!url.contains(PreferencesUtils.getString(context, "h5_url"))) {
                                    context.startActivity(WebFullActivity.actionToView(false, context, url, "网页"));
                                } else {
                                    context.startActivity(WebFullActivity.actionToView(context, url, "", true));
                                }
                            }
                        }
                        if (listBean.getType().equals("text")) {
                            if (!TextUtils.isEmpty(content)){

                            }
                        }
                        if (listBean.getType().equals("inner_jump")) {
                            Log.e("234", "listBean===" + listBean.getJump());
                            if (listBean.getJump() != null) {
                                // The anchor id is turned into text by string concatenation before
                                // it reaches the listener.
                                if (!TextUtils.isEmpty(listBean.getJump().getJump_to()) && listBean.getJump().getJump_to().equals("live")) {
                                    if (onClickLister != null) {
                                        onClickLister.onClick("" + listBean.getJump().getAnchor_id());
                                    }
                                }
                                if (!TextUtils.isEmpty(listBean.getJump().getJump_to()) && listBean.getJump().getJump_to().equals("course")) {
                                    // A course id of 0 counts as no course, and the tap does
                                    // nothing.
                                    if (listBean.getJump().getCourse_id() != 0) {
                                        // Throttling sits after the course checks, so only taps
                                        // that would open a course are counted and can be
                                        // rejected.
                                        if (isFastClick()) {
                                            return;
                                        }
                                        CourseDetailActivity.start(context, listBean.getJump().getCourse_id(), true, "banner");
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
        return view;
    }

    /**
     * Starts at 0, so the first call of isFastClick always returns false.
     */
    private long lastClickTime;
    private final int FAST_CLICK_DELAY_TIME = 500;//快速点击间隔
    /**
     * Returns true when less than 500 ms have passed since the previous call, and records the time
     * on every call, even a rejected one. For example, calls at 1000, 1400 and 1800 ms return
     * false, true and true, because each gap is 400 ms.
     */
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = true;
        if (time - lastClickTime < FAST_CLICK_DELAY_TIME) {
            flag = true;
        } else {
            flag = false;
        }
        lastClickTime = time;
        return flag;
    }

    public void setOnClickLister(OnClickLister onClickLister) {
        this.onClickLister = onClickLister;
    }

    /**
     * Gets the anchor id, as text, of a "live" jump.
     */
    public interface OnClickLister {
        void onClick(String mUid);
    }
}
