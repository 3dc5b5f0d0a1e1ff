/*
 * Shows a music list under one sticky header that displays a total count, and turns row taps into
 * playback or a per-track settings menu. Tapping a row hands the whole data list to the shared
 * AudioPlayer and opens the player, or opens the login screen when nobody is logged in. The
 * settings icon reopens one MusicSettingDialog owned by the adapter, each time with a fresh
 * SettingListener bound to that row's item and position. The listener's collect, like and share
 * actions go through doRequest or doRequestCancelCollect. These post to the server behind a
 * progress dialog and, on success, update the counters of the item at the saved position and put
 * it back into the list.
 */
package com.mivara.dancelog.ui.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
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
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.recyclerview.StickyHeaderAdapter;
import com.loopj.android.http.RequestParams;

public class MusicListStickHeaderAdapter extends BaseRecyclerAdapter<MusicInfo> implements StickyHeaderAdapter<MusicListStickHeaderAdapter.ViewHolderHeader> {

    /**
     * One dialog instance serves every row. Its collect state and click listener are overwritten
     * on each settings tap, so only the row opened most recently receives the dialog's callbacks.
     */
    private MusicSettingDialog settingDialog;

    public MusicListStickHeaderAdapter(Context context) {
        super(context);
        settingDialog = new MusicSettingDialog(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.music_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        MusicInfo musicInfo = datas.get(position);
        holder1.nameTv.setText(musicInfo.name);
        // Rows whose item has isPlay set are drawn in the primary color and all others in dark
        // gray. The color is set on every bind because a recycled holder keeps the previous row's
        // color.
        int resId = musicInfo.isPlay ? R.color.colorPrimary : R.color.text_dark_gray;
        holder1.nameTv.setTextColor(App.getContext().getResources().getColor(resId));
    }

    @Override
    public ViewHolderHeader onCreateHeaderViewHolder(ViewGroup parent) {
        return new ViewHolderHeader(layoutInflater.inflate(R.layout.music_list_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(ViewHolderHeader holder, int position) {
        // The header reads total from the item at the position it is given; for example, a total
        // of 37 formats music_total with "37".
        MusicInfo info = datas.get(position);
        holder.totalTv.setText(Utils.getSafeString(R.string.music_total, String.valueOf(info.total)));
    }

    @Override
    public long getHeaderId(int position) {
        // Returning the same id for every position puts all rows in one header group, so a single
        // header covers the whole list.
        return 0;
    }

    class ViewHolderHeader extends RecyclerView.ViewHolder {
        private TextView totalTv;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            totalTv = (TextView) itemView.findViewById(R.id.tv_total);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private View settingView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            settingView = itemView.findViewById(R.id.iv_setting);

            //点击设置
            settingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click handlers take the data index as the adapter position itself.
                    // Both handlers must keep the same offset.
                    int pos = getAdapterPosition();
                    // The item is looked up in the adapter's list at tap time, so the dialog and
                    // any later request act on whatever item sits at that index now.
                    MusicInfo info = MusicListStickHeaderAdapter.this.getDatas().get(pos);
                    // Collect state is refreshed only when an item is present; with a null item
                    // the dialog keeps the collect state left by the previous row.
                    if (info != null) {
                        settingDialog.setCollect(1 == info.status);
                    }
                    // A new listener captures this row's item and position, so the dialog's
                    // buttons act on this row and not on one opened earlier.
                    settingDialog.setOnDialogClickListener(new SettingListener(info, pos));
                    settingDialog.show();
                }
            });

            //点击列表项
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When logged in, the full list replaces the player's queue and playback
                    // starts at the tapped row before the play screen opens; otherwise only the
                    // login screen opens and nothing is queued.
                    if (LoginUtils.getInstance().isLogin()) {
                        AudioPlayer.get().replaceAllAndPlay(datas,
                                getAdapterPosition());
                        context.startActivity(PlayActivity.actionToView(context));
                    } else {
                        context.startActivity(LoginActivity.actionToView(context, true));
                    }
                }
            });
        }
    }

    /**
     * Holds the item and position captured when the settings dialog was opened, and routes each
     * dialog button either to the player or to a server request for that item.
     */
    class SettingListener implements MusicSettingDialog.OnDialogClickListener {

        private MusicInfo info;
        private int position;

        public SettingListener(MusicInfo info, int position) {
            this.info = info;
            this.position = position;
        }

        @Override
        public void onAddClick(Dialog dialog) {
            // Appends the item to the player's current list without starting playback, then
            // confirms with a toast.
            AudioPlayer.get().add(info);
            ToastUtils.show(context, Utils.getSafeString(R.string.add_play_list));
        }

        @Override
        public void onCollectClick(Dialog dialog) {
            // The button toggles: status 1 marks the track as already collected and sends a
            // cancel, while any other status sends a favorite add.
            if (1 == info.status) {
                doRequestCancelCollect(info.id, position);
            } else {
                doRequest(info.id, "favorite", position);
            }
        }

        @Override
        public void onPraiseClick(Dialog dialog) {
            // Like only posts an add request; there is no cancel path for likes here.
            doRequest(info.id, "like", position);
        }

        @Override
        public void onShareClick(Dialog dialog) {
            // Sharing needs the item's shareObj; without it only an error toast is shown.
            if (info != null && info.shareObj != null) {
                final ShareDialog shareDialog = new ShareDialog(context);
                shareDialog.setData(4, info.shareObj.title, info.shareObj.desc, info.shareObj.url, info.shareObj.pic);
                shareDialog.setOnShareActionListener(new ShareDialog.OnShareActionListener() {
                    @Override
                    public void onComplete(Dialog dialog, Platform platform) {
                        // The share action is posted only after the share dialog reports
                        // completion on a platform, not when the dialog merely opens.
                        doRequest(info.id, "share", position);
                    }
                });
                shareDialog.show();
            } else {
                ToastUtils.show(context, Utils.getSafeString(R.string.get_share_data_fail));
            }
        }
    }

    /**
     * Posts a user action (favorite, like or share) for the track with this id to the add-action
     * endpoint. The position is kept so the response can update the matching list item.
     */
    private void doRequest(final String id, final String action, final int position) {
        RequestParams params = new RequestParams();
        params.put("action_id", id);
        params.put("action_model", "MUSIC");
        params.put("action_type", action);
        // Only favorite and like get loading text; share leaves msg empty, so its progress dialog
        // is created with an empty message.
        String msg = "";

        if ("favorite".equals(action)) {
            msg = Utils.getSafeString(R.string.favorite_loading);
        } else if ("like".equals(action)) {
            msg = Utils.getSafeString(R.string.like_loading);
        }

        // The dialog is dismissed in this request's onFinish callback.
        final ProgressDialog dialog = DialogUtils.progress(context, msg);

        String url = App.getInstance().getServerUrl() + UrlConstants.USERACTION_ADD_ACTION;
        HttpUtils.sendRequest(context, HttpUtils.HttpMethod.POST, url, params, new ResponseListener() {
            @Override
            public void onSuccess(String requestTag, String response, Object... args) {
                String msg = "";
                // When the response arrives, the item is read again from the list at the saved
                // position and changed in place.
                MusicInfo info = MusicListStickHeaderAdapter.this.datas.get(position);

                if ("favorite".equals(action)) {
                    msg = Utils.getSafeString(R.string.favorite_success);
                    int favoriteNum = 0;
                    try {
                        // Counters are strings, and anything Integer.valueOf cannot parse (null,
                        // empty, "1.2k") counts as 0. So "12" becomes "13" and an unparsable value
                        // becomes "1".
                        favoriteNum = Integer.valueOf(info.favorite_num);
                    } catch (Exception e) {
                    }
                    favoriteNum += 1;
                    info.favorite_num = String.valueOf(favoriteNum);
                    // Status 1 marks the track as collected, so the next collect tap in the
                    // settings dialog cancels instead of adding.
                    info.status = 1;
                } else if ("like".equals(action)) {
                    msg = Utils.getSafeString(R.string.like_success);
                    int likeNum = 0;
                    try {
                        likeNum = Integer.valueOf(info.like_num);
                    } catch (Exception e) {
                    }
                    likeNum += 1;
                    info.like_num = String.valueOf(likeNum);
                } else if ("share".equals(action)) {
                    // Shares bump share_num silently: msg stays empty, so no toast follows.
                    int shareNum = 0;
                    try {
                        shareNum = Integer.valueOf(info.share_num);
                    } catch (Exception e) {
                    }
                    shareNum += 1;
                    info.share_num = String.valueOf(shareNum);
                }

                if(!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(context, msg);
                }
                // Hands the updated item back to the adapter at the same position so the row shows
                // the new counts.
                MusicListStickHeaderAdapter.this.replace(info, position);
            }

            @Override
            public void onFailure(String requestTag, int statusCode, String response, String error, Object... args) {
                // A failed share shows nothing, because only favorite and like set a fallback
                // message.
                String msg = "";
                if ("favorite".equals(action)) {
                    msg = Utils.getSafeString(R.string.favorite_failed);
                } else if ("like".equals(action)) {
                    msg = Utils.getSafeString(R.string.like_failed);
                }

                if (!TextUtils.isEmpty(msg)) {
                    // getRespError receives the status code and response body along with the
                    // fallback text, and its result becomes the toast.
                    ToastUtils.show(context, Utils.getRespError(statusCode, response, msg));
                }
            }

            @Override
            public void onProgress(String requestTag, long bytesWritten, long totalSize, Object... args) {

            }

            @Override
            public void onFinish(String requestTag, Object... args) {
                DialogUtils.dismissDialog(dialog);
            }
        });
    }

    /**
     * Removes the favorite for this track through the cancel-action endpoint, sending the same
     * parameters as an add with action_type favorite.
     */
    private void doRequestCancelCollect(final String id, final int position) {
        RequestParams params = new RequestParams();
        params.put("action_id", id);
        params.put("action_model", "MUSIC");
        params.put("action_type", "favorite");

        String msg = Utils.getSafeString(R.string.cancel_collect_loading);

        final ProgressDialog dialog = DialogUtils.progress(context, msg);

        String url = App.getInstance().getServerUrl() + UrlConstants.USERACTION_CANCEL_ACTION;
        HttpUtils.sendRequest(context, HttpUtils.HttpMethod.POST, url, params, new ResponseListener() {
            @Override
            public void onSuccess(String requestTag, String response, Object... args) {
                String msg = Utils.getSafeString(R.string.cancel_collect_success);
                ToastUtils.show(context, msg);

                MusicInfo info = MusicListStickHeaderAdapter.this.datas.get(position);
                int favoriteNum = 0;
                try {
                    favoriteNum = Integer.valueOf(info.favorite_num);
                } catch (Exception e) {
                }
                // The count drops by one but never below zero: "5" gives "4", while "0" or an
                // unparsable value goes to -1 and is clamped back to "0".
                if (--favoriteNum < 0)
                    favoriteNum = 0;

                info.favorite_num = String.valueOf(favoriteNum);
                // Status 0 makes the next collect tap send an add again.
                info.status = 0;
                MusicListStickHeaderAdapter.this.replace(info, position);
            }

            @Override
            public void onFailure(String requestTag, int statusCode, String response, String error, Object... args) {
                String msg = Utils.getSafeString(R.string.cancel_collect_failed);
                ToastUtils.show(context, Utils.getRespError(statusCode, response, msg));
            }

            @Override
            public void onProgress(String requestTag, long bytesWritten, long totalSize, Object... args) {

            }

            @Override
            public void onFinish(String requestTag, Object... args) {
                DialogUtils.dismissDialog(dialog);
            }
        });
    }
}
