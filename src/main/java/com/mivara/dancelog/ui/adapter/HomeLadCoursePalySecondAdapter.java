/*
 * Binds each lesson as a fixed-size card with a title, a cover image and a click that opens the
 * course detail screen. setList derives the item count from the list size, which keeps
 * list.get(pos) in range during binding. When the lesson at position 0 has a trial video URL, its
 * frame container and URL go to the listener, and the cover is hidden. That listener is installed
 * by HomeLadCoursePalyAdapter on each of its binds.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.HandpickV2CourseInfo;
import com.mivara.dancelog.model.RoomAndClassListInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.EventUtil;

import java.util.List;

public class HomeLadCoursePalySecondAdapter extends BaseDelegeteAdapter {
    private Handler handler;
    private int pos;
    List<HandpickV2CourseInfo.DataBean.LessonsBean> list;
    OnClickListener onClickListener;
    MainLiveListAdapter.OnClick onClick;
    private Context mContext;
    private OnVideoPlayLister onVideoPlayLister;

    public HomeLadCoursePalySecondAdapter(Context context, LayoutHelper layoutHelper, int presetCount) {
        super(context, layoutHelper, R.layout.item_home_main_lad_paly, 0, presetCount);
        this.mContext = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * A null list still replaces the stored reference, sets the count to zero and requests a
     * refresh.
     */
    public void setList(List<HandpickV2CourseInfo.DataBean.LessonsBean> list) {
        this.list = list;
        setCount((null == list) ? 0 : list.size());
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int pos) {

        RelativeLayout rl = holder.getView(R.id.rl);
        SimpleDraweeView iv = holder.getView(R.id.iv);
        TextView tv_title = holder.getView(R.id.tv_title);
        FrameLayout videoView = holder.getView(R.id.video_view);


        // Card size is fixed in code on every bind: 260 by 145 dp with a 14 dp right margin,
        // converted to pixels by DensityUtil. This overrides the size from the layout file.
        int height = DensityUtil.dp2px(145);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(260), height);
        lp.rightMargin = DensityUtil.dp2px(14);
        rl.setLayoutParams(lp);


        // Requires a non-null list with pos below its size. setList sets the count from the same
        // list, so the two stay in step.
        final HandpickV2CourseInfo.DataBean.LessonsBean listBean = list.get(pos);

        if (null != listBean) {
            // An empty or null name writes an empty title, so a recycled card does not keep the
            // previous lesson's title.
            if (!TextUtils.isEmpty(listBean.getName())) {
                tv_title.setText(listBean.getName());
            } else {
                tv_title.setText("");
            }

            // Any exception from parsing or setting the image URI is swallowed. When pic is empty,
            // no image is set on this bind.
            try {
                if (!TextUtils.isEmpty(listBean.getPic())) {
                    iv.setImageURI(Uri.parse(listBean.getPic()));
                }
            } catch (Exception e) {

            }

            // The listener captures this position's lesson. Tapping the card opens
            // CourseDetailActivity with its product id and lesson id, then logs an analytics
            // event.
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseDetailActivity.start(mContext, listBean.getProduct_id(), listBean.getId(), true);
                    EventUtil.onEvent("首页精选课程进课程详情");
                }
            });

            // Only the lesson at position 0 with a trial video hands its container to the listener
            // and hides the cover. Other lessons with a video show the cover. Lessons without a
            // video URL also show the cover.
            if (null != listBean.getExtra() && !TextUtils.isEmpty(listBean.getExtra().getExperience_video_url())) {
                if (pos == 0 && list.size() > 0) {
                    // The container is hidden before it is passed to the listener. The cover image
                    // is hidden right after the call.
                    videoView.setVisibility(View.GONE);
                    if (null != onVideoPlayLister) {
                        if (!TextUtils.isEmpty(listBean.getExtra().getExperience_video_url())) {
                            onVideoPlayLister.onVidePlay(videoView, listBean.getExtra().getExperience_video_url());
                        }
                    }
                    iv.setVisibility(View.GONE);
                } else {
                    videoView.setVisibility(View.GONE);
                    iv.setVisibility(View.VISIBLE);
                }
            } else {
                videoView.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
            }

        }

        // The base bind runs after the card is filled in.
        super.onBindViewHolder(holder, pos);
    }


    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    public void setOnVideoPlayLister(OnVideoPlayLister onVideoPlayLister) {
        this.onVideoPlayLister = onVideoPlayLister;
    }

    public interface OnVideoPlayLister {
        void onVidePlay(FrameLayout videoView, String path);
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnClick(MainLiveListAdapter.OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClick(int pos);

        void onClickItem(int pos);
    }

    public interface OnClickListener {
        void onShare(RoomAndClassListInfo.DataBean.RoomListBean listBean, RoomAndClassListInfo.DataBean.ReplayListBean replayListBean);

        void onClick();
    }


}
