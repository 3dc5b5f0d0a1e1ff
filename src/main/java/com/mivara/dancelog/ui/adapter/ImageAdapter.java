/*
 * Drives an image banner whose pages are Drawee image views, and turns a tap on a page into
 * navigation chosen by the item's type: a web page, an in-app course or group-buying screen, a
 * live room reported through onClickLister, or a WeChat mini program. Course and group-buying
 * jumps share a single 500 ms throttle held in lastClickTime, so taps on different pages still
 * count against each other.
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
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BannerInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.GroupWorkActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.viewholder.ImageHolder;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.NavigationUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<BannerInfo.DataBean.ListBean, ImageHolder> {
    private final int FAST_CLICK_DELAY_TIME = 500; // 快速点击间隔
    private long lastClickTime;
    private Context context;
    public ImageAdapter(List<BannerInfo.DataBean.ListBean> mDatas,Context context) {
        super(mDatas);
        this.context=context;
    }
    /**
     * Replaces the contents of the banner's existing list in place, so the list passed to the
     * constructor is emptied and refilled.
     */
    public void updateData(List<BannerInfo.DataBean.ListBean> list) {
        //更新数据
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Pages are built in code as full-size, center-cropped image views, so no layout resource
        // is involved.
        SimpleDraweeView imageView = new SimpleDraweeView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, BannerInfo.DataBean.ListBean listBean, int position, int size) {
        if (!TextUtils.isEmpty(listBean.getPic())){
            String pic = listBean.getPic();
            holder.imageView.setImageURI(Uri.parse(pic));
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("LOGGING",listBean.toString());
                // Any routing requires a non-null content, even for jump types that never read it.
                if (null != listBean.getContent()) {
                    String url = listBean.getContent();
                    if (!TextUtils.isEmpty(listBean.getType())) {
                        // 跳转类型为 H5 时， 判断是否需要拼接 header
                        if (listBean.getType().equals("url") && !TextUtils.isEmpty(url)){
                            if (!LoginUtils.getInstance().isLogin()){
                                return;
                            }
                            String mallUrl = UrlConstants.getMallUrls(url, LoginUtils.getToken(context));
                            if (mallUrl.contains("has_header=true")) {
                                context.startActivity(WebFullActivity.actionToView(false,context, mallUrl, "网页"));
                            } else {
                                if (!mallUrl.contains(PreferencesUtils.getString(context, "h5_url"))) {
                                    context.startActivity(WebFullActivity.actionToView(false, context, mallUrl, "网页"));
                                }else {
                                    context.startActivity(WebFullActivity.actionToView(context, mallUrl, "", true));
                                }
                            }
                        }
                        // Text items are accepted but trigger no action.
                        if (listBean.getType().equals("text")){
                            if (!TextUtils.isEmpty(url)){
                            }
                        }

                        if (listBean.getType().equals("inner_jump")){
                            Log.e("234","listBean==="+listBean.getJump());
                            if (listBean.getJump()!=null){
                                // The three jump_to checks are independent ifs, not an else chain,
                                // but since each compares against a different value at most one
                                // matches.
                                if (!TextUtils.isEmpty(listBean.getJump().getJump_to())&&listBean.getJump().getJump_to().equals("live")){
                                    if(onClickLister!=null) {
                                        onClickLister.onClick(listBean.getJump().getAnchor_id() + "");
                                    }
                                }if (!TextUtils.isEmpty(listBean.getJump().getJump_to())&&listBean.getJump().getJump_to().equals("course")){
                                    // A course id of zero means no course, so nothing opens.
                                    if(listBean.getJump().getCourse_id()!=0){
                                        if (isFastClick()) {
                                            return;
                                        }
                                        CourseDetailActivity.start(context,listBean.getJump().getCourse_id(),true,"banner");
                                    }

                                }if (!TextUtils.isEmpty(listBean.getJump().getJump_to())&&listBean.getJump().getJump_to().equals("group_buying")){
                                    if (isFastClick()) {
                                        return;
                                    }
                                    GroupWorkActivity.start(context);
                                }
                            }
                        }else if (listBean.getType().equals("wxxcx_jump")){
                            NavigationUtils.startWechatMini(context,listBean.getWxxcx_id(),listBean.getWxxcx_page(),listBean.getWxxcx_param());
                        }
                    }
                }
            }
        });


    }

    /**
     * 是否为快速点击
     */
    public boolean isFastClick() {
        // Example: with taps at 10000 ms and 10300 ms the difference of 300 is below 500, so the
        // second tap counts as fast. lastClickTime is updated even on a rejected tap, so steady
        // tapping every 300 ms stays rejected. The first call after construction compares against
        // 0 and always passes.
        long currentTime = System.currentTimeMillis();
        boolean isFastClick = currentTime - lastClickTime < FAST_CLICK_DELAY_TIME;
        lastClickTime = currentTime;
        return isFastClick;
    }
    public interface OnClickLister{
        void onClick(String content);
    }

    private OnClickLister onClickLister;
    public void setOnClickLister(OnClickLister onClickLister){
        this.onClickLister = onClickLister;
    }
}
