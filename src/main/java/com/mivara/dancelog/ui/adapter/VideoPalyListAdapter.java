/*
 * Binds a feed of short videos into list rows: each row shows a cover image sized for portrait or
 * landscape, the author's avatar and name, the text, and comment, favorite, like and share counts
 * with their selected states. Row actions go to one OnClickLister registered through
 * setOnClickLister. The avatar tap instead opens the author's page in WebFullActivity directly.
 * Every action except the comment tap first checks login and opens LoginActivity when the user is
 * logged out. The comment tap does nothing unless a listener is set. Click handlers look the row
 * up by getAdapterPosition at tap time and return early when the row has no position.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.source.UrlSource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.VideoList;
import com.mivara.dancelog.model.VideoReleseInfo;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;

import java.util.HashMap;

/*小视频资讯adapter*/
public class VideoPalyListAdapter extends BaseRecyclerAdapter<VideoList.VideoInfo> {
    /**
     * Receives row actions and stays null until setOnClickLister is called; the share and comment
     * handlers check it for null before calling.
     */
    private OnClickLister onClickLister;
    private Context context;
    /**
     * Map exposed through getPl_videos and setPl_videos; the setter replaces the whole map object
     * rather than merging entries into it.
     */
    private HashMap<String, VideoReleseInfo> pl_videos = new HashMap<>();

    public HashMap<String, VideoReleseInfo> getPl_videos() {
        return pl_videos;
    }

    public void setPl_videos(HashMap<String, VideoReleseInfo> pl_videos) {
        this.pl_videos = pl_videos;
    }

