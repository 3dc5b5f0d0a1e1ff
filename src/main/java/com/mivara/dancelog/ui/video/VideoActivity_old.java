/*
 * Plays a vertical feed of videos, one per page of a VerticalViewPager backed by
 * VideoPagerAdapter, with a single play layout (player, cover, counters, action buttons) moved
 * onto whichever page comes to rest. The feed comes from the launching intent or from paged list
 * requests: pull-down reloads page 1 and pull-up appends the next page. Follow, collect, like and
 * share taps go through the inherited sendRequest; the values passed after the loading text come
 * back in order in obj, where the url picks the branch and updateVideo changes the cached item and
 * the visible counters. The add button opens a menu that runs album picking or recording after
 * EasyPermissions confirms the needed permissions.
 */
package com.mivara.dancelog.ui.video;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.Platform;

import com.mivara.dancelog.Config;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MenuInfo;
import com.mivara.dancelog.model.VideoList;
import com.mivara.dancelog.ui.adapter.VideoPagerAdapter;
import com.mivara.dancelog.ui.user.UserDetailActivity;
import com.mivara.dancelog.ui.views.ListDialog;
import com.mivara.dancelog.ui.views.ShareDialog;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.utils.photos.PhotoUtils;
import com.mivara.dancelog.views.DelogCircleImageView;
import com.mivara.dancelog.views.pullToRefreshView.PullToRefreshBase;
import com.mivara.dancelog.views.pullToRefreshView.PullToRefreshVerticalViewPager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 完全自定义播放界面
 */
