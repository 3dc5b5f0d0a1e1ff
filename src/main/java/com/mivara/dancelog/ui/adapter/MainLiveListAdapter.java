/*
 * Lays out live rooms and course replays as one run of fixed-size cards: positions below the room
 * count bind a room, and the rest bind replays offset by that count. setList records both lists
 * and sets the item count to their combined size. Each bind resets the card's video frame, cover,
 * labels and click handlers for its kind. Only the first replay gets an inline player, through
 * OnVideoPlayLister, and only if it has an experience video. Room taps and shares go to the host's
 * OnClickListener, while replay taps open course details and replay shares open a dialog built
 * here.
 */
package com.mivara.dancelog.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ReplayInfo;
import com.mivara.dancelog.model.RoomAndClassListInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.views.MyShareDialog;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

import java.util.List;

public class MainLiveListAdapter extends BaseDelegeteAdapter {

    private Context mContext;
    /**
     * setList stores these by reference, without copying. Later changes to the caller's lists show
     * on rebind, but the item count only follows them when setList runs again.
     */
    List<RoomAndClassListInfo.DataBean.RoomListBean> roomListBeans;
    List<ReplayInfo.DataBean.ReplayListBean> replayListBeans;

    public MainLiveListAdapter(Context context, LayoutHelper layoutHelper, int viewCount) {
        super(context, layoutHelper, R.layout.item_home_main_live_list, 0, viewCount);
        this.mContext = context;
    }

