/*
 * Shows a feed of short videos: each row holds a looping PLVideoTextureView, a cover image, the
 * author avatar, a follow toggle, counters for favorites, likes, shares, plays and comments, and
 * two progress views. onBindViewHolder fills the row from datas and starts a per-holder Runnable
 * that copies playback position and buffer percentage into the progress views every 500 ms; the
 * attach and detach callbacks stop and restart that loop. Taps on the avatar, follow, favorite,
 * like and share views read the item at the holder's current adapter position and, when the
 * context is a VideoActivity, call its request methods. Comment taps go to the OnDiscussLisenter
 * set through setonDiscussLisenter. Most actions check login first and open LoginActivity when the
 * user is signed out.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.VideoList;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.video.VideoActivity;
import com.mivara.dancelog.ui.views.GuideDialog;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.views.DelogCircleImageView;
import com.mivara.dancelog.views.DonutProgress;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

public class VideoListAdapter extends BaseRecyclerAdapter<VideoList.VideoInfo> {

    private Context mContext;
    /**
     * Receives comment taps; while it is null, tapping the comment count does nothing, not even
     * the login prompt.
     */
    private OnDiscussLisenter onDiscussLisenter;

    public VideoListAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    /**
     * Set once the first posted guide check has run; only rows bound before then post that check.
     */
    private boolean first = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.video_play_item, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        VideoList.VideoInfo videoInfo = datas.get(position);
        Glide.with(mContext).load(videoInfo.user_avatar).into(viewHolder.headIv);
        // is_follow and status are string flags: only exactly "1" selects the view, and any other
        // value, null included, leaves it unselected.
        viewHolder.attentionIv.setSelected("1".equals(videoInfo.is_follow));
        viewHolder.collectTv.setText(videoInfo.favorite_num);
        viewHolder.collectTv.setSelected("1".equals(videoInfo.status));
        viewHolder.favoriteTv.setText(videoInfo.like_num);
        viewHolder.shareTv.setText(videoInfo.share_num);
        viewHolder.playNumTv.setText(videoInfo.play_num);
        viewHolder.desTv.setText(videoInfo.content);
        viewHolder.videoView.setVideoPath(videoInfo == null ? "" : videoInfo.url);
        viewHolder.tv_video_collect.setText(videoInfo.comment_num);
        // Passes the video id as a string with the position from this bind; signed-out users are
        // sent to LoginActivity instead, but only when a listener is set.
        viewHolder.tv_video_collect.setOnClickListener(v -> {
            if (onDiscussLisenter != null) {
                if (LoginUtils.getInstance().isLogin()) {
                    onDiscussLisenter.onDiscuss(videoInfo.id + "", position);
                } else {
                    mContext.startActivity(LoginActivity.actionToView(mContext, true));
                }
            }
        });
        Glide.with(mContext).load(datas.get(position).pic).into(viewHolder.coverIv);
        // Stops any running fade and restores full opacity, because a reused holder may still have
        // its cover faded out from the previous video; the info listener fades it again for the
        // new one.
        viewHolder.coverIv.animate().cancel();
        viewHolder.coverIv.setAlpha(1f);
        if (!first) {
            // Posted so the measurement runs after layout, when getTop and getRight return real
            // values rather than zero.
            viewHolder.collectTv.post(new Runnable() {
                @Override
                public void run() {
                    int top = viewHolder.collectTv.getTop();
                    int right = viewHolder.collectTv.getRight();
                    int width = viewHolder.collectTv.getWidth();
                    if (GuideDialog.ShowGuide3) {
                        // The guide's left edge is right - width + 11dp, i.e. the view's left plus
                        // 11dp; e.g. right 1000, width 120 and 11dp as 33px gives 913.
                        showGuide3(top, right - width + DensityUtil.dp2px(11), position);
                        // Cleared so the guide is shown at most once while this static flag stays
                        // false.
                        GuideDialog.ShowGuide3 = false;
                    }
                    first = true;
                }
            });
        }
        // Removes the loop from an earlier bind of this holder; otherwise two loops would update
        // the same views.
        if (viewHolder.runnable != null) {
            viewHolder.videoView.removeCallbacks(viewHolder.runnable);
        }
        // Progress loop for this holder: it updates both progress views from the player, then
        // reposts itself.
        viewHolder.runnable = new Runnable() {
            @Override
            public void run() {
                ViewHolder viewHolder1 = (ViewHolder) holder;
                viewHolder1.runnable = this;
                long duration = viewHolder1.videoView.getDuration();
                if (duration > 0) {
                    long position = viewHolder1.videoView.getCurrentPosition();
                    // Whole percentage of the duration: e.g. 12500 ms of 50000 ms gives 25.
                    // Multiplying first keeps the result from truncating to 0, and the duration >
                    // 0 check avoids dividing by zero before the player knows the length.
                    long pos = 100 * position / duration;
                    if (viewHolder1 != null && viewHolder1.playProgress != null) {
                        viewHolder1.playProgress.setProgress((int) pos);
                    }
                    if (viewHolder1 != null && viewHolder1.progress != null) {
                        viewHolder1.progress.setProgress((int) pos);
                    }
                }
                int percent = viewHolder1.videoView.getBufferPercentage();
                viewHolder1.playProgress.setSecondaryProgress(percent);
                // Runs again every 500 ms until removeCallbacks is called on rebind or detach.
                viewHolder1.videoView.postDelayed(this, 500);
            }
        };
        viewHolder.videoView.post(viewHolder.runnable);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops the loop while the row is off screen.
        if (holder instanceof ViewHolder && ((ViewHolder) holder).runnable != null) {
            ((ViewHolder) holder).videoView.removeCallbacks(((ViewHolder) holder).runnable);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Removing first keeps the repost from leaving two copies of the loop queued.
        if (holder instanceof ViewHolder && ((ViewHolder) holder).runnable != null) {
            ((ViewHolder) holder).videoView.removeCallbacks(((ViewHolder) holder).runnable);
            ((ViewHolder) holder).videoView.post(((ViewHolder) holder).runnable);
        }
    }

    /**
     * Shows the third guide only while the GUIDE_3 preference is not true, and sets that
     * preference right after showing, so the guide appears once for the stored preferences. On
     * dismiss, the item at the dialog's reported pos is unfavorited when its status is "1" and
     * favorited otherwise, like a tap on collectTv but without the login check.
     */
    public void showGuide3(int top, int left, final int position) {
        final GuideDialog dialog = new GuideDialog(mContext);
        if (!PreferencesUtils.getBoolean(mContext, "GUIDE_3")) {
            dialog.showGuide3(top, left);
            dialog.setOnDismiss(new GuideDialog.OnDismiss() {
                @Override
                public void onDismiss(int pos) {
                    // An out-of-range pos or any other exception is ignored, so a dismiss never
                    // fails here.
                    try {
                        if (datas != null) {
                            VideoList.VideoInfo videoInfo = datas.get(pos);
                            if (videoInfo != null) {
                                if (context instanceof VideoActivity) {
                                    if ("1".equals(videoInfo.status)) {
                                        ((VideoActivity) context).doRequestCancel(videoInfo.id, pos);
                                    } else {
                                        ((VideoActivity) context).doRequestCollect(videoInfo.id,
                                                "favorite", pos);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            PreferencesUtils.putBoolean(mContext, "GUIDE_3", true);
        }
    }

    /**
     * Finds the row's views once and wires the listeners. The avatar, follow, favorite, like and
     * share listeners read the item at getAdapterPosition() at click time, so they follow the row
     * after moves, and return early on NO_POSITION.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverIv;
        private PLVideoTextureView videoView;
        private DelogCircleImageView headIv;
        private ImageView attentionIv;
        private TextView collectTv;
        private TextView favoriteTv;
        private TextView shareTv;
        private ImageView pauseIv;
        private TextView playNumTv;
        private TextView desTv;
        private ProgressBar playProgress;
        private DonutProgress progress;
        private TextView tv_video_collect;
        /**
         * The progress loop now posted for this holder, kept so rebind, detach and attach can
         * remove or repost it.
         */
        private Runnable runnable;

        public ViewHolder(View itemView) {
            super(itemView);
            coverIv = (ImageView) itemView.findViewById(R.id.iv_cover);
            videoView = (PLVideoTextureView) itemView.findViewById(R.id.texture_view);
            videoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
            // Looping keeps each clip playing while its row is shown, so the progress views wrap
            // back to the start.
            videoView.setLooping(true);
            headIv = itemView.findViewById(R.id.iv_head);
            attentionIv = itemView.findViewById(R.id.iv_attention);
            collectTv = itemView.findViewById(R.id.tv_collect);
            favoriteTv = itemView.findViewById(R.id.tv_favorite);
            shareTv = itemView.findViewById(R.id.tv_share);
            pauseIv = itemView.findViewById(R.id.iv_pause);
            playNumTv = itemView.findViewById(R.id.tv_play_num);
            desTv = itemView.findViewById(R.id.tv_des);
            playProgress = itemView.findViewById(R.id.progress_play);
            progress = itemView.findViewById(R.id.donut_progress);
            tv_video_collect = itemView.findViewById(R.id.tv_video_collect);

            // A tap anywhere on the row toggles play and pause, and shows the pause icon only
            // while paused.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView.isPlaying()) {
                        pauseIv.setVisibility(View.VISIBLE);
                        videoView.pause();
                    } else {
                        pauseIv.setVisibility(View.GONE);
                        videoView.start();
                    }
                }
            });
            //首帧优化
            videoView.setOnInfoListener(new PLOnInfoListener() {
                @Override
                public void onInfo(int what, int extra) {
                    // On this info code the cover fades to transparent, showing the video
                    // underneath; the next bind resets it to opaque.
                    if (what == 10002) {
                        if (coverIv != null) {
                            coverIv.animate().alpha(0f).start();
                        }
                    }
                }
            });
            headIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginUtils.getInstance().isLogin()) {
                        String token;
                        EventUtil.onEvent("小视频进入作者主页");
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        VideoList.VideoInfo video = datas.get(getAdapterPosition());
                        if (null == video || TextUtils.isEmpty(video.user_id)) {
                            return;
                        }
                        // The author page URL is h5_url + HOME_HEAD + user_id + OTHER_HOME +
                        // token; a missing token or h5_url leaves the tap without effect.
                        if (!TextUtils.isEmpty(token = LoginUtils.getToken(mContext))) {
                            String url;
                            if (!TextUtils.isEmpty(url = PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                                url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + video.user_id + UrlConstants.OTHER_HOME + token;
                                mContext.startActivity(WebFullActivity.actionToView(mContext, url, "", true));
                            }
                        }
                    } else {
                        context.startActivity(LoginActivity.actionToView(context, true));
                    }

                }
            });
            // Unlike the other actions there is no login check here; is_follow picks unfollow or
            // follow, and user_id must parse as an int.
            attentionIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventUtil.onEvent("小视频关注作者");
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    VideoList.VideoInfo videoInfo = datas.get(getAdapterPosition());
                    if (context instanceof VideoActivity) {
                        if ("1".equals(videoInfo.is_follow)) {
                            if (!TextUtils.isEmpty(videoInfo.user_id)) {
                                int userId = Integer.valueOf(videoInfo.user_id);
                                ((VideoActivity) context).doRequestUnNotice(userId, getAdapterPosition());
                            }
                        } else {
                            if (!TextUtils.isEmpty(videoInfo.user_id)) {
                                int userId = Integer.valueOf(videoInfo.user_id);
                                ((VideoActivity) context).doRequestNotice(userId, getAdapterPosition());
                            }
                        }
                    }
                }
            });
            // A status of "1" means the video is already favorited, so the tap cancels; any other
            // value requests a favorite.
            collectTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginUtils.getInstance().isLogin()) {
                        EventUtil.onEvent("收藏小视频");
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        VideoList.VideoInfo videoInfo = datas.get(getAdapterPosition());
                        if (context instanceof VideoActivity) {
                            if ("1".equals(videoInfo.status)) {
                                ((VideoActivity) context).doRequestCancel(videoInfo.id, getAdapterPosition());
                            } else {
                                ((VideoActivity) context).doRequestCollect(videoInfo.id,
                                        "favorite", getAdapterPosition());
                            }
                        }
                    } else {
                        context.startActivity(LoginActivity.actionToView(context, true));
                    }
                }
            });
            // Sends the like action whatever the current state; how it is applied is left to
            // VideoActivity.
            favoriteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginUtils.getInstance().isLogin()) {
                        EventUtil.onEvent("点赞小视频");
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        VideoList.VideoInfo videoInfo = datas.get(getAdapterPosition());
                        if (context instanceof VideoActivity) {
                            ((VideoActivity) context).doRequestVideoAction(videoInfo.id,
                                    "like", getAdapterPosition());
                        }
                    } else {
                        context.startActivity(LoginActivity.actionToView(context, true));
                    }
                }
            });
            // Hands the whole item and its position to VideoActivity.doShare.
            shareTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginUtils.getInstance().isLogin()) {
                        EventUtil.onEvent("分享小视频");
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        VideoList.VideoInfo videoInfo = datas.get(getAdapterPosition());
                        if (context instanceof VideoActivity) {
                            ((VideoActivity) context).doShare(videoInfo,
                                    getAdapterPosition());
                        }
                    } else {
                        context.startActivity(LoginActivity.actionToView(context, true));
                    }
                }
            });
        }
    }

    public void setonDiscussLisenter(OnDiscussLisenter onDiscussLisenter) {
        this.onDiscussLisenter = onDiscussLisenter;
    }

    /**
     * sid is the video id as a string, and position is the row position from that bind.
     */
    public interface OnDiscussLisenter {
        void onDiscuss(String sid, int position);
    }

}