    /**
     * The context is kept for Glide loads and for starting activities from the click handlers.
     */
    public VideoPalyListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.video_paly_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row data comes from the inherited datas list at the bound position, while the click
        // handlers below re-read getAdapterPosition when tapped.
        VideoList.VideoInfo videoInfo = datas.get(position);
        final ViewHolder mHolder = (ViewHolder) holder;
        // The cover is center-cropped, and DiskCacheStrategy.ALL caches both the source and the
        // transformed image on disk.
        RequestOptions options = RequestOptions.centerCropTransform().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(datas.get(position).pic).apply(options).into(mHolder.coverIv);
        // Square and portrait videos get the tall frame (422 dp) and landscape videos the short
        // one (230 dp). For example, 720 wide by 1280 high takes this branch, while 1280 by 720
        // takes the else branch. Params are set on every bind because a recycled holder still
        // carries the previous row's height.
        if (videoInfo.height >= videoInfo.width) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHolder.ll_to.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = DensityUtil.dp2px(422);
            mHolder.ll_to.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHolder.ll_to.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = DensityUtil.dp2px(230);
            mHolder.ll_to.setLayoutParams(params);
        }
        //判断视频是否已关注
        if ("1".equals(videoInfo.is_follow) || StringUtils.getStrText(App.getInstance().getUserId_2()).equals(videoInfo.user_id)) {//已关注
            mHolder.tv_gz.setVisibility(View.GONE);
        } else {
            mHolder.tv_gz.setVisibility(View.VISIBLE);
        }
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(videoInfo == null ? "" : videoInfo.url);
        mHolder.iv_user_head.setImageURI(videoInfo.user_avatar);
        mHolder.tv_user_name.setText(videoInfo.username);

        // In non-release builds, a marker text is appended to the description when the url is
        // empty or lacks "mp4", which makes bad addresses visible during testing. Release builds
        // show the content unchanged.
        String urlErrorStr = "";
        if ((TextUtils.isEmpty(videoInfo.url) || !videoInfo.url.contains("mp4")) && !UrlConstants.isRelease) {
            urlErrorStr = "视频地址为null";
        }
        mHolder.tv_video_content.setText(videoInfo.content + urlErrorStr);
        // Each count is passed through StringUtils.getStrText with "0" as the fallback argument.
        mHolder.tv_vide_pl.setText(StringUtils.getStrText(videoInfo.comment_num, "0"));//评论
        mHolder.tv_favorite.setText(StringUtils.getStrText(videoInfo.favorite_num, "0"));//收藏
        // The favorite view is selected when status is "1" and the like view when praise_status is
        // "praise", so their selectors can style the active state.
        mHolder.tv_favorite.setSelected("1".equals(videoInfo.status));
        mHolder.tv_like.setText(StringUtils.getStrText(videoInfo.like_num, "0"));//点赞
        mHolder.tv_vide_share.setText(StringUtils.getStrText(videoInfo.share_num, "0"));//转发
        mHolder.tv_like.setSelected("praise".equals(videoInfo.praise_status));
        mHolder.tv_vide_pl.setText(StringUtils.getStrText(videoInfo.comment_num, "0"));
    }

    /**
     * Wires every click handler once, when the holder is created. Handlers therefore read the
     * current adapter position at tap time instead of a position captured during binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iv_user_head;
        public TextView tv_user_name, tv_video_content, tv_vide_share, tv_vide_pl, tv_gz, tv_like, tv_favorite;
        public ImageView coverIv;
        public FrameLayout pl_video;
        public RelativeLayout ll_to;

        public ViewHolder(View view) {
            super(view);
            pl_video = (FrameLayout) view.findViewById(R.id.pl_video);
            coverIv = (ImageView) view.findViewById(R.id.iv_cover);
            iv_user_head = (SimpleDraweeView) view.findViewById(R.id.iv_user_head);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            tv_video_content = (TextView) view.findViewById(R.id.tv_video_content);
            tv_vide_share = (TextView) view.findViewById(R.id.tv_vide_share);
            tv_vide_pl = (TextView) view.findViewById(R.id.tv_vide_pl);
            ll_to = (RelativeLayout) view.findViewById(R.id.ll_to);
            tv_gz = (TextView) view.findViewById(R.id.tv_gz);
            tv_like = view.findViewById(R.id.tv_like);
            tv_favorite = view.findViewById(R.id.tv_favorite);

            // Avatar tap for a logged-in user: the analytics event is recorded first, before the
            // position, item and user_id checks, so it fires even when the tap then returns early.
            iv_user_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginUtils.getInstance().isLogin()) {
                        //小视频点击头像事件
                        EventUtil.onEvent("小视频进入作者主页");
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        VideoList.VideoInfo datas_data = datas.get(getAdapterPosition());
                        if (datas_data == null) {
                            return;
                        }
                        //跳转到作者主页
                        if (TextUtils.isEmpty(datas_data.user_id)) {
                            return;
                        }
                        // Opening the page needs a non-empty token and a non-empty stored "h5_url"
                        // base; if either is missing, the tap does nothing.
                        String openId = LoginUtils.getToken(context);
                        if (!TextUtils.isEmpty(openId)) {
                            String token = openId;
                            String h5_url = "";
                            if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                                // The url is base + HOME_HEAD + user_id + OTHER_HOME + token. For
                                // example, base B, user 42 and token T give B + HOME_HEAD + "42" +
                                // OTHER_HOME + "T".
                                h5_url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + datas_data.user_id + UrlConstants.OTHER_HOME + token;
                                context.startActivity(WebFullActivity.actionToView(context, h5_url, "", true));
                            }
                        }

                    } else {
                        context.startActivity(LoginActivity.actionToView(context, true));
                    }
                }
            });

            // Share logs its event, then hands the item and its current position to onShare.
            tv_vide_share.setOnClickListener(v -> {
                if (LoginUtils.getInstance().isLogin()) {
                    //小视频分享按钮点击
                    EventUtil.onEvent("分享小视频");
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    VideoList.VideoInfo datas_data = datas.get(getAdapterPosition());
                    if (onClickLister != null) {
                        onClickLister.onShare(datas_data, getAdapterPosition());
                    }
                } else {
                    context.startActivity(LoginActivity.actionToView(context, true));
                }
            });

            // Comment passes the item id as text (id + "" converts it) together with the position
            // to onDiscuss.
            tv_vide_pl.setOnClickListener(v -> {
                if (onClickLister != null) {
                    if (LoginUtils.getInstance().isLogin()) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        VideoList.VideoInfo datas_data = datas.get(getAdapterPosition());
                        onClickLister.onDiscuss(datas_data.id + "", getAdapterPosition());
                    } else {
                        context.startActivity(LoginActivity.actionToView(context, true));
                    }
                }
            });

            // Follow forwards the item to onFollow. This adapter never changes tv_gz here, so the
            // button only changes after the host updates the data and the row is rebound.
            tv_gz.setOnClickListener(v -> {
                if (LoginUtils.getInstance().isLogin()) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    VideoList.VideoInfo datas_data = datas.get(getAdapterPosition());
                    onClickLister.onFollow(datas_data, getAdapterPosition());
                } else {
                    context.startActivity(LoginActivity.actionToView(context, true));
                }
            });

            // Like forwards the item to onLike. The selected state and count shown here change
            // only on the next bind.
            tv_like.setOnClickListener(v -> {
                if (LoginUtils.getInstance().isLogin()) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    VideoList.VideoInfo datas_data = datas.get(getAdapterPosition());
                    onClickLister.onLike(datas_data, getAdapterPosition());
                } else {
                    context.startActivity(LoginActivity.actionToView(context, true));
                }
            });
            // Favorite forwards the item to onFavarite. As with like, the row shows new values
            // only after a rebind.
            tv_favorite.setOnClickListener(v -> {
                if (LoginUtils.getInstance().isLogin()) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    VideoList.VideoInfo datas_data = datas.get(getAdapterPosition());
                    onClickLister.onFavarite(datas_data, getAdapterPosition());
                } else {
                    context.startActivity(LoginActivity.actionToView(context, true));
                }
            });
        }
    }

    public void setOnClickLister(OnClickLister onClickLister) {
        this.onClickLister = onClickLister;
    }

    /**
     * Callback contract for row actions; each call receives the adapter position current at the
     * moment of the tap.
     */
    public interface OnClickLister {
        void onClick(int position);
        void onDiscuss(String id, int position);
        void onFavarite(VideoList.VideoInfo info, int position);
        void onFollow(VideoList.VideoInfo info, int position);
        void onLike(VideoList.VideoInfo info, int position);
        void onShare(VideoList.VideoInfo info, int position);
    }
}
