/*
 * Lists music tracks in a swipeable RecyclerView and handles the actions on each row. Binding
 * numbers the rows across pages and colours each row by whether it is playing or is the most
 * recently played track, judged by the list stored under the "music_sort_near" preference. Tapping
 * a row while logged in hands the whole list to AudioPlayer, stores the tapped track in
 * preferences and opens PlayActivity. The settings icon opens a shared MusicSettingDialog whose
 * SettingListener calls doRequest or doRequestCancelCollect for favorite, like and share. On
 * success those requests update the counts in the row's MusicInfo and then refresh or remove the
 * row.
 */
package com.mivara.dancelog.ui.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.GsonUtils;
import com.daimajia.swipe.SwipeLayout;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.event.MusicEvent;
import com.mivara.dancelog.http.HttpUtils;
import com.mivara.dancelog.http.ResponseListener;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MusicInfo;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.music.PlayActivity;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.ui.views.MusicSettingDialog;
import com.mivara.dancelog.ui.views.ShareDialog;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MusicListAdapter extends BaseRecyclerAdapter<MusicInfo> {

    /**
     * When 0, swipe is on and every row counts as collected, so the collect action always cancels
     * and then removes the row from the list.
     */
    private int type;
    private MusicSettingDialog settingDialog;
    /**
     * Empty means the list has no category. That changes what a row tap stores and how the
     * recent-play highlight is chosen.
     */
    private String category_id = "";
    private String category_pic = "";
    private String category_name = "";
    /**
     * curPage and pageSize shift the shown row number, and with both at 0 numbering starts at 1.
     */
    private int curPage = 0;
    private int pageSize = 0;
    /**
     * Used only when there is no category: 1 tags a tapped track with paly_type 1, and any other
     * value tags it with 2.
     */
    private int play_type = 0;

    /**
     * @param type 为0时可侧滑，取消收藏后从列表移除
     */
    public MusicListAdapter(Context context, int type) {

        super(context);
        this.type = type;

        // One dialog serves every row, and each settings tap gives it a new listener.
        settingDialog = new MusicSettingDialog(context);
    }

    public String getNeedSava() {

        return category_id;
    }

    public void setCategoryId(String category_id, String category_pic, String category_name) {

        this.category_id = category_id;
        this.category_pic = category_pic;
        this.category_name = category_name;
    }

    public void setPalyType(int play_type) {

        this.play_type = play_type;
    }

    /**
     * Calls notifyDataSetChanged so the row numbers are recomputed at once.
     */
    public void setCurPage(int page, int pageSize) {

        this.curPage = page;
        this.pageSize = pageSize;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(layoutInflater.inflate(R.layout.music_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        // addDrag and the swipe settings are applied again on every bind because holders are
        // reused.
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.dragLayout);
        viewHolder.swipeLayout.setClickToClose(true);
        viewHolder.swipeLayout.setSwipeEnabled(type == 0);
        MusicInfo info = datas.get(position);
        viewHolder.nameTv.setText(info.name);
        // Example: position 0 on curPage 2 with pageSize 20 gives 0 + 1 + 40 = 41.
        int index = position + 1 + curPage * pageSize;
        viewHolder.tv_number.setText(index + "");
        viewHolder.tv_content.setText(StringUtils.getStrText(info.category_name));

        // 高亮正在播放或最近播放的条目
        if (!info.isPlay) {
            // Rows with isPlay set go to the last else and get colorPrimary. In this branch a row
            // that is not playing but is marked near is compared against the category of the first
            // track stored under "music_sort_near".
            if (info.isNear) {
                String neer_sort_id = "";
                String types = PreferencesUtils.getString(context,
                        "music_sort_near");
                // Reads the JSON list that the row-tap handler writes. A missing value or an empty
                // list leaves neer_sort_id empty.
                if (!TextUtils.isEmpty(types)) {
                    List<MusicInfo> sp_dataslist = JsonUtils.toList(
                            types, MusicInfo.class);
                    if (sp_dataslist != null && sp_dataslist.size() > 0) {
                        neer_sort_id = StringUtils.getStrText(
                                sp_dataslist.get(0).category_id, "");
                    }
                }
                // Here isNear is always true, so the ternaries below always pick the near tag and
                // color_feed8a. This case applies when the adapter has a category that differs
                // from the last played track's category, and the highlight shows whatever the
                // player state.
                if (!TextUtils.isEmpty(category_id)
                        && !category_id.equals(neer_sort_id)) {
                    viewHolder.tv_music_near.setVisibility(info.isNear ? View.VISIBLE
                            : View.GONE);
                    viewHolder.tv_content
                            .setTextColor(App
                                    .getContext()
                                    .getResources()
                                    .getColor(
                                            info.isNear ? R.color.color_feed8a
                                                    : R.color.text_dark_gray));
                    viewHolder.tv_number
                            .setTextColor(App
                                    .getContext()
                                    .getResources()
                                    .getColor(
                                            info.isNear ? R.color.color_feed8a
                                                    : R.color.text_dark_gray));
                    viewHolder.nameTv.setTextColor(App
                            .getContext()
                            .getResources()
                            .getColor(
                                    info.isNear ? R.color.color_feed8a
                                            : R.color.text_dark_gray));
                } else {
                    // Same category, or no category: the near row is highlighted only while the
                    // player is idle, and while it plays the row is drawn plain.
                    if (!AudioPlayer.get().isPlaying()) {
                        viewHolder.tv_music_near.setVisibility(info.isNear ? View.VISIBLE
                                : View.GONE);
                        viewHolder.tv_content
                                .setTextColor(App
                                        .getContext()
                                        .getResources()
                                        .getColor(
                                                info.isNear ? R.color.color_feed8a
                                                        : R.color.text_dark_gray));
                        viewHolder.tv_number
                                .setTextColor(App
                                        .getContext()
                                        .getResources()
                                        .getColor(
                                                info.isNear ? R.color.color_feed8a
                                                        : R.color.text_dark_gray));
                        viewHolder.nameTv.setTextColor(App
                                .getContext()
                                .getResources()
                                .getColor(
                                        info.isNear ? R.color.color_feed8a
                                                : R.color.text_dark_gray));
                    } else {
                        viewHolder.tv_music_near.setVisibility(View.GONE);
                        viewHolder.tv_content.setTextColor(App.getContext()
                                .getResources()
                                .getColor(R.color.text_dark_gray));
                        viewHolder.tv_number.setTextColor(App.getContext()
                                .getResources()
                                .getColor(R.color.text_dark_gray));
                        viewHolder.nameTv.setTextColor(App.getContext()
                                .getResources()
                                .getColor(R.color.text_dark_gray));
                    }
                }
            } else {
                // Here isNear is false, so every ternary picks GONE and text_dark_gray.
                viewHolder.tv_music_near.setVisibility(info.isNear ? View.VISIBLE
                        : View.GONE);
                viewHolder.tv_content
                        .setTextColor(App
                                .getContext()
                                .getResources()
                                .getColor(
                                        info.isNear ? R.color.color_feed8a
                                                : R.color.text_dark_gray));
                viewHolder.tv_number
                        .setTextColor(App
                                .getContext()
                                .getResources()
                                .getColor(
                                        info.isNear ? R.color.color_feed8a
                                                : R.color.text_dark_gray));
                viewHolder.nameTv.setTextColor(App.getContext().getResources()
                        .getColor(info.isNear ? R.color.color_feed8a
                                : R.color.text_dark_gray));
            }

        } else {
            // Here isPlay is true, so every ternary picks colorPrimary.
            viewHolder.tv_music_near.setVisibility(View.GONE);
            viewHolder.tv_content.setTextColor(App.getContext().getResources()
                    .getColor(info.isPlay ? R.color.colorPrimary : R.color.text_dark_gray));
            viewHolder.tv_number.setTextColor(App.getContext().getResources()
                    .getColor(info.isPlay ? R.color.colorPrimary : R.color.text_dark_gray));
            viewHolder.nameTv.setTextColor(App.getContext().getResources()
                    .getColor(info.isPlay ? R.color.colorPrimary : R.color.text_dark_gray));
        }
        // INVISIBLE, unlike GONE, keeps the icon's space, so rows with and without multi_file line
        // up.
        if (!TextUtils.isEmpty(info.multi_file)) {
            viewHolder.im_show.setVisibility(View.VISIBLE);
        } else {
            viewHolder.im_show.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Listeners are set once per holder and read getAdapterPosition when clicked, so they follow
     * whatever row the holder is bound to now.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private View settingView;
        private TextView cancelTv;
        private SwipeLayout swipeLayout;
        private View contentLayout;
        private View dragLayout;
        private TextView tv_number;
        private TextView tv_content;
        private ImageView im_show;
        private TextView tv_music_near;

        public ViewHolder(View itemView) {

            super(itemView);

            nameTv = itemView.findViewById(R.id.tv_name);
            settingView = itemView.findViewById(R.id.iv_setting);
            cancelTv = itemView.findViewById(R.id.tv_cancel);
            swipeLayout = itemView.findViewById(R.id.layout_swipe);
            contentLayout = itemView.findViewById(R.id.layout_content);
            dragLayout = itemView.findViewById(R.id.layout_drag);
            tv_number = itemView.findViewById(R.id.tv_number);
            tv_content = itemView.findViewById(R.id.tv_content);
            im_show = itemView.findViewById(R.id.im_show);
            tv_music_near = itemView.findViewById(R.id.tv_music_near);

            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned while the row is being removed or laid out again, so
                    // such clicks are ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;


                    if (LoginUtils.getInstance().isLogin()) {
                        LogUtils.w("play===>" + getAdapterPosition());

                        // Replaces the player's whole queue with this adapter's datas list and
                        // starts at the tapped index.
                        AudioPlayer.get().replaceAllAndPlay(datas, getAdapterPosition());
                        // With a category, the tapped track is tagged with it and stored as a
                        // one-item list under both the per-category key and "music_sort_near".
                        // onBindViewHolder then treats this category as the most recent one.
                        if (!TextUtils.isEmpty(category_id)) {
                            List<MusicInfo> info_list = new ArrayList<>();
                            MusicInfo info = datas.get(getAdapterPosition());
                            info.category_id = category_id;
                            info.category_name = category_name;
                            info.category_pic = category_pic;
                            info_list.add(info);

                            PreferencesUtils.putString(context, "music_sort_id"
                                    + category_id, GsonUtils.toJson(info_list));
                            PreferencesUtils.putString(context, "music_sort_near",
                                    GsonUtils.toJson(info_list));
                            // Clears isNear on every row before the redraw, so no row keeps the
                            // recent-play tag.
                            for (int i = 0; i < datas.size(); i++) {
                                MusicInfo rowInfo = datas.get(i);
                                if (rowInfo.isNear)
                                    rowInfo.isNear = false;
                            }
                            notifyDataSetChanged();

                            context.startActivity(PlayActivity
                                    .actionToView(context));
                        } else {
                            // Without a category only "music_sort_near" is written, and the stored
                            // track carries the paly_type chosen from play_type.
                            List<MusicInfo> info_list = new ArrayList<>();
                            MusicInfo info = datas.get(getAdapterPosition());
                            if (play_type == 1) {
                                info.paly_type = 1;
                            } else {
                                info.paly_type = 2;

                            }
                            info_list.add(info);

                            PreferencesUtils.putString(context,
                                    "music_sort_near", GsonUtils.toJson(info_list));
                            context.startActivity(PlayActivity
                                    .actionToView(context));

                        }

                    } else {
                        // Playing needs a login, so a logged-out user is sent to LoginActivity.
                        context.startActivity(LoginActivity.actionToView(context, true));
                    }
                }
            });
            settingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    boolean isLogin = LoginUtils.getInstance().isLogin();
                    if (isLogin) {
                        MusicInfo musicInfo = getDatas().get(getAdapterPosition());

                        if (musicInfo != null) {
                            // In type 0 lists every row counts as collected; otherwise a status of
                            // 1 means collected. SettingListener.onCollectClick uses the same
                            // test.
                            boolean isCollect = type == 0 || 1 == musicInfo.status;
                            settingDialog.setCollect(isCollect);
                            settingDialog.setPraise(musicInfo.isFavarate);
                        }

                        // Ties the shared dialog to this row's info and to the position at the
                        // moment of the tap.
                        settingDialog.setOnDialogClickListener(new SettingListener(musicInfo, getAdapterPosition()));
                        settingDialog.show();
                    } else {

                        context.startActivity(LoginActivity.actionToView(context, true));
                    }

                }
            });

            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    public String getRequestUrl(String path) {

        // Prefixes the path with the server base URL.
        return App.getInstance().getServerUrl() + path;
    }

    /**
     * 添加收藏、点赞、分享
     */
    private void doRequest(final String item_id, final String action, final int position) {

        // Any action other than favorite, like or share leaves url empty, and the method returns
        // before any request is sent.
        String url = "";
        RequestParams params = new RequestParams();
        params.put("item_id", item_id);
        params.put("product_type", "music");

        // share sets no tip, so its progress dialog has no message.
        String progressTip = "";
        // favorite posts to COLLECT_MEDIA. like and share both post to SVAE_VISIT_RECORD, and only
        // their "type" parameter tells them apart.
        if ("favorite".equals(action)) {
            progressTip = Utils.getSafeString(R.string.favorite_loading);
            url = getRequestUrl(UrlConstants.COLLECT_MEDIA);

        } else if ("like".equals(action)) {
            progressTip = Utils.getSafeString(R.string.like_loading);

            // 点赞
            params.put("type", "praise");
            url = getRequestUrl(UrlConstants.SVAE_VISIT_RECORD);
        } else if ("share".equals(action)) {

            // 分享
            params.put("type", "share");
            url = getRequestUrl(UrlConstants.SVAE_VISIT_RECORD);
        }

        ProgressDialog pd = DialogUtils.progress(context, progressTip);

        if (TextUtils.isEmpty(url))
            return;

        HttpUtils.sendRequest(context, HttpUtils.HttpMethod.POST, url, params, new ResponseListener() {
            @Override
            public void onSuccess(String api, String data, Object... obj) {

                LogUtils.i("收藏音乐：" + api + "\n" + data + "\n" + JSON.toJSONString(obj));

                // position was fixed when the dialog opened, and the row at that index is the one
                // updated.
                MusicInfo info = datas.get(position);
                String msg = "";
                if ("favorite".equals(action)) {
                    msg = Utils.getSafeString(R.string.favorite_success);
                    int count = 0;
                    // Counts are kept as Strings. A null or unparsable value counts as 0 before
                    // the increment, so "7" becomes "8" and null becomes "1".
                    try {
                        count = Integer.valueOf(info.favorite_num);
                    } catch (Exception e) {

                    }
                    info.favorite_num = String.valueOf(count + 1);
                    // status 1 marks the row as collected, so the next collect tap cancels it.
                    info.status = 1;


                } else if ("like".equals(action)) {
                    msg = Utils.getSafeString(R.string.like_success);

                    // Posts a MusicEvent with the track id on the default EventBus so other
                    // subscribers learn of the like.
                    EventBus.getDefault().post(new MusicEvent(0, 1, datas.get(position).id));

                    int count = 0;
                    try {
                        count = Integer.valueOf(info.like_num);
                    } catch (Exception e) {

                    }
                    info.like_num = String.valueOf(count + 1);
                } else if ("share".equals(action)) {
                    int count = 0;
                    try {
                        count = Integer.valueOf(info.share_num);
                    } catch (Exception e) {

                    }
                    info.share_num = String.valueOf(count + 1);
                }

                // share leaves msg empty, so a successful share shows no toast.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(context, msg);
                }
                // 刷新列表数据
                replace(info, position);
            }

            @Override
            public void onFailure(String tag, int code, String api, String data, Object... obj) {

                // share gets no error tip, so a failed share shows nothing.
                String errTip = "";
                if ("favorite".equals(action)) {
                    errTip = Utils.getSafeString(R.string.favorite_failed);

                } else if ("like".equals(action)) {
                    errTip = Utils.getSafeString(R.string.like_failed);
                }

                if (!TextUtils.isEmpty(errTip)) {
                    ToastUtils.show(context, Utils.getRespError(code, api, errTip));
                }
            }

            @Override
            public void onProgress(String fileName, long count, long current, Object... obj) {

            }

            @Override
            public void onFinish(String tag, Object... obj) {

                // onFinish closes the progress dialog that was opened before the request.
                DialogUtils.dismissDialog(pd);
            }
        });
    }

    /**
     * type_vaule decides what is cancelled. "favorite" lowers favorite_num and clears status. Any
     * other value, such as the "praise" sent by onPraiseClick, only posts a MusicEvent with the
     * item id.
     */
    private void doRequestCancelCollect(final String item_id, final int position, String type_vaule) {

        String loadTip = Utils.getSafeString(R.string.cancel_collect_loading);
        RequestParams params = new RequestParams();
        params.put("item_id", item_id);
        params.put("product_type", "music");
        params.put("type", type_vaule);
        ProgressDialog pd = DialogUtils.progress(context, loadTip);

        String url = App.getInstance().getServerUrl() + UrlConstants.CANCEL_MEDIA_COLLECT;

        HttpUtils.sendRequest(context, HttpUtils.HttpMethod.POST, url, params, new ResponseListener() {
            @Override
            public void onSuccess(String tag, String data, Object... objects) {

                String successTip = Utils.getSafeString(R.string.cancel_collect_success);
                ToastUtils.show(context, successTip);
                // 更新列表数据
                if ("favorite".equals(type_vaule)) {
                    MusicInfo info = datas.get(position);
                    int count = 0;
                    try {
                        count = Integer.valueOf(info.favorite_num);
                    } catch (Exception e) {

                    }
                    // The count is floored at 0, so "0" goes to -1 and is set back to 0.
                    count--;
                    if (count < 0) {
                        count = 0;
                    }
                    info.favorite_num = String.valueOf(count);
                    info.status = 0;
                    // Type 0 lists show only collected tracks, so the row is removed; other lists
                    // keep the row and redraw it.
                    if (type == 0) {
                        remove(info);
                    } else
                        replace(info, position);
                } else {
                    EventBus.getDefault().post(new MusicEvent(0, 2, item_id));
                }
            }

            @Override
            public void onFailure(String tag, int code, String api, String data, Object... objects) {

                String errorTip = Utils.getSafeString(R.string.cancel_collect_failed);
                ToastUtils.show(context, Utils.getRespError(code, api, errorTip));
            }

            @Override
            public void onProgress(String s, long l, long l1, Object... objects) {

            }

            @Override
            public void onFinish(String s, Object... objects) {

                DialogUtils.dismissDialog(pd);
            }
        });
    }

    /**
     * Holds the MusicInfo and position captured when the settings dialog was opened for a row.
     */
    class SettingListener implements MusicSettingDialog.OnDialogClickListener {

        private MusicInfo info;
        private int position;

        public SettingListener(MusicInfo info, int position) {

            this.info = info;
            this.position = position;
        }

        @Override
        public void onCollectClick(Dialog dialog) {

            LogUtils.i("status==>" + info.status);
            if (type == 0 || 1 == info.status) {
                doRequestCancelCollect(info.id, position, "favorite");
            } else {
                doRequest(info.id, "favorite", position);
            }
        }

        @Override
        public void onPraiseClick(Dialog dialog) {

            // isFavarate chooses the path: when true, the cancel request is sent with "praise";
            // otherwise the like request is sent with the action "like".
            if (info.isFavarate) {
                doRequestCancelCollect(info.id, position, "praise");
            } else {
                doRequest(info.id, "like", position);
            }
        }

        @Override
        public void onShareClick(Dialog dialog) {

            // Sharing needs shareObj; without it only an error toast is shown.
            if (info != null && info.shareObj != null) {
                ShareDialog shareDialog = new ShareDialog(context);
                shareDialog.setData(4, info.shareObj.title, info.shareObj.desc,
                        info.shareObj.url, info.shareObj.pic);
                shareDialog.setOnShareActionListener(new ShareDialog.OnShareActionListener() {
                    @Override
                    public void onComplete(Dialog dialog, Platform platform) {

                        // The share count goes up only after ShareDialog reports that the share
                        // completed.
                        doRequest(info.id, "share", position);
                    }
                });
                shareDialog.show();
            } else {
                String errTip = Utils.getSafeString(R.string.get_share_data_fail);
                ToastUtils.show(context, errTip);
            }
        }

        @Override
        public void onAddClick(Dialog dialog) {

            // Adds the track to the player's list without starting it, then confirms with a toast.
            AudioPlayer.get().add(info);
            String tip = Utils.getSafeString(R.string.add_play_list);
            ToastUtils.show(context, tip);
        }
    }
}
