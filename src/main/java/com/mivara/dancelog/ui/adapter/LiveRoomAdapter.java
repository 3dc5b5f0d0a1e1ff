/*
 * Feeds one RecyclerView with two lists in order: live rooms first, then replayed courses, so
 * positions at or beyond the room count map into the replay list. Callers fill it through setList,
 * addList and setReplayListBeans, and each of these triggers a full refresh. Every bind sizes the
 * card from the screen width, fills text and images, and attaches click handlers. Live cards hand
 * room taps and shares to the registered OnClickListener, while replay cards open the course
 * detail or a share dialog themselves. Avatar taps in both sections open the poster's H5 home page
 * when a login token and a stored h5_url exist.
 */
package com.mivara.dancelog.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ReplayInfo;
import com.mivara.dancelog.model.RoomListInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.views.MyShareDialog;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表适配器
 */
public class LiveRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Live rooms, occupying positions 0 to size-1; stays null until setList receives a non-null
     * list.
     */
    List<RoomListInfo.DataBean.ListBean> roomListBeans;
    /**
     * Replayed courses, shown after all live rooms; may be null, which removes that section.
     */
    List<ReplayInfo.DataBean.ReplayListBean> replayListBeans;
    private Context mContext;

    /**
     * Receives live-room taps and shares. Replay cover and share taps also do nothing while it is
     * null, though they never call it.
     */
    OnClickListener onClickListener;

    public LiveRoomAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * When no list is set yet, returns a fresh empty list that the adapter does not keep, so items
     * added to it never reach the screen.
     */
    public List<RoomListInfo.DataBean.ListBean> getDatas() {
        return roomListBeans == null ? new ArrayList<RoomListInfo.DataBean.ListBean>() : roomListBeans;
    }

    /**
     * A null list is ignored and the current rooms stay. The list is held by reference, so later
     * changes the caller makes to it show after the next refresh.
     */
    public void setList(List<RoomListInfo.DataBean.ListBean> list) {
        if (list == null) return;
        this.roomListBeans = list;
        notifyDataSetChanged();
    }

    /**
     * Unlike setList, null is accepted here and drops the replay section from getItemCount.
     */
    public void setReplayListBeans(List<ReplayInfo.DataBean.ReplayListBean> list) {
        this.replayListBeans = list;
        notifyDataSetChanged();
    }

    /**
     * Appends only when a room list already exists; before the first setList the new items are
     * dropped, though a refresh still runs.
     */
    public void addList(List<RoomListInfo.DataBean.ListBean> list) {
        if (this.roomListBeans != null && list != null)
            this.roomListBeans.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Both sections share one card layout, and the view type is not consulted.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_main, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SimpleDraweeView iv = viewHolder.iv;
        // Card height is 1.68 times half of the screen width left after a 42dp margin. For a
        // 1080px-wide screen where dp2px(42) gives 126, size is (1080-126)/2 = 477 and the height
        // is (int)(477*1.68) = 801.
        int[] resolution = DeviceUtils.getResolution(mContext);
        double size = (resolution[0] - DensityUtil.dp2px(42.0F)) / 2;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (size * 1.68));
        viewHolder.relativeLayout.setLayoutParams(lp);
        // Live-room branch, entered only when position falls inside the room list and that entry
        // is not null.
        if (roomListBeans != null && roomListBeans.size() > 0) {
            if (position < roomListBeans.size() && roomListBeans.get(position) != null) {
                final RoomListInfo.DataBean.ListBean listBean = roomListBeans.get(position);

                // Handlers are set on every bind so a reused holder never keeps a previous item's
                // listener. The avatar opens h5_url + HOME_HEAD + user id + OTHER_HOME + token in
                // WebFullActivity; with no token or an empty h5_url the tap does nothing.
                viewHolder.iv_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(LoginUtils.getToken(mContext))) {
                            String token = LoginUtils.getToken(mContext);
                            if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                                String homeUrl = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + listBean.getUser_id() + UrlConstants.OTHER_HOME + token;
                                mContext.startActivity(WebFullActivity.actionToView(mContext, homeUrl, "", true));
                            }
                        }
                    }
                });


                // Each field is written only when non-empty, so an empty value leaves whatever the
                // view already shows.
                if (!TextUtils.isEmpty(listBean.getLive_title())) {
                    viewHolder.tv_title.setText(listBean.getLive_title());
                }
                if (!TextUtils.isEmpty(listBean.getUsername())) {
                    viewHolder.tv_name.setText(listBean.getUsername());
                }
                if (!TextUtils.isEmpty(listBean.getRoom_id())) {
                    viewHolder.tv_room.setText("房号:" + listBean.getRoom_id());
                }
                if (!TextUtils.isEmpty(listBean.getHead_img())) {
                    viewHolder.iv_user.setImageURI(Uri.parse(listBean.getHead_img()));
                }
                // The video badge is visible only for rooms that carry a video URL.
                if (!TextUtils.isEmpty(listBean.getVideo_url())) {
                    viewHolder.iv_live_mian_video.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_live_mian_video.setVisibility(View.GONE);
                }
                // Status "on" shows the living icon and any other non-empty status shows the
                // upcoming icon; an empty status leaves the icon unchanged.
                if (!TextUtils.isEmpty(listBean.getLive_status())) {
                    if (listBean.getLive_status().equals("on")) {
                        viewHolder.iv_livestate.setImageResource(R.mipmap.living);
                    } else {
                        viewHolder.iv_livestate.setImageResource(R.mipmap.pre_live);
                    }
                }

                // The cover loads only from values starting with "http"; anything thrown while
                // parsing or setting it is swallowed so the rest of the bind still runs.
                try {
                    if (!TextUtils.isEmpty(listBean.getBack_pic()) && listBean.getBack_pic().startsWith("http")) {
                        viewHolder.iv.setImageURI(Uri.parse(listBean.getBack_pic()));
                    }
                } catch (Exception e) {
                }
                // With a listener set, logged-in users on a room that has a room id trigger
                // onClick with the room's password flag, and users not logged in are sent to
                // LoginActivity. With no listener the tap is ignored.
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            if (LoginUtils.getInstance().isLogin()) {
                                if (!TextUtils.isEmpty(listBean.getRoom_id())) {
                                    onClickListener.onClick(v, listBean.isPassword(), listBean.getRoom_id(), listBean);
                                }
                            } else {
                                mContext.startActivity(LoginActivity.actionToView(mContext, true));
                            }
                        }
                    }
                });


                // Sharing a live room is left entirely to the listener's onShare.
                viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            if (listBean != null)
                                onClickListener.onShare(listBean);
                        }
                    }
                });

            }

        }


        //回播
        int realPosition = roomListBeans == null ? 0 : roomListBeans.size();
        // Replay branch, where the replay index is position minus the room count. With 3 rooms and
        // 2 replays, getItemCount is 5, position 3 binds replay 0 and position 4 binds replay 1.
        if (replayListBeans != null) {
            if (position >= realPosition) {
                if (replayListBeans.get(position - realPosition) != null) {
                    final ReplayInfo.DataBean.ReplayListBean listBean = replayListBeans.get(position - realPosition);
                    if (listBean != null) {
                        // Same profile link as live rooms, but the user id comes from the nested
                        // course, so a replay without a course opens nothing.
                        viewHolder.iv_user.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(LoginUtils.getToken(mContext))) {
                                    String token = LoginUtils.getToken(mContext);
                                    if (listBean.getCourse() != null) {
                                        if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                                            String homeUrl = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + listBean.getCourse().getUser_id() + UrlConstants.OTHER_HOME + token;
                                            mContext.startActivity(WebFullActivity.actionToView(mContext, homeUrl, "", true));
                                        }
                                    }
                                }
                            }
                        });
                        if (listBean.getCourse() != null) {
                            viewHolder.tv_title.setText(listBean.getCourse().getName());
                        }
                        if(listBean.getCourse() != null&&!TextUtils.isEmpty(listBean.getCourse().getUsername())){
                            viewHolder.tv_name.setText(listBean.getCourse().getUsername());
                        }
                        if(listBean.getCourse() != null&&!TextUtils.isEmpty(listBean.getCourse().getHead_img())){
                            viewHolder.iv_user.setImageURI(Uri.parse(listBean.getCourse().getHead_img()));
                        }
                        // Replays never show the video badge and always show the replay state
                        // icon.
                        viewHolder.iv_live_mian_video.setVisibility(View.GONE);

                        viewHolder.iv_livestate.setImageResource(R.mipmap.image_live_replay);
                        try {
                            if (listBean.getCourse() != null&&!TextUtils.isEmpty(listBean.getCourse().getPic())) {
                                iv.setImageURI(Uri.parse(listBean.getCourse().getPic()));
                            }
                        } catch (Exception e) {
                        }

                        // Opens CourseDetailActivity for the replay's course_id with false,
                        // without going through the listener; the tap still needs a listener to be
                        // registered.
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onClickListener != null) {
                                    CourseDetailActivity.start(mContext, listBean.getCourse_id(),false);
                                }
                            }
                        });

                        // Logged-in users get the share dialog for the course, and an analytics
                        // event is recorded; others are sent to LoginActivity.
                        viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onClickListener != null) {
                                    if (listBean != null) {

                                        if (LoginUtils.getInstance().isLogin()) {
                                            initMyShareDialog(listBean.getCourse());
                                            EventUtil.onEvent("课程分享");
                                        } else {
                                            mContext.startActivity(LoginActivity.actionToView(mContext, true));
                                        }
                                    }

                                }
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * The dialog is always shown. Share data is set only when a token, h5_url and returnList
     * exist.
     */
    public void initMyShareDialog(ReplayInfo.DataBean.ReplayListBean.CourseBean returnList) {
        // The dialog is built before the checks, so it still opens when no share data is set.
        MyShareDialog dialog = new MyShareDialog(mContext);
        if (!TextUtils.isEmpty(LoginUtils.getToken(mContext))) {
            if (returnList != null && !TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                // Share link is h5_url + COURSE + "&course_id=" + course id + "&share_user_id=" +
                // current user id. The course name fills both title and text, and its pic is the
                // share image.
                String homeUrl = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.COURSE + "&course_id=" + returnList.getId() + "&share_user_id=" + App.getInstance().getUserId_2();
                dialog.setData(4, returnList.getName(), returnList.getName(), homeUrl, returnList.getPic());
                // The completion callback is empty, so finishing a share has no effect here.
                dialog.setOnShareActionListener(new MyShareDialog.OnShareActionListener() {
                    @Override
                    public void onComplete(Dialog mDialog, Platform platform) {
                    }
                });
            }
        }


        dialog.show();

    }


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Callbacks for live-room cards only; replay cards never call them.
     */
    public interface OnClickListener {
        void onClick(View v, boolean ispassword, String room_id, RoomListInfo.DataBean.ListBean listBean);

        void onShare(RoomListInfo.DataBean.ListBean listBean);
    }

    /**
     * Total rows are both list sizes added together, with a null list counting as zero.
     */
    @Override
    public int getItemCount() {
        int sum = (roomListBeans == null ? 0 : roomListBeans.size())
                +(replayListBeans == null ? 0 : replayListBeans.size());
        return sum;
    }

    /**
     * Every position is its own view type, so RecyclerView only reuses a holder for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the card's views once per inflation so each bind can reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        SimpleDraweeView iv;
        TextView tv_title;
        SimpleDraweeView iv_user;
        TextView tv_name;
        TextView tv_room;
        ImageView iv_share;
        ImageView iv_livestate, iv_live_mian_video;

        public ViewHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl);
            iv = (SimpleDraweeView) itemView.findViewById(R.id.iv);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_user = (SimpleDraweeView) itemView.findViewById(R.id.iv_user);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_room = (TextView) itemView.findViewById(R.id.tv_room);
            iv_share = (ImageView) itemView.findViewById(R.id.iv_share);
            iv_livestate = (ImageView) itemView.findViewById(R.id.iv_livestate);
            iv_live_mian_video = (ImageView) itemView.findViewById(R.id.iv_live_mian_video);
        }
    }
}