public class VideoActivity_old extends BaseActivity implements View.OnClickListener,
        PLOnErrorListener, PLOnInfoListener, PLOnPreparedListener, PLOnCompletionListener,
        ViewPager.PageTransformer, ViewPager.OnPageChangeListener, EasyPermissions.PermissionCallbacks {
    /**
     * Items per list request; onRequestSuccess also divides the server total by it to get
     * totalPage, e.g. total 25 gives ceil(25 / 10.0) = 3 pages.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Matched in onActivityResult to handle a video picked through doVideoAlbum.
     */
    private static final int REQUESTCODE_VIDEO = 11;//视频相册
    private static final int REQUESTCODE_VIDEO_CAPTURE = 13;//拍摄视频
    private VerticalViewPager mViewPager;
    private VideoPagerAdapter adapter;
    private View mPlayLayout;
    private PullToRefreshVerticalViewPager refreshLayout;
    /**
     * Only seeds the adapter at startup; after that the adapter's data is what every handler reads
     * and updates.
     */
    private List<VideoList.VideoInfo> list;
    /**
     * Starting page from the intent, clamped to 0 in initView when it falls outside the list.
     */
    private int position = 0;

    /**
     * Recreated by initPlayView each time a different page settles, and null until the first one
     * does, which is why pause, reStart and onDestroy check it first.
     */
    private PLVideoTextureView mVideoView;
    /**
     * Set by onPageSelected and compared in transformPage with each page root's view id, so the
     * play layout only moves when a root's id equals its page index.
     */
    private int mCurrentItem;
    private ImageLoader mImageLoader;
    private ImageView coverIv;
    private DelogCircleImageView headIv;
    private ImageView attentionIv;
    private TextView collectTv;
    private TextView favoriteTv;
    private TextView shareTv;
    private ImageView pauseIv;
    private TextView playNumTv;
    private TextView desTv;
    /**
     * Screen width and height from DeviceUtils, used as the cover image's maximum size.
     */
    private int pWidth;
    private int pHeight;

    /**
     * Built once by initListDialog and shown again on each tap of the add button.
     */
    private ListDialog listDialog;
    /**
     * Rebuilt on every share tap so its data and listener always belong to the item being shown.
     */
    private ShareDialog shareDialog;
    /**
     * Permissions checked before opening the video album (request code 44444).
     */
    private String[] permsVideoAlbum = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Permissions checked before recording (request code 33333); all three must be held.
     */
    private String[] permsVideo = {
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};
    private File videoTempFile;
    /**
     * Index of the page that currently hosts the play layout; starting at -1 means the first page
     * to settle, index 0 included, always counts as new.
     */
    private int mPlayItemId = -1;

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_layout_old);
        findViews();
        initView();
    }

    private void findViews() {

        refreshLayout = (PullToRefreshVerticalViewPager) findViewById(R.id.pull_refresh_viewpager);
        mViewPager = refreshLayout.getRefreshableView();
        // OnRefreshListener2 gives separate callbacks for pulling down and pulling up.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<VerticalViewPager>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<VerticalViewPager> refreshView) {
                // Resetting to page 1 makes initData replace the adapter's content instead of
                // appending to it.
                currentPage = 1;
                // false means no loading text, and empty or failed results then produce a toast.
                doRequestList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<VerticalViewPager> refreshView) {
                // currentPage was already advanced by the last non-empty response, so this fetches
                // the following page and initData appends it.
                doRequestList(false);
            }
        });
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
    }

    private void initView() {
        // Absent when launched through actionToView(Context); the null check below then triggers a
        // fetch.
        list = (ArrayList<VideoList.VideoInfo>) getIntent().getSerializableExtra("list");
        position = getIntent().getIntExtra("position", 0);

        pWidth = DeviceUtils.getResolution(this)[0];
        pHeight = DeviceUtils.getResolution(this)[1];

        mImageLoader = ImageLoader.getInstance();

        adapter = new VideoPagerAdapter();
        mViewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one attached, so transformPage keeps
        // receiving them while scrolling.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(this);
        // The activity is its own page transformer: it uses the callback to move the play layout
        // between pages rather than to animate them.
        mViewPager.setPageTransformer(false, this);

        initListDialog();

        // With nothing passed in, the first page is requested with a loading message; otherwise
        // the passed list is shown starting at the clamped position, e.g. position 5 with 3 items
        // opens page 0.
        if (null == list || list.size() <= 0) {
            doRequestList(true);
        } else {
            initData(list);
            mViewPager.setCurrentItem(position < 0 || position >= list.size() ? 0 : position);
        }
    }

    /**
     * Inflates a fresh play layout for each newly settled page and rebinds every view field and
     * listener to it. The null parent leaves it unattached, so transformPage can add it to any
     * page root.
     */
    private void initPlayView() {
        mPlayLayout = LayoutInflater.from(this).inflate(R.layout.video_play_item, null);

        coverIv = (ImageView) mPlayLayout.findViewById(R.id.iv_cover);

        // The cover shows a copy of the page's own cover image, capped at the screen size.
        coverIv.setMaxHeight(pHeight);
        coverIv.setMaxWidth(pWidth);

        mVideoView = (PLVideoTextureView) mPlayLayout.findViewById(R.id.texture_view);
        mVideoView.setDisplayAspectRatio(1);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);

        // Looping makes a finished clip replay on the same page.
        mVideoView.setLooping(true);

        mPlayLayout.setOnClickListener(this);

        headIv = (DelogCircleImageView) mPlayLayout.findViewById(R.id.iv_head);
        attentionIv = (ImageView) mPlayLayout.findViewById(R.id.iv_attention);
        collectTv = (TextView) mPlayLayout.findViewById(R.id.tv_collect);
        favoriteTv = (TextView) mPlayLayout.findViewById(R.id.tv_favorite);
        shareTv = (TextView) mPlayLayout.findViewById(R.id.tv_share);
        pauseIv = (ImageView) mPlayLayout.findViewById(R.id.iv_pause);
        playNumTv = (TextView) mPlayLayout.findViewById(R.id.tv_play_num);
        desTv = (TextView) mPlayLayout.findViewById(R.id.tv_des);

        // The pause overlay is clickable so one tap on it toggles playback through onClick.
        mPlayLayout.findViewById(R.id.iv_pause).setOnClickListener(this);

        headIv.setOnClickListener(this);
        attentionIv.setOnClickListener(this);
        collectTv.setOnClickListener(this);
        favoriteTv.setOnClickListener(this);
        shareTv.setOnClickListener(this);
    }

    /**
     * Fills the play layout's counters and follow/collect states from the item's string fields,
     * then sets the video path. Playback itself only starts later, in onPrepared.
     */
    private void initPlayData(VideoList.VideoInfo v) {
        mImageLoader.displayImage(v.user_avatar, headIv);
        // is_follow and status use "1" for the active state, the same values updateVideo writes
        // back.
        attentionIv.setSelected("1".equals(v.is_follow));
        collectTv.setText(v.favorite_num);
        collectTv.setSelected("1".equals(v.status));
        favoriteTv.setText(v.like_num);
        shareTv.setText(v.share_num);
        playNumTv.setText(v.play_num);
        desTv.setText(v.content);

        mVideoView.setVideoPath(null == v ? "" : v.url);
        LogUtils.w("initPlayData=================>");
    }

    @Override
    public void onCompletion() {
        LogUtils.w("onCompletion=============>");
    }

    @Override
    public boolean onError(int errorCode) {
        LogUtils.w("onError=======>" + errorCode);
        boolean handled = true;
        return handled;
    }


    /**
     * Playback starts only here, once the path from initPlayData is prepared, and the pause
     * overlay is hidden to match.
     */
    @Override
    public void onPrepared(int preparedTime) {
        LogUtils.w("onPrepared=============>");
        if (null != mVideoView) {
            pauseIv.setVisibility(View.GONE);
            mVideoView.start();
        }
    }

    /**
     * transformPage makes the copied cover visible on each new play layout, and only this callback
     * hides it, so every other info code leaves the cover showing.
     */
    @Override
    public void onInfo(int what, int extra) {
        // hide the cover once the player reports info code 10002
        if (what == 10002) {
            coverIv.setVisibility(View.GONE);
        }
    }

    /**
     * Called for each attached page during scrolls, with position as the page's offset from the
     * current one (0 when centred, negative when it has moved off upward). It detaches play views
     * from pages scrolled past, and when the current page rests exactly at 0 it stops the old
     * player, builds a new play layout, attaches it to that page root and loads its item.
     */
    @Override
    public void transformPage(View view, float position) {
        ViewGroup root = (ViewGroup) view;

        // Only pages at a negative offset that are not the current item lose any child with id
        // layout_play.
        if (position < 0 && root.getId() != mCurrentItem) {
            View layout = root.findViewById(R.id.layout_play);
            if (null != layout && null != layout.getParent() && layout.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) layout.getParent();
                parent.removeView(layout);
            }
        }

        // Exact comparison with 0 means the switch happens only once the scroll has fully settled
        // on the selected page.
        if (root.getId() == mCurrentItem && position == 0) {
            // Repeated callbacks at offset 0 for the same page are skipped by this guard, so the
            // player is not rebuilt while it plays.
            if (mCurrentItem != mPlayItemId) {
                if (null != mVideoView) {
                    // The previous page's player is stopped before its layout is discarded, so two
                    // clips never play at once.
                    mVideoView.stopPlayback();
                }

                if (null != mPlayLayout && null != mPlayLayout.getParent() && mPlayLayout.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) mPlayLayout.getParent();
                    parent.removeView(mPlayLayout);
                }
                initPlayView();
                // Added last, so the play layout is drawn above the page's own content.
                root.addView(mPlayLayout);
                coverIv.setVisibility(View.VISIBLE);
                // The page's own cover is copied into the play layout so the first frame area is
                // not blank while the video loads.
                ImageView cover = (ImageView) root.findViewById(R.id.iv_cover);
                if (null != cover.getDrawable()) {
                    coverIv.setImageDrawable(cover.getDrawable());
                }
                LogUtils.i("transformPage=================>");

                initPlayData(adapter.getData().get(mCurrentItem));

                // Recording the index here is what the guard above checks on later callbacks.
                mPlayItemId = mCurrentItem;
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Only records the index; the play layout moves later, when transformPage sees this page at
     * offset 0.
     */
    @Override
    public void onPageSelected(int i) {
        LogUtils.i("onPageSelected=========================>");
        mCurrentItem = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Menu ids "1" (album) and "2" (record) lead to permission checks; "0" matches neither branch,
     * so the cancel entry starts nothing.
     */
    private void initListDialog() {
        listDialog = new ListDialog(this);
        List<MenuInfo> temp = new ArrayList<MenuInfo>();
        temp.add(new MenuInfo("1", getString(R.string.upload_video)));//从相册上传
        temp.add(new MenuInfo("2", getString(R.string.shoot_video)));//拍摄
        temp.add(new MenuInfo("0", getString(R.string.cancel)));
        listDialog.setData(temp);

        listDialog.setOnDialogClickListener(new ListDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dialog, MenuInfo menu) {
                if ("1".equals(menu.id)) {
                    requestAlbumPermissions();//相册
                } else if ("2".equals(menu.id)) {
                    requestCameraPermissions();//相机
                }
            }
        });
    }


    /**
     * The picked video comes back to onActivityResult under REQUESTCODE_VIDEO.
     */
    private void doVideoAlbum() {
        PhotoUtils.toVideoAlbum(this, REQUESTCODE_VIDEO);
    }

    /**
     * Creates the Config.VIDEO_PATH directory if it does not exist, then opens RecordActivity.
     */
    private void doVideoCapture() {
        File file = new File(Config.VIDEO_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        startActivity(RecordActivity.actionToView(this));
    }

    /**
     * 33333 ties this method, the permission request and the callbacks below together, so the same
     * number must be used in all three places.
     */
    @AfterPermissionGranted(33333)
    public void requestCameraPermissions() {

        if (EasyPermissions.hasPermissions(this, permsVideo)) {
            doVideoCapture();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.photographing_authority),
                    33333, permsVideo);
        }
    }

    /**
     * 44444 plays the same role for the album flow as 33333 does for recording.
     */
    @AfterPermissionGranted(44444)
    public void requestAlbumPermissions() {

        if (EasyPermissions.hasPermissions(this, permsVideoAlbum)) {
            doVideoAlbum();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.open_album_authority),
                    44444, permsVideoAlbum);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (33333 == requestCode) {
            doVideoCapture();
        } else if (44444 == requestCode) {
            doVideoAlbum();
        }
    }

    /**
     * The settings dialog is shown only while the permission set for that code is still
     * incomplete, e.g. refusing just RECORD_AUDIO out of the three recording permissions still
     * shows it.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if ((33333 == requestCode && !EasyPermissions.hasPermissions(this, permsVideo))
                || (44444 == requestCode && !EasyPermissions.hasPermissions(this, permsVideoAlbum))) {

            //权限拒绝
            DialogUtils.dialogBuilder(this, getString(R.string.apply_permissions),
                    getString(R.string.video_open_settings, getString(R.string.app_name)),
                    getString(R.string.go_to_set), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(VideoActivity_old.this);
                        }
                    }, getString(R.string.cancel), null);
        }
    }

    /**
     * Passing the result to EasyPermissions is what drives onPermissionsGranted,
     * onPermissionsDenied and the annotated methods.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The item is looked up by the pager's current index, and that index travels with the request
     * so the response updates the same item even if the user pages on in the meantime.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.iv_add:
                listDialog.show();
                break;
            // A followed author ("1") is unfollowed; any other value sends a follow request.
            case R.id.iv_attention: {
                VideoList.VideoInfo attentionInfo = adapter.getData().get(mViewPager.getCurrentItem());
                if (null != attentionInfo) {
                    if ("1".equals(attentionInfo.is_follow)) {
                        doRequestAttentionCancel(attentionInfo.user_id, mViewPager.getCurrentItem());
                    } else {
                        doRequestAttentionAdd(attentionInfo.user_id, mViewPager.getCurrentItem());
                    }
                }
            }
            break;
            case R.id.iv_head: {
                VideoList.VideoInfo headInfo = adapter.getData().get(mViewPager.getCurrentItem());
                if (null != headInfo) {
                    startActivity(UserDetailActivity.actionToView(this, headInfo.user_id));
                }
            }
            break;
            case R.id.iv_pause: {
                // Toggles between pause and reStart, which also show or hide the overlay.
                if (mVideoView.isPlaying()) {
                    pause();
                } else {
                    reStart();
                }
            }
            break;
            case R.id.tv_collect: {
                int currentIndex = mViewPager.getCurrentItem();
                VideoList.VideoInfo videoInfo = adapter.getData().get(currentIndex);
                if (null != videoInfo) {
                    // status "1" marks the item as collected, so a second tap cancels the
                    // collection.
                    if ("1".equals(videoInfo.status)) {
                        doRequestCancelAction(videoInfo.id, currentIndex);
                    } else {
                        doRequestAddAction(videoInfo.id, "favorite", currentIndex);
                    }
                }
            }
            break;
            case R.id.tv_favorite: {
                int currentIndex = mViewPager.getCurrentItem();
                VideoList.VideoInfo videoInfo = adapter.getData().get(mViewPager.getCurrentItem());
                if (null != videoInfo) {
                    // Like only ever adds; there is no cancel path for likes.
                    doRequestAddAction(videoInfo.id, "like", currentIndex);
                }
                break;
            }
            case R.id.tv_share: {
                final int currentIndex = mViewPager.getCurrentItem();
                final VideoList.VideoInfo info = adapter.getData().get(currentIndex);
                // Sharing needs the item's shareObj; without it only a failure toast is shown.
                if (null != info && null != info.shareObj) {
                    shareDialog = new ShareDialog(this);
                    shareDialog.setData(4, info.shareObj.title,
                            info.shareObj.desc, info.shareObj.url, info.shareObj.pic);
                    // The share count request is sent only after ShareDialog reports completion;
                    // info and currentIndex are final so the listener keeps the item from the time
                    // of the tap.
                    shareDialog.setOnShareActionListener(new ShareDialog.OnShareActionListener() {
                        @Override
                        public void onComplete(Dialog dialog, Platform platform) {
                            if (null != info) {
                                doRequestAddAction(info.id, "share", currentIndex);
                            }
                        }
                    });
                    shareDialog.show();
                } else {
                    ToastUtils.show(VideoActivity_old.this, getString(R.string.get_share_data_fail));
                }
            }
            break;
        }
    }

    /**
     * The null check covers onPause and onStop arriving before any page has played.
     */
    private void pause() {
        if (null == mVideoView) return;
        mVideoView.pause();
        pauseIv.setVisibility(View.VISIBLE);
    }

    private void reStart() {
        if (null == mVideoView) return;
        mVideoView.start();
        pauseIv.setVisibility(View.GONE);
    }

    /**
     * Page 1 replaces the adapter data and refreshes the attached play layout with the new item at
     * the current index, because the play layout would otherwise keep showing the old item's data.
     * Later pages are appended.
     */
    private void initData(List<VideoList.VideoInfo> data) {
        if (currentPage == 1) {
            adapter.replaceAll(data);

            int currentIndex = mViewPager.getCurrentItem();
            // mPlayLayout is still null before the first page settles, and the index is
            // bounds-checked against the new data.
            if (null != mPlayLayout && null != data && currentIndex < data.size()) {
                initPlayData(data.get(currentIndex));
            }
        } else {
            adapter.addAll(data);
        }
    }

    /**
     * Applies a successful server action to the cached item. Each flag is handled on its own:
     * count strings are parsed, changed and written back, the visible views change only when index
     * is the page last selected, and the item is then replaced in the adapter. Any exception, such
     * as a non-numeric count or a stale index, drops the whole update.
     */
    private void updateVideo(int index, boolean isLike, boolean isPlay,
                             boolean isCollect, boolean isCancelCollect, boolean isShare, boolean isAddAttention, boolean isCancelAttention) {
        try {
            VideoList.VideoInfo vInfo = adapter.getData().get(index);
            if (isLike) {

                // An empty count counts as 0, so "" becomes "1" and "12" becomes "13".
                int likeNum = TextUtils.isEmpty(vInfo.like_num) ? 0 : Integer.valueOf(vInfo.like_num);
                vInfo.like_num = String.valueOf(likeNum + 1);
                if (index == mCurrentItem) {
                    favoriteTv.setText(vInfo.like_num);
                }
            }

            if (isPlay) {
                int playNum = TextUtils.isEmpty(vInfo.play_num) ? 0 : Integer.valueOf(vInfo.play_num);
                vInfo.play_num = String.valueOf(playNum + 1);
                if (index == mCurrentItem) {
                    playNumTv.setText(vInfo.play_num);
                }
            }

            if (isCollect || isCancelCollect) {
                int collectNum = TextUtils.isEmpty(vInfo.favorite_num) ? 0 : Integer.valueOf(vInfo.favorite_num);
                // Adds or removes one collection and clamps at zero, e.g. "4" with collect gives
                // "5", and "0" with cancel gives "0" rather than "-1".
                vInfo.favorite_num = String.valueOf(collectNum + (isCollect ? 1 : -1) < 0 ? 0 : collectNum + (isCollect ? 1 : -1));
                vInfo.status = isCollect ? "1" : "0";
                if (index == mCurrentItem) {
                    collectTv.setSelected(isCollect);
                    collectTv.setText(vInfo.favorite_num);
                }
            }

            if (isShare) {
                int shareNum = TextUtils.isEmpty(vInfo.share_num) ? 0 : Integer.valueOf(vInfo.share_num);
                vInfo.share_num = String.valueOf(shareNum + 1);
                if (index == mCurrentItem) {
                    shareTv.setText(vInfo.share_num);
                }
            }

            if (isAddAttention || isCancelAttention) {
                // Follow state is a flag only; no follower count is kept here.
                vInfo.is_follow = isAddAttention ? "1" : "0";
                if (index == mCurrentItem) {
                    attentionIv.setSelected("1".equals(vInfo.is_follow));
                }
            }

            //替换该条数据
            adapter.replace(vInfo, index);
        } catch (Exception e) {
        }
    }

    /**
     * Requests currentPage with page size 10 and type 1; isLoadingData picks the loading text and
     * comes back as obj[0] in the response handlers.
     */
    private void doRequestList(boolean isLoadingData) {
        RequestParams params = new RequestParams();
        params.put("pageno", currentPage);
        params.put("pagesize", PAGE_SIZE);
        params.put("type", 1);

        sendRequest(getRequestUrl(UrlConstants.VIDEO_GETLIST), params,
                isLoadingData ? Utils.getSafeString(R.string.get_data_loading) : "",
                isLoadingData);
    }

    /**
     * Only favorite and like get a loading text; other types such as "share" are sent with an
     * empty one. actionType and index come back as obj[0] and obj[1].
     */
    private void doRequestAddAction(String actionId, String actionType, int index) {
        String actionName = "";
        if ("favorite".equals(actionType)) {
            actionName = getString(R.string.favorite_loading);
        } else if ("like".equals(actionType)) {
            actionName = getString(R.string.like_loading);
        }
        RequestParams params = new RequestParams();
        params.put("action_id", actionId);
        params.put("action_model", "VIDEO");
        params.put("action_type", actionType);

        sendRequest(getRequestUrl(UrlConstants.USERACTION_ADD_ACTION), params, actionName, actionType, index);
    }

    /**
     * Cancelling only ever targets the favorite action; index comes back as obj[0].
     */
    private void doRequestCancelAction(String favoriteId, int index) {
        RequestParams params = new RequestParams();
        params.put("action_id", favoriteId);
        params.put("action_model", "VIDEO");
        params.put("action_type", "favorite");

        sendRequest(getRequestUrl(UrlConstants.USERACTION_CANCEL_ACTION), params,
                getString(R.string.cancel_collect_loading), index);
    }

    /**
     * The author's user id is sent as follow_id, and index comes back as obj[0] for updateVideo.
     */
    public void doRequestAttentionCancel(String userId, int index) {
        RequestParams params = new RequestParams();
        params.put("follow_id", userId);

        sendRequest(getRequestUrl(UrlConstants.FOLLOW_CANCEL), params, getString(R.string.attention_cancel_loading), index);
    }

    public void doRequestAttentionAdd(String userId, int index) {
        RequestParams params = new RequestParams();
        params.put("follow_id", userId);

        sendRequest(getRequestUrl(UrlConstants.FOLLOW_ADD), params, getString(R.string.attention_add_loading), index);
    }

    /**
     * The branch is chosen by comparing the response url with the same getRequestUrl values used
     * when sending.
     */
    @Override
    public void onRequestSuccess(String url, String content, Object... obj) {
        super.onRequestSuccess(url, content, obj);
        if (getRequestUrl(UrlConstants.VIDEO_GETLIST).equals(url)) {
            VideoList v = JsonUtils.toBean(content, VideoList.class);

            // obj[0] is the isLoadingData flag passed by doRequestList, converted back from its
            // string form.
            boolean isLoadingData = Boolean.valueOf(obj[0].toString());

            // An empty page shows a toast only for pull refreshes; the initial load stays silent.
            if (null == v || null == v.list || v.list.size() <= 0) {
                //视频列表数据为空
                if (!isLoadingData) {
                    ToastUtils.show(VideoActivity_old.this, Utils.getSafeString(R.string.no_data));
                }
            } else {
                initData(v.list);

                try {
                    // A non-numeric total leaves total and totalPage unchanged.
                    total = Integer.valueOf(v.total);
                    totalPage = (int) Math.ceil(total / (PAGE_SIZE * 1f));
                } catch (Exception e) {
                }
                // Advanced only after a non-empty page, so a later pull-up after an empty response
                // asks for the same page again.
                currentPage++;
            }
            // Called after both outcomes so the pull indicator is released.
            refreshLayout.onRefreshComplete();
        } else if (getRequestUrl(UrlConstants.USERACTION_ADD_ACTION).equals(url)) {
            String suc = null;
            // Same order as the extras passed by doRequestAddAction: action type first, item index
            // second.
            String actionType = obj[0].toString();
            int index = Integer.valueOf(obj[1].toString());
            if ("favorite".equals(actionType)) {
                suc = getString(R.string.favorite_success);
                updateVideo(index, false, false, true, false, false, false, false);
            } else if ("like".equals(actionType)) {
                suc = getString(R.string.like_success);
                updateVideo(index, true, false, false, false, false, false, false);
            } else if ("play".equals(actionType)) {
                updateVideo(index, false, true, false, false, false, false, false);
            } else if ("share".equals(actionType)) {
                updateVideo(index, false, false, false, false, true, false, false);
            }
            // Only favorite and like set a message; the other action types update counters
            // silently.
            if (!TextUtils.isEmpty(suc)) {
                ToastUtils.show(VideoActivity_old.this, suc);
            }
        } else if (getRequestUrl(UrlConstants.USERACTION_CANCEL_ACTION).equals(url)) {
            int i = Integer.valueOf(obj[0].toString());
            updateVideo(i, false, false, false, true, false, false, false);
            ToastUtils.show(VideoActivity_old.this, getString(R.string.cancel_collect_success));
        } else if (getRequestUrl(UrlConstants.FOLLOW_CANCEL).equals(url)) {
            int i = Integer.valueOf(obj[0].toString());
            updateVideo(i, false, false, false, false, false, false, true);
            ToastUtils.show(VideoActivity_old.this, getString(R.string.attention_cancel_success));
        } else if (getRequestUrl(UrlConstants.FOLLOW_ADD).equals(url)) {
            int i = Integer.valueOf(obj[0].toString());
            updateVideo(i, false, false, false, false, false, true, false);
            ToastUtils.show(VideoActivity_old.this, getString(R.string.attention_add_success));
        }
    }

    /**
     * Failures only show messages; cached items and counters are left as they were.
     */
    @Override
    public void onRequestFailure(String failUrl, int statusCode, String error, String content, Object... obj) {
        super.onRequestFailure(failUrl, statusCode, error, content, obj);
        if (getRequestUrl(UrlConstants.VIDEO_GETLIST).equals(failUrl)) {
            boolean isLoadingData = Boolean.valueOf(obj[0].toString());

            // As on success, the initial load shows no toast, but a failed pull refresh does.
            if (!isLoadingData) {
                ToastUtils.show(VideoActivity_old.this, Utils.getRespError(statusCode, error, Utils.getSafeString(R.string.get_data_failed)));
            }
            refreshLayout.onRefreshComplete();
        } else if (getRequestUrl(UrlConstants.USERACTION_ADD_ACTION).equals(failUrl)) {
            String actionType = obj[0].toString();
            String actionName = null;
            if ("favorite".equals(actionType)) {
                actionName = getString(R.string.favorite_failed);
            } else if ("like".equals(actionType)) {
                actionName = getString(R.string.like_failed);
            }
            // Types other than favorite and like fail without a toast because no message is set
            // for them.
            if (!TextUtils.isEmpty(actionName)) {
                ToastUtils.show(VideoActivity_old.this, Utils.getRespError(statusCode, error, actionName));
            }
        } else if (getRequestUrl(UrlConstants.USERACTION_CANCEL_ACTION).equals(failUrl)) {
            ToastUtils.show(VideoActivity_old.this, Utils.getRespError(statusCode, error, getString(R.string.cancel_collect_failed)));
        } else if (getRequestUrl(UrlConstants.FOLLOW_CANCEL).equals(failUrl)) {
            // Follow failures show a fixed message instead of the server's error.
            ToastUtils.show(VideoActivity_old.this, getString(R.string.attention_cancel_failed));
        } else if (getRequestUrl(UrlConstants.FOLLOW_ADD).equals(failUrl)) {
            ToastUtils.show(VideoActivity_old.this, getString(R.string.attention_add_failed));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks end here, so neither branch below runs without a result.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (REQUESTCODE_VIDEO == requestCode) {
            //从相册选取
            Uri uri = data.getData();
            LogUtils.i("uri===============>" + uri);
            // The returned URI is resolved to a file path, and the upload screen is opened only
            // when that file exists.
            String videoPath = Utils.getVideoPath(this, uri);
            if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
                ToastUtils.show(VideoActivity_old.this, getString(R.string.get_video_failed));
                return;
            }
            startActivity(PreAddVideoActivity.actionToView(this, videoPath, 1));
        } else if (REQUESTCODE_VIDEO_CAPTURE == requestCode) {
            String capturePath = videoTempFile.getPath();
            // A capture is accepted only when the file has a non-empty path and content; otherwise
            // the same failure toast is shown.
            if (TextUtils.isEmpty(capturePath) || videoTempFile.length() <= 0) {
                ToastUtils.show(VideoActivity_old.this, getString(R.string.get_video_failed));
                return;
            }
            startActivity(PreAddVideoActivity.actionToView(this, capturePath, 1));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Pausing before super also shows the pause overlay, so returning to the screen needs a tap to
     * resume.
     */
    @Override
    protected void onPause() {
        pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        pause();
        super.onStop();
    }

    /**
     * stopPlayback here ends playback of the current play layout before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (null != mVideoView) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }


    /**
     * Reloads the list with a loading message for whatever currentPage holds; the new intent's
     * extras are not read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        doRequestList(true);
    }

    /**
     * Without a list the activity fetches its own feed on creation.
     */
    public static Intent actionToView(Context context) {
        return new Intent(context, VideoActivity_old.class);
    }

    /**
     * initView reads these extras back under the keys "list" and "position".
     */
    public static Intent actionToView(Context context, ArrayList<VideoList.VideoInfo> list, int position) {
        Intent intent = new Intent(context, VideoActivity_old.class);
        intent.putExtra("list", list);
        intent.putExtra("position", position);
        return intent;
    }

    private void initAVOptions() {
    }
}