    /**
     * A null list counts as zero. With 3 rooms and 2 replays the count is 5: positions 0 to 2 bind
     * rooms, and positions 3 and 4 bind replays 0 and 1.
     */
    public void setList(List<RoomAndClassListInfo.DataBean.RoomListBean> roomListBeans, List<ReplayInfo.DataBean.ReplayListBean> replayListBeans) {
        this.roomListBeans = roomListBeans;
        this.replayListBeans = replayListBeans;
        int i = 0, j = 0;
        if (this.roomListBeans != null) {
            i = this.roomListBeans.size();
        }
        if (this.replayListBeans != null) {
            j = this.replayListBeans.size();
        }
        setCount(i + j);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        RelativeLayout rl = holder.getView(R.id.rl);
        SimpleDraweeView iv = holder.getView(R.id.iv);
        TextView tv_title = holder.getView(R.id.tv_title);
        SimpleDraweeView iv_user = holder.getView(R.id.iv_user);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_room = holder.getView(R.id.tv_room);
        ImageView iv_share = holder.getView(R.id.iv_share);
        ImageView iv_livestate = holder.getView(R.id.iv_livestate);
        ImageView imageView1 = holder.getView(R.id.iv_live_mian_video);

        // Every card gets a fixed 130 by 219 dp size with a 14 dp right margin, replacing the
        // layout params the item layout gave it.
        int width = DensityUtil.dp2px(130);
        int height = DensityUtil.dp2px(219);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        param.rightMargin = DensityUtil.dp2px(14);
        rl.setLayoutParams(param);

        if (roomListBeans != null && roomListBeans.size() > 0 && position < roomListBeans.size()) {
            RoomAndClassListInfo.DataBean.RoomListBean listBean = roomListBeans.get(position);
            if (listBean != null) {
                FrameLayout frameLayout = holder.getView(R.id.video_view);
                // Rooms and replays share holders, so the room path hides the video frame, shows
                // the cover and clears any card tap handler left by a replay binding.
                frameLayout.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
                rl.setOnClickListener(null);

                iv_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the web profile only when both a token and a stored h5_url base
                        // are present. The URL is the base, HOME_HEAD, the user id, OTHER_HOME and
                        // the token, concatenated.
                        if (!TextUtils.isEmpty(LoginUtils.getToken(mContext))) {
                            EventUtil.onEvent("首页进用户首页");
                            String token = LoginUtils.getToken(mContext);
                            if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                                String url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + listBean.getUser_id() + UrlConstants.OTHER_HOME + token;
                                mContext.startActivity(WebFullActivity.actionToView(mContext, url, "", true));
                            }
                        }
                    }
                });

                // Labels are only written for non-empty values, so an empty field leaves the text
                // from the card's previous binding in place.
                if (!TextUtils.isEmpty(listBean.getLive_title())) {
                    tv_title.setText(listBean.getLive_title());
                }
                if (!TextUtils.isEmpty(listBean.getUsername())) {
                    tv_name.setText(listBean.getUsername());
                }

                // Concatenating with an empty string always gives a non-empty value, so the room
                // label is always written.
                if (!TextUtils.isEmpty("" + listBean.getRoom_id())) {
                    tv_room.setText("房号:"+listBean.getRoom_id());
                }
                if (!TextUtils.isEmpty(listBean.getHead_img())) {
                    iv_user.setImageURI(Uri.parse(listBean.getHead_img()));
                }
                // The video badge is shown for rooms with a video URL and hidden for the others.
                if (!TextUtils.isEmpty(listBean.getVideo_url())) {
                    imageView1.setVisibility(View.VISIBLE);
                } else {
                    imageView1.setVisibility(View.GONE);

                }
                // Only the exact status "on" selects the living icon. Any other non-empty status
                // shows the pre-live icon, and an empty status leaves the icon as it was.
                if (!TextUtils.isEmpty(listBean.getLive_status())) {
                    if (listBean.getLive_status().equals("on")) {
                        iv_livestate.setImageResource(R.mipmap.living);
                    } else {
                        iv_livestate.setImageResource(R.mipmap.pre_live);
                    }
                }
                try {
                    // Covers load only for values starting with http, which also admits https; any
                    // other value keeps the previous image.
                    if (!TextUtils.isEmpty(listBean.getBack_pic()) && listBean.getBack_pic().startsWith("http")) {

                        iv.setImageURI(Uri.parse(listBean.getBack_pic()));
                    }
                } catch (Exception e) {

                }
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps do nothing until an OnClickListener is set. A logged-in user's tap
                        // passes the password flag, the room id as text and the room bean, with
                        // null for the replay bean. Guests are sent to the login screen instead.
                        if (onClickListener != null) {
                            if (LoginUtils.getInstance().isLogin()) {
                                if (!TextUtils.isEmpty("" + listBean.getRoom_id())) {
                                    onClickListener.onClick(v, listBean.isPassword(), "" + listBean.getRoom_id(), listBean, null);
                                    EventUtil.onEvent("首页进直播详情");
                                }
                            } else {
                                mContext.startActivity(LoginActivity.actionToView(mContext, true));
                            }
                        }
                    }
                });
                iv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sharing a room is left entirely to the listener, with no login check
                        // here.
                        if (onClickListener != null) {
                            if (listBean != null) {
                                EventUtil.onEvent("首页直播列表分享直播");
                                onClickListener.onShare(listBean, null);
                            }
                        }
                    }
                });
            }
        }

        /**回放课程*/

        int liveSize = roomListBeans == null ? 0 : roomListBeans.size();

        // The replay index is the position minus the room count; for example, position 4 with 3
        // rooms reads replay 1. Only positions at or past the room count enter this branch, so the
        // room and replay branches never both bind one card.
        if (replayListBeans != null && replayListBeans.size() > 0
                && position >= liveSize

                ) {
            ReplayInfo.DataBean.ReplayListBean listBean = replayListBeans.get(position - liveSize);
            if (listBean != null) {

                FrameLayout frameLayout = holder.getView(R.id.video_view);
                // A replay with an experience video makes the whole card open course details. If
                // it is also the first replay (offset 0), the card shows the video frame instead
                // of the cover and passes the frame and URL to OnVideoPlayLister. Every later
                // replay shows its cover.
                if (!TextUtils.isEmpty(listBean.getExperience_video_url())) {
                    LogUtils.E("888", "video_view==" + frameLayout);
                    //限定第一个进行视频播放
                    if (position - liveSize == 0&&replayListBeans.size()>0) {
                        frameLayout.setVisibility(View.VISIBLE);
                        if (onVideoPlayLister != null
                                && !TextUtils.isEmpty(listBean.getExperience_video_url())) {
                            onVideoPlayLister.onVidePlay(frameLayout, listBean.getExperience_video_url());
                        }
                        iv.setVisibility(View.GONE);
                    } else {
                        frameLayout.setVisibility(View.GONE);
                        iv.setVisibility(View.VISIBLE);
                    }
                    rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CourseDetailActivity.start(mContext, listBean.getCourse_id(), listBean.getLesson_id(), false);
                            EventUtil.onEvent("首页回放列表进课程详情");
                        }
                    });
                } else {
                    // Without an experience video, the card falls back to the cover and loses its
                    // card-wide tap, leaving only the cover and share taps.
                    frameLayout.setVisibility(View.GONE);
                    iv.setVisibility(View.VISIBLE);
                    rl.setOnClickListener(null);
                }
                iv_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(LoginUtils.getToken(mContext))) {
                            String token = LoginUtils.getToken(mContext);
                            // The replay's course supplies the user id, so without a course or the
                            // h5_url base the tap does nothing.
                            if (listBean.getCourse() != null && !TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                                String url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + listBean.getCourse().getUser_id() + UrlConstants.OTHER_HOME + token;
                                mContext.startActivity(WebFullActivity.actionToView(mContext, url, "", true));
                            }
                        }
                    }
                });

                if (listBean.getCourse() != null) {
                    tv_title.setText(listBean.getCourse().getName());
                }

                if (listBean.getCourse() != null && !TextUtils.isEmpty(listBean.getCourse().getUsername())) {
                    tv_name.setText(listBean.getCourse().getUsername());
                }
                if (listBean.getCourse() != null && !TextUtils.isEmpty(listBean.getCourse().getHead_img())) {
                    iv_user.setImageURI(Uri.parse(listBean.getCourse().getHead_img()));
                }
                //隐藏  回放标签
                imageView1.setVisibility(View.GONE);
                // The replay icon replaces the live-state icon, and the video badge above is
                // always hidden for replays.
                iv_livestate.setImageResource(R.mipmap.image_cource_repaly);
                try {
                    if (listBean.getCourse() != null && !TextUtils.isEmpty(listBean.getCourse().getPic())) {
                        iv.setImageURI(Uri.parse(listBean.getCourse().getPic()));
                    }
                } catch (Exception e) {

                }
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening course details still requires an OnClickListener to be set,
                        // although the listener itself is not called.
                        if (onClickListener != null) {
                            CourseDetailActivity.start(mContext, listBean.getCourse_id(), listBean.getLesson_id(), false);
                            EventUtil.onEvent("首页回放列表进课程详情");
                        }
                    }
                });

                iv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            if (listBean != null) {
                                // A logged-in user whose replay has a course gets the dialog from
                                // initMyShareDialog. Without a course only the analytics events
                                // fire, and guests go to login.
                                if (LoginUtils.getInstance().isLogin()) {
                                    if (listBean.getCourse() != null) {
                                        initMyShareDialog(listBean.getCourse());
                                    }
                                    EventUtil.onEvent("课程分享");
                                    EventUtil.onEvent("首页回放列表课程分享");
                                } else {
                                    mContext.startActivity(LoginActivity.actionToView(mContext, true));
                                }
                            }
                        }
                    }
                });

            }
        }
        super.onBindViewHolder(holder, position);
    }


    /**
     * The dialog is always shown, but it is filled with the course name, picture and share URL
     * only when a token and the h5_url base both exist. The URL is the base plus COURSE, with the
     * course id and the current user's id appended as share_user_id.
     */
    public void initMyShareDialog(ReplayInfo.DataBean.ReplayListBean.CourseBean courseBean) {
        final MyShareDialog dialog;
        dialog = new MyShareDialog(mContext);
        if (!TextUtils.isEmpty(LoginUtils.getToken(mContext))
                && !TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
            String url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.COURSE + "&course_id=" + courseBean.getId() + "&share_user_id=" + App.getInstance().getUserId_2();
            ((MyShareDialog) dialog).setData(4, courseBean.getName(), courseBean.getName(), url, courseBean.getPic());
            ((MyShareDialog) dialog).setOnShareActionListener(new MyShareDialog.OnShareActionListener() {
                @Override
                public void onComplete(Dialog dialog, Platform platform) {
                }
            });
        }
        dialog.show();
    }

    /**
     * Receives the frame and URL for the single inline replay video; this adapter only hands them
     * over and plays nothing itself.
     */
    private OnVideoPlayLister onVideoPlayLister;

    public interface OnVideoPlayLister {
        void onVidePlay(FrameLayout videoView, String url);
    }

    public void setOnVideoPlayLister(OnVideoPlayLister onVideoPlayLister) {
        this.onVideoPlayLister = onVideoPlayLister;
    }

    /**
     * This adapter passes the room id string as the third argument and always null for the replay
     * bean.
     */
    public interface OnClickListener {
        void onClick(View view, boolean ispwd, String title, RoomAndClassListInfo.DataBean.RoomListBean bean, RoomAndClassListInfo.DataBean.ReplayListBean bean2);

        void onShare(RoomAndClassListInfo.DataBean.RoomListBean bean, RoomAndClassListInfo.DataBean.ReplayListBean bean2);
    }

    OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    private int pos;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };


    public interface OnClick {
        void onClick(int position);

        void onClickItem(int position);
    }

}
