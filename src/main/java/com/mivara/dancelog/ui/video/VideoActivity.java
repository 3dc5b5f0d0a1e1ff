/*
 * Shows a vertical, one-video-per-screen feed and drives its playback, counters, comments and the
 * entry point for uploading a new video. ViewPagerLayoutManager reports page changes; playVideo
 * then starts the player in RecyclerView child 0, records a play and fetches fresh counters for
 * the adapter position held in mCurrentItem. Every server call goes through sendRequest and
 * returns in onRequestSuccess or onRequestFailure, which pick a branch by comparing the full
 * request URL and read positions or types back from args. Results patch the adapter's VideoInfo
 * and, for the page on screen, its TextViews directly. Upload and record flows check permissions,
 * launch the Aliyun cropper or recorder, and pass the output path to AddVideoActivity.
 */
package com.mivara.dancelog.ui.video;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.svideo.common.utils.FastClickUtil;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.aliyun.svideo.snap.crop.AliyunVideoCropActivity;
import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import com.gyf.immersionbar.ImmersionBar;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.AddCommentInfo;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.DiscussInfo;
import com.mivara.dancelog.model.MenuInfo;
import com.mivara.dancelog.model.MusicSummaryInfo;
import com.mivara.dancelog.model.UserDataInfo;
import com.mivara.dancelog.model.VideoInfo;
import com.mivara.dancelog.model.VideoList;
import com.mivara.dancelog.ui.adapter.VideoDiscussAdapter;
import com.mivara.dancelog.ui.adapter.VideoDiscussSecondAdapter;
import com.mivara.dancelog.ui.adapter.VideoListAdapter;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.ui.views.ListDialog;
import com.mivara.dancelog.ui.views.ShareDialog;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.utils.VCProgressDialog;
import com.mivara.dancelog.views.dialog.VideoDiscussDialog;
import com.mivara.dancelog.views.pullToRefreshView.PullToRefreshBase;
import com.mivara.dancelog.views.pullToRefreshView.PullToRefreshRecyclerView;
import com.mivara.dancelog.views.recyclerview.OnViewPagerListener;
import com.mivara.dancelog.views.recyclerview.ViewPagerLayoutManager;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.PlayerState;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class VideoActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Page size for video-list requests, also the divisor for totalPage: a total of 120 gives
     * ceil(120 / 50.0) = 3 pages.
     */
    private static final int PAGE_SIZE = 50;
    private static final int REQUESTCODE_VIDEO = 0x0b;
    /**
     * Extra key read from the recorder or cropper result Intent to tell what kind of output came
     * back.
     */
    public static final String RESULT_TYPE = "result_type";

    TextView textView;
    ImageView ivAdd;

    /**
     * Videos passed in through the "list" extra; when non-empty they are shown as they are and no
     * list request is sent at start.
     */
    private List<VideoList.VideoInfo> list;

    private PullToRefreshRecyclerView refreshRecyclerView;
    private RecyclerView recyclerView;

    private ViewPagerLayoutManager viewPagerLayoutManager;
    private VideoListAdapter adapter;
    /**
     * Adapter position of the page on screen. It comes from the "position" extra, then from
     * onPageSelected, and is reset to 0 when page one of the server list arrives. Update methods
     * compare a position against it to decide whether to write into the visible views or replace
     * the adapter row.
     */
    private int mCurrentItem;

    private ListDialog listDialog;

    /**
     * Request codes that onActivityResult switches on to tell recorder output from cropper output.
     */
    private static final int REQUEST_RECORD = 2001;
    private static final int REQUEST_CROP = 2002;
    /**
     * 裁剪结果类型
     */
    public static final int RESULT_TYPE_CROP = 4001;
    /**
     * Picking from the album only needs storage write access; recording needs camera, storage and
     * microphone together.
     */
    private String[] permsVideoAlbum = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] permsVideo = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    /**
     * Filled by initAssetPath: slot 0 holds null and each later slot holds one filter folder path.
     */
    String[] effectDirs;
    /**
     * Videos from the "add" extra. On page one they are placed ahead of the fetched or passed
     * list, so they take the first adapter positions.
     */
    public List<VideoList.VideoInfo> addData = new ArrayList<>();
    /**
     * True when addData had items; playVideo then skips play reporting and summary fetching for
     * position 0.
     */
    public boolean isAdded = false;
    /**
     * Whether background music was playing when the screen opened; it is paused then and restarted
     * in onDestroy only if this is true.
     */
    boolean ispalyMusic = false;

    private ShareDialog shareDialog;
    VideoDiscussDialog videoDiscussDialog;

    /**
     * Latest created instance. The static start and actionToView helpers finish it before opening
     * a new one, and onDestroy clears it only when it still points at the instance being
     * destroyed.
     */
    public static VideoActivity videoActivity;
    //分页
    private boolean isLoadMore = false;
    /**
     * Comment page number sent as "page"; set to 1 when comments are opened and advanced by one
     * after each successful comment-list response.
     */
    private int mPage = 1;
    /**
     * Video whose comments are open; add-comment and load-more requests use this field rather than
     * a parameter.
     */
    private String videoId;
    /**
     * Adapter position of the video whose comment button was tapped, so a new comment can raise
     * that row's comment_num. Stays -1 when comments were opened from itemId.
     */
    private int posItem = -1;
    /**
     * Adapters handed over by the dialog's ask callback; the add and reply success handlers append
     * the new row to them.
     */
    VideoDiscussAdapter videoDiscussAdapter;
    VideoDiscussSecondAdapter videoDiscussSecondAdapter;
    /**
     * Text of the last submitted comment or reply, kept so the success handler can build the local
     * row after the response arrives.
     */
    String msg;
    /**
     * Author being replied to; set for replies only and cleared after a reply succeeds.
     */
    String Reply_username;
    /**
     * When the "itemId" extra is non-empty, the comment dialog for that id opens as soon as the
     * screen starts.
     */
    private String itemId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_layout);
        // Registered before anything else so a later start or actionToView call can finish this
        // instance.
        videoActivity = this;
        ispalyMusic = AudioPlayer.get().isPlaying();
        if (ispalyMusic) {//如果有音讯在播放暂停
            AudioPlayer.get().pausePlayer();
        }
        ImmersionBar.with(this)
                .transparentBar()             //透明状态栏，不写默认透明色
                .statusBarColor(R.color.color_000000)     //状态栏颜色，不写默认透明色
                .statusBarDarkFont(false) //状态栏字体是深色，不写默认为亮色
                .init();

        // findViews must run before initView, which uses recyclerView and refreshRecyclerView.
        findViews();
        initView();
        // The user-data response decides whether the add button is shown.
        doRequestUserData();
    }

    /**
     * Request without parameters; the success branch shows iv_add only when the user's vip value
     * is 1, and hides it for any other value.
     */
    public void doRequestUserData() {
        String requestUrl = getRequestUrl(UrlConstants.GET_USER_DATA);
        sendRequest(requestUrl, null);
    }

    //discuss list
    public void doRequestGetDiscussList(String videoId) {
        // Sends the current mPage with a fixed page size of 15. The success branch rebuilds or
        // extends the dialog depending on isLoadMore.
        String requestUrl = getRequestUrl(UrlConstants.GET_COMMENT_LIST);
        RequestParams rp = new RequestParams();
        rp.put("item_id", videoId);//video ID
        rp.put("page", mPage);
        rp.put("page_size", "15");
        sendRequest(requestUrl, rp);
    }

    /**
     * Uses the field videoId as item_id; pos is sent along and read back as args[0] to raise
     * comment_num at that adapter row.
     */
    private void doRequestAddComme(String msg, int pos) {
        String requestUrl = getRequestUrl(UrlConstants.ADD_COMMENT);
        RequestParams rp = new RequestParams();
        rp.put("comment_type", "video");
        rp.put("item_id", videoId);
        rp.put("content", msg);
        sendRequest(requestUrl, rp, pos);
    }

    /**
     * reply_to_uid names the user replied to and id the parent comment; the success branch takes
     * the reply author from the Reply_username field.
     */
    private void doRequestReplyComme(String msg, String id, String username, String reply_to_uid) {
        String requestUrl = getRequestUrl(UrlConstants.REPLY_COMMENT);
        RequestParams rp = new RequestParams();
        rp.put("comment_id", id);
        rp.put("content", msg);
        rp.put("reply_to_uid", reply_to_uid);
        sendRequest(requestUrl, rp, username);
    }

    private void findViews() {
        this.textView = this.findViewById(R.id.tv_back);
        // Keeps the back control drawn above the full-screen list.
        this.textView.bringToFront();
        this.refreshRecyclerView = this.findViewById(R.id.layout_recycler);
        refreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Resetting to page 1 makes initData clear the adapter instead of appending.
                currentPage = 1;
                doRequestList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Uses the currentPage already advanced by the last successful list response, so
                // the next page is appended.
                doRequestList(false);
            }
        });

        this.recyclerView = refreshRecyclerView.getRefreshableView();
        // The vertical pager layout snaps one item per screen, and its listener drives start and
        // stop of playback.
        viewPagerLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        viewPagerLayoutManager.setOnViewPagerListener(onViewPagerListener);
        recyclerView.setLayoutManager(viewPagerLayoutManager);

        //视频发布开放
        this.ivAdd = this.findViewById(R.id.iv_add);
        this.findViewById(R.id.tv_back).setOnClickListener(this);
        this.findViewById(R.id.iv_add).setOnClickListener(this);
    }

    private void initView() {
        // Both casts expect ArrayList extras; an absent extra leaves the field null, which the
        // size checks below handle.
        list = (ArrayList<VideoList.VideoInfo>) getIntent().getSerializableExtra("list");
        addData = (ArrayList<VideoList.VideoInfo>) getIntent().getSerializableExtra("add");
        mCurrentItem = getIntent().getIntExtra("position", 0);
        itemId = getIntent().getStringExtra("itemId");

        adapter = new VideoListAdapter(this);
        recyclerView.setAdapter(adapter);

        // The comment button resets paging to page 1 as a fresh list, requests the comments and
        // remembers which video and row they belong to.
        adapter.setonDiscussLisenter(new VideoListAdapter.OnDiscussLisenter() {//按钮回调
            @Override
            public void onDiscuss(String videoId, int pos) {
                mPage = 1;
                isLoadMore = false;
                doRequestGetDiscussList(videoId);
                VideoActivity.this.videoId = videoId;
                posItem = pos;
            }
        });

        initListDialog();
        // Pull-to-refresh stays off until a list response sets the mode.
        refreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);

        if (addData != null && addData.size() > 0) {
            isAdded = true;
        }
        // Passed-in videos are shown directly; otherwise the first page is fetched with a waiting
        // dialog.
        if (list != null && list.size() > 0) {
            initData(list);
        } else {
            doRequestList(true);
        }

        initAssetPath();
        // Opening with an itemId shows that item's comments at once; posItem stays -1 in this
        // path.
        if (!TextUtils.isEmpty(itemId)) {
            videoId = itemId;
            doRequestGetDiscussList(itemId);
        }
    }

    /**
     * Wires the comment dialog's load-more and send callbacks to this activity's requests.
     */
    private void setDiscussLister(VideoDiscussDialog videoDiscussDialog2) {
        videoDiscussDialog2.setOnLoadMoreListener(new VideoDiscussDialog.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout, VideoDiscussAdapter adapter) {
                // The flag must be set before the request so the response is appended.
                // finishLoadMore is called right away rather than when the response arrives.
                isLoadMore = true;
                doRequestGetDiscussList(videoId);
                refreshLayout.finishLoadMore();
            }
        });
        videoDiscussDialog2.setOnAskListener(new VideoDiscussDialog.OnAskListener() {
            @Override
            public void onAsk(VideoDiscussAdapter adapter, VideoDiscussSecondAdapter adapterSecond, int select, String msg, String commentId, String reply_to_uid, String username) {
                videoDiscussAdapter = adapter;
                videoDiscussSecondAdapter = adapterSecond;
                VideoActivity.this.msg = msg;
                // The progress dialog is dismissed by the add or reply success branch, or by
                // onRequestFailure for any URL.
                VCProgressDialog.show(VideoActivity.this, "");
                // select 0 posts a new top-level comment on the video; select 1 replies to an
                // existing comment.
                if (select == 0) {//default reply,reply dynamic
                    doRequestAddComme(VideoActivity.this.msg, posItem);
                }
                if (select == 1) {//reply user comment
                    Reply_username = username;
                    doRequestReplyComme(VideoActivity.this.msg, commentId, username, reply_to_uid);
                }
            }
        });
    }

    /**
     * index is a child index inside the RecyclerView, not an adapter position. The video is
     * stopped, the cover is shown again and the pause icon hidden; a missing child is ignored.
     */
    private void releaseVideo(int index) {
        View itemView = recyclerView.getChildAt(index);
        if (itemView == null) {
            return;
        }

        PLVideoTextureView videoView = (PLVideoTextureView) itemView.findViewById(R.id.texture_view);
        View loadingView = itemView.findViewById(R.id.iv_cover);
        View pauseView = itemView.findViewById(R.id.iv_pause);

        if (videoView != null) {
            videoView.stopPlayback();
        }

        if (loadingView != null) {
            // Restoring the cover's alpha to 1 hides the stopped video surface until it plays
            // again.
            loadingView.animate().alpha(1).start();
        }
        if (pauseView != null) {
            pauseView.setVisibility(View.GONE);
        }
    }

    /**
     * Page events from the layout manager: onInitComplete and onPageSelected start playback, and
     * onPageRelease stops the page that left.
     */
    OnViewPagerListener onViewPagerListener = new OnViewPagerListener() {
        @Override
        public void onInitComplete() {
            playVideo();
        }

        @Override
        public void onPageRelease(boolean isNext, int position) {
            LogUtils.e("video===》onPageRelease");
            int index = 0;
            // Direction picks the child to stop: moving to the next page releases child 0, moving
            // back releases child 1.
            if (isNext) {
                index = 0;
            } else {
                index = 1;
            }
            releaseVideo(index);
        }

        @Override
        public void onPageSelected(int position, boolean isBottom) {
            // mCurrentItem must be updated before playVideo so reporting and counter updates use
            // the new position.
            mCurrentItem = position;
            playVideo();
        }
    };

    /**
     * Treats RecyclerView child 0 as the page on screen and starts its player. The pause icon
     * shows only if the player reports PAUSED. For a position inside the data, it records a play
     * and fetches counters, except for position 0 when isAdded is set. For example, with one added
     * video ahead of ten fetched ones, position 0 reports nothing and position 1 reports the first
     * fetched video.
     */
    private void playVideo() {
        View itemView = recyclerView.getChildAt(0);
        if (itemView == null) {
            return;
        }

        PLVideoTextureView videoView = itemView.findViewById(R.id.texture_view);
        View pauseView = itemView.findViewById(R.id.iv_pause);

        if (videoView != null) {
            videoView.start();
        }
        if (pauseView != null) {
            pauseView.setVisibility(videoView.getPlayerState() == PlayerState.PAUSED ? View.VISIBLE : View.GONE);
        }
        if (mCurrentItem < adapter.getDatas().size()) {
            VideoList.VideoInfo vi = adapter.getDatas().get(mCurrentItem);
            if (isAdded && mCurrentItem == 0) {    //不需要统计
            } else {
                doRequestVideoAction(vi.id, "play", mCurrentItem);//play
                doRequestSummary(vi.id, mCurrentItem);
            }
        }
    }

    /**
     * Child 0 stands for the visible page in every method that writes counters into the views.
     */
    private View getPlayVideoView() {
        return recyclerView.getChildAt(0);
    }

    /**
     * Menu ids: "1" opens the album flow, "2" the recording flow, and "0" (cancel) matches neither
     * branch.
     */
    private void initListDialog() {
        listDialog = new ListDialog(this);
        List<MenuInfo> menuList = new ArrayList<>();
        menuList.add(new MenuInfo("1", getString(R.string.upload_video)));
        menuList.add(new MenuInfo("2", getString(R.string.shoot_video)));
        menuList.add(new MenuInfo("0", getString(R.string.cancel)));
        listDialog.setData(menuList);
        listDialog.setOnDialogClickListener(new ListDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dialog, MenuInfo menuInfo) {
                if ("1".equals(menuInfo.id)) {//From the album
                    requestAlbumPermissions();
                } else if ("2".equals(menuInfo.id)) {//take pictures
                    requestCameraPermissions();
                }
            }
        });
    }

    /**
     * 从系统相册中选择视频
     */
    private void doVideoAlbum() {
        //视频裁剪（支持裁剪和编辑）
        AliyunSnapVideoParam aliyunSnapVideoParam = new AliyunSnapVideoParam.Builder()
                .setFrameRate(25)
                .setGop(5)
                .setCropMode(com.aliyun.svideo.snap.crop.AliyunVideoCropActivity.SCALE_CROP)
                .setVideoQuality(VideoQuality.HD)
                .setResolutionMode(3)
                .setRatioMode(0)
                .setSortMode(0)
                .setNeedRecord(false)
                .setCropUseGPU(false)
                .setVideoCodec(VideoCodecs.H264_HARDWARE)
                .build();
        // Launching is skipped when FastClickUtil reports a fast repeat for the cropper's class
        // name, so a quick double tap opens it once.
        if (!FastClickUtil.isFastClickActivity(com.aliyun.svideo.snap.crop.AliyunVideoCropActivity.class.getSimpleName())) {
            AliyunVideoCropActivity.startCropForResult(VideoActivity.this, REQUEST_CROP, aliyunSnapVideoParam);
        }
    }

    /**
     * Looks for the folder cacheDir/Aliyun/filter. Entries "a" and "b" give {null, ".../filter/a",
     * ".../filter/b"}. A missing or empty folder leaves effectDirs unchanged.
     */
    private void initAssetPath() {
        File cacheDir = StorageUtils.getCacheDirectory(this);
        String aliyunDir = cacheDir.getAbsolutePath() + File.separator + "Aliyun" + File.separator;
        File aliyunFile = new File(aliyunDir);
        File fileDir = new File(aliyunFile, "filter");
        String[] list = fileDir.list();
        if (list != null && list.length != 0) {
            // One extra slot so index 0 can stay null ahead of the real folders.
            effectDirs = new String[list.length + 1];
            effectDirs[0] = null;
            for (int i = 0; i < list.length; i++) {
                effectDirs[i + 1] = fileDir.getPath() + "/" + list[i];
            }
        }
    }

    /**
     * 拍摄小视频
     */
    private void doRecord() {
        // Recording is limited to between 2000 ms and 120 * 1000 = 120000 ms (two minutes),
        // starting on the back camera with flash on.
        AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()
                //设置录制模式
                .setRecordMode(2)
                //设置录制美颜值
                .setBeautyLevel(80)
                .setBeautyStatus(true)
                .setCameraType(CameraType.BACK)
                .setFlashType(FlashType.ON)
                .setMaxDuration(120 * 1000)
                .setMinDuration(2000)
                // 设置分辨率模式
                .setResolutionMode(3)
                // 设置裁剪模式
                .setCropMode(VideoDisplayMode.FILL)
                .setSortMode(0)
                .build();
        // Same fast-click guard as the album flow, keyed by the recorder's class name.
        if (!FastClickUtil.isFastClickActivity(AliyunVideoRecorder.class.getSimpleName())) {
            AliyunVideoRecorder.startRecordForResult(VideoActivity.this, REQUEST_RECORD, recordParam);
        }
    }

    /**
     * 申请相机权限
     */
    public void requestCameraPermissions() {
        // Records only when all three permissions are held; otherwise it asks under code 33333,
        // and the answer arrives through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, permsVideo)) {
            doRecord();
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.photographing_authority),
                    33333,
                    permsVideo);
        }
    }

    /**
     * 申请相册权限
     */
    public void requestAlbumPermissions() {
        // Album flow under request code 44444, checked only for storage write access.
        if (EasyPermissions.hasPermissions(this, permsVideoAlbum)) {
            doVideoAlbum();
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.open_album_authority),
                    44444,
                    permsVideoAlbum);
        }
    }

    /**
     * EasyPermissions calls back with the request code, which selects the flow to resume after the
     * system dialog.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (33333 == requestCode) {
            doRecord();
        } else if (44444 == requestCode) {
            doVideoAlbum();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Checks the full permission set again; when any is still missing, a dialog offers to open
        // the app's system settings.
        if ((33333 == requestCode && !EasyPermissions.hasPermissions(this, permsVideo))
                || (44444 == requestCode && !EasyPermissions.hasPermissions(this, permsVideoAlbum))) {
            DialogUtils.dialogBuilder(
                    this,
                    getString(R.string.apply_permissions),
                    getString(R.string.video_open_settings, getString(R.string.app_name)),
                    getString(R.string.go_to_set),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(VideoActivity.this);
                        }
                    },
                    getString(R.string.cancel), null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.iv_add:
                // Logs an analytics event, then shows the upload or record menu.
                EventUtil.onEvent("发布小视频");
                listDialog.show();
                break;
        }
    }

    /**
     * Needs videoInfo and its shareObj; without them a toast is shown and no dialog opens.
     */
    public void doShare(VideoList.VideoInfo videoInfo, int index) {
        if (videoInfo == null || videoInfo.shareObj == null) {
            ToastUtils.show(this, getString(R.string.get_share_data_fail));
            return;
        }

        shareDialog = new ShareDialog(this);
        shareDialog.setData(4, videoInfo.shareObj.title, videoInfo.shareObj.desc, videoInfo.shareObj.url, videoInfo.shareObj.pic);
        //监听分享操作
        shareDialog.setOnShareActionListener(new ShareDialog.OnShareActionListener() {
            @Override
            public void onComplete(Dialog dialog, Platform platform) {
                if (videoInfo != null) {
                    doRequestAddAction(videoInfo.id, "share", index);
                }
            }
        });
        shareDialog.show();
    }

    /**
     * On page one the adapter is rebuilt with addData first and then list, and a full notify is
     * sent; later pages are appended. The list then scrolls to mCurrentItem if it is in range,
     * else to 0, and the page is played. For example, with two added videos, ten listed ones and
     * position 5, the sixth row is shown, which is list entry 3.
     */
    private void initData(List<VideoList.VideoInfo> list) {
        if (currentPage == 1) {
            if (adapter.getDatas() != null) {
                adapter.getDatas().clear();
            }
            if (addData != null && addData.size() > 0)
                adapter.getDatas().addAll(addData);
            adapter.getDatas().addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            adapter.addAll(list);
        }
        // Any exception from scrolling is swallowed, and playback is still attempted.
        try {
            recyclerView.scrollToPosition(mCurrentItem >= 0 && mCurrentItem < adapter.getDatas().size() ? mCurrentItem : 0);
        } catch (Exception e) {
        }
        playVideo();
    }

    /**
     * Overwrites all five counters of the row with server values. The visible page also gets its
     * TextViews set, while other rows go through adapter.replace. Any exception, such as a
     * position out of range, is swallowed.
     */
    private void updateVideoSummary(int pos, MusicSummaryInfo info) {
        try {
            VideoList.VideoInfo vi = adapter.getDatas().get(pos);
            // A response without data leaves the row as it was.
            if (info != null && info.getData() != null) {
                int share_num = info.getData().getShare_num();
                int praise_num = info.getData().getPraise_num();
                int play_num = info.getData().getPlay_num();
                int favorite_num = info.getData().getFavorite_num();
                int comment_num = info.getData().getComment_num();

                vi.like_num = String.valueOf(praise_num);
                vi.play_num = String.valueOf(play_num);
                vi.favorite_num = String.valueOf(favorite_num);
                vi.share_num = String.valueOf(share_num);
                vi.comment_num = String.valueOf(comment_num);
                if (pos == mCurrentItem) {
                    View itemView = getPlayVideoView();
                    if (itemView != null) {
                        ((TextView) itemView.findViewById(R.id.tv_favorite)).setText(vi.like_num);
                        ((TextView) itemView.findViewById(R.id.tv_play_num)).setText(vi.play_num);
                        ((TextView) itemView.findViewById(R.id.tv_collect)).setText(vi.favorite_num);
                        ((TextView) itemView.findViewById(R.id.tv_share)).setText(vi.share_num);
                        ((TextView) itemView.findViewById(R.id.tv_video_collect)).setText(vi.comment_num);
                    }
                    adapter.getDatas().set(pos, vi);
                } else {
                    adapter.replace(vi, pos);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Each flag changes one counter or state on the row at pos. For the visible page the matching
     * view is also updated; any other row is replaced in the adapter. Counters stored as
     * non-numeric text throw NumberFormatException, which the outer catch swallows, skipping every
     * later block.
     */
    private void updateVideo(int pos, boolean isPraise, boolean isPlay, boolean isFavorite, boolean isRemoveFavorite, boolean isShare, boolean isAddFollow, boolean isRemoveFollow) {
        try {
            VideoList.VideoInfo vi = adapter.getDatas().get(pos);
            if (isPraise) {
                int count = 0;
                if (!TextUtils.isEmpty(vi.like_num)) {
                    count = Integer.valueOf(vi.like_num);
                }
                count++;
                vi.like_num = String.valueOf(count);

                if (pos == mCurrentItem) {
                    View itemView = getPlayVideoView();
                    if (itemView != null) {
                        ((TextView) itemView.findViewById(R.id.tv_favorite)).setText(vi.like_num);
                        ((TextView) itemView.findViewById(R.id.tv_favorite)).setSelected(true);
                    }
                    adapter.getDatas().get(pos).like_num = vi.like_num;
                } else {
                    adapter.replace(vi, pos);
                }
            }

            if (isPlay) {
                int count = 0;
                if (!TextUtils.isEmpty(vi.play_num)) {
                    count = Integer.valueOf(vi.play_num);
                }
                count++;
                vi.play_num = String.valueOf(count);
                if (pos == mCurrentItem) {
                    View itemView = getPlayVideoView();
                    if (itemView != null) {
                        ((TextView) itemView.findViewById(R.id.tv_play_num)).setText(vi.play_num);
                    }
                    adapter.getDatas().set(pos, vi);
                } else {
                    adapter.replace(vi, pos);
                }
            }

            if (isFavorite || isRemoveFavorite) {
                int count = 0;
                if (!TextUtils.isEmpty(vi.favorite_num)) {
                    count = Integer.valueOf(vi.favorite_num);
                }
                // Favorite changes move the count by one and never below zero: "0" with a removal
                // gives -1, then 0.
                count = isFavorite ? count + 1 : count - 1;
                count = count < 0 ? 0 : count;
                vi.favorite_num = String.valueOf(count);

                // status tracks favorited state as "1" or "0", alongside the tv_collect selection.
                if (isFavorite) {
                    vi.status = "1";
                }
                if (isRemoveFavorite) {
                    vi.status = "0";
                }
                if (pos == mCurrentItem) {
                    View itemView = getPlayVideoView();
                    if (itemView != null) {
                        ((TextView) itemView.findViewById(R.id.tv_collect)).setText(vi.favorite_num);
                        if (isFavorite)
                            itemView.findViewById(R.id.tv_collect).setSelected(true);
                        if (isRemoveFavorite)
                            itemView.findViewById(R.id.tv_collect).setSelected(false);
                    }
                    adapter.getDatas().set(pos, vi);
                } else {
                    adapter.replace(vi, pos);
                }
            }

            if (isShare) {
                int count = 0;
                if (!TextUtils.isEmpty(vi.share_num)) {
                    count = Integer.valueOf(vi.share_num);
                }
                count++;
                vi.share_num = String.valueOf(count);
                if (pos == mCurrentItem) {
                    View itemView = getPlayVideoView();
                    if (itemView != null) {
                        ((TextView) itemView.findViewById(R.id.tv_share)).setText(vi.share_num);
                    }
                    adapter.getDatas().set(pos, vi);
                } else {
                    adapter.replace(vi, pos);
                }
            }

            // is_follow becomes "1" for a follow and "0" for an unfollow.
            if (isAddFollow || isRemoveFollow) {
                vi.is_follow = isAddFollow ? "1" : "0";
                if (pos == mCurrentItem) {
                    View itemView = getPlayVideoView();
                    if (itemView != null)
                        itemView.findViewById(R.id.iv_attention).setSelected("1".equals(vi.is_follow));

                    // 同一作者的其他视频同步关注状态
                    for (VideoList.VideoInfo item : adapter.getDatas()) {
                        if (item.user_id.equals(vi.user_id)) {
                            item.is_follow = vi.is_follow;
                        }
                    }
                } else {
                    adapter.replace(vi, pos);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Clears isRefresh so the next refreshSummary may notify the adapter once. videoId must be a
     * decimal integer string, or NumberFormatException is thrown here. index returns as args[0]
     * for updateVideoSummary.
     */
    private void doRequestSummary(String videoId, int index) {
        isRefresh = false;
        int item_id = Integer.valueOf(videoId);
        RequestParams params = new RequestParams();
        params.put("item_id", item_id);
        params.put("product_type", "video");
        String requestUrl = getRequestUrl(UrlConstants.GET_SUMMARY_DATA);
        sendRequest(requestUrl, params, "", index);
    }

    /**
     * Sends the current page; the loading text is used only when isShowWaiting is true. The flag
     * comes back as args[0], and the no-data or failure toast is shown only when it is false.
     */
    private void doRequestList(boolean isShowWaiting) {
        String requestUrl = getRequestUrl(UrlConstants.GET_VIDEO_LIST);
        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("page_size", PAGE_SIZE);
        sendRequest(requestUrl, params, isShowWaiting ? Utils.getSafeString(R.string.get_data_loading) : "", isShowWaiting);
    }

    //收藏
    public void doRequestAddAction(String id, String action, int pos) {
        String requestUrl = getRequestUrl(UrlConstants.USERACTION_ADD_ACTION);
        String loadingString = "";
        if ("favorite".equals(action)) {
            loadingString = getString(R.string.favorite_loading);
        } else if ("like".equals(action)) {
            loadingString = getString(R.string.like_loading);
        }
        RequestParams params = new RequestParams();
        params.put("action_id", id);
        params.put("action_model", "VIDEO");
        params.put("action_type", action);
        sendRequest(requestUrl, params, loadingString, action, pos);
    }

    /**
     * Always cancels a "favorite" action; success lowers favorite_num by one, floored at zero, and
     * sets status to "0".
     */
    public void doRequestCancelAction(String id, int pos) {
        String requestUrl = getRequestUrl(UrlConstants.USERACTION_CANCEL_ACTION);
        String loadingString = getString(R.string.cancel_collect_loading);
        RequestParams params = new RequestParams();
        params.put("action_id", id);
        params.put("action_model", "VIDEO");
        params.put("action_type", "favorite");
        sendRequest(requestUrl, params, loadingString, pos);
    }

    //收藏视频
    public void doRequestCollect(String id, String type, int pos) {
        String requestUrl = getRequestUrl(UrlConstants.COLLECT_MEDIA);
        RequestParams params = new RequestParams();
        params.put("item_id", id);
        params.put("product_type", "video");
        String loadingString = getString(R.string.favorite_loading);
        sendRequest(requestUrl, params, loadingString, type, pos);
    }

    /**
     * Maps "like" to "praise", "play" to "video_play" and "share" to "share"; any other type sends
     * no type parameter. playVideo sends "play" next to doRequestSummary, and both responses write
     * play_num, so the view keeps whichever arrives last.
     */
    public void doRequestVideoAction(String id, String type, int pos) {
        String requestUrl = getRequestUrl(UrlConstants.SVAE_VISIT_RECORD);
        RequestParams params = new RequestParams();
        params.put("item_id", id);
        params.put("product_type", "video");
        String loadingString = "";
        if ("like".equals(type)) {//点赞
            params.put("type", "praise");
            loadingString = getString(R.string.like_loading);
        } else if ("play".equals(type)) {//播放
            params.put("type", "video_play");
        } else if ("share".equals(type)) {//分享
            params.put("type", "share");
        }

        sendRequest(requestUrl, params, loadingString, type, pos);
    }

    /**
     * Success lowers favorite_num by one, floored at zero, and clears the favorited state at pos.
     */
    public void doRequestCancel(String id, int pos) {
        String requestUrl = getRequestUrl(UrlConstants.CANCEL_MEDIA_COLLECT);
        String loadingString = getString(R.string.cancel_collect_loading);
        RequestParams params = new RequestParams();
        params.put("item_id", id);
        params.put("product_type", "video");
        sendRequest(requestUrl, params, loadingString, pos);
    }

    //关注
    public void doRequestNotice(int id, int pos) {
        String requestUrl = getRequestUrl(UrlConstants.SUBSCRIBE_USER);
        RequestParams params = new RequestParams();
        params.put("target_user_id", id);
        sendRequest(requestUrl, params, pos);
    }

    //取消关注
    public void doRequestUnNotice(int id, int pos) {
        String requestUrl = getRequestUrl(UrlConstants.UNSUBSCRIBE_USER);
        RequestParams params = new RequestParams();
        params.put("target_user_id", id);
        sendRequest(requestUrl, params, pos);
    }

    /**
     * Sends follow_id with a loading text; pos travels along as a request argument.
     */
    public void doRequestAttentionCancel(String followId, int pos) {
        String requestUrl = getRequestUrl(UrlConstants.FOLLOW_CANCEL);
        RequestParams rp = new RequestParams();
        rp.put("follow_id", followId);
        sendRequest(requestUrl, rp, getString(R.string.attention_cancel_loading), pos);
    }

    public void doRequestAttentionAdd(String followId, int pos) {
        String requestUrl = getRequestUrl(UrlConstants.FOLLOW_ADD);
        RequestParams rp = new RequestParams();
        rp.put("follow_id", followId);
        sendRequest(requestUrl, rp, getString(R.string.attention_add_loading), pos);
    }

    /**
     * Each branch builds the URL again with getRequestUrl and compares it to requestUrl, so an
     * endpoint is handled only when both strings match exactly.
     */
    @Override
    public void onRequestSuccess(String requestUrl, String result, Object... args) {
        super.onRequestSuccess(requestUrl, result, args);

        if (getRequestUrl(UrlConstants.GET_VIDEO_LIST).equals(requestUrl)) {
            VideoInfo r = JsonUtils.toBean(result, VideoInfo.class);
            VideoList data = ClassUtil.getVideoList(r);

            // args[0] carries the isShowWaiting flag passed by doRequestList.
            boolean isShowWaiting = Boolean.valueOf(args[0].toString());
            if (data != null && data.list != null && data.list.size() > 0) {
                // Page one of a server list starts from the top, overriding any position from the
                // Intent.
                if (currentPage == 1) {
                    mCurrentItem = 0;
                }
                initData(data.list);
                try {
                    // A total that does not parse leaves total and totalPage at their earlier
                    // values. For example, a total of "120" gives a totalPage of 3.
                    total = Integer.valueOf(data.total);
                    totalPage = (int) Math.ceil(total / (PAGE_SIZE * 1.0f));
                } catch (Exception e) {

                }
                // Advanced only when items arrived, so a failed or empty page is asked for again
                // on the next pull.
                currentPage++;
            } else {
                if (!isShowWaiting)
                    ToastUtils.show(VideoActivity.this, Utils.getSafeString(R.string.no_data));
            }
            refreshRecyclerView.onRefreshComplete();
            // After the last page, only pull-down stays enabled: with totalPage 3, currentPage
            // reaches 4 after the third page.
            if (currentPage > totalPage) {
                refreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else if (getRequestUrl(UrlConstants.USERACTION_ADD_ACTION).equals(requestUrl)) {
            // For this endpoint args[0] is the action type and args[1] the adapter position.
            String type = args[0].toString();
            String msg = null;
            int pos = Integer.valueOf(args[1].toString());
            if ("favorite".equals(type)) {
                msg = getString(R.string.favorite_success);
                updateVideo(pos, false, false, true, false, false, false, false);
            } else if ("like".equals(type)) {
                msg = getString(R.string.like_success);
                updateVideo(pos, true, false, false, false, false, false, false);
            } else if ("play".equals(type)) {
                updateVideo(pos, false, true, false, false, false, false, false);
            } else if ("share".equals(type)) {
                updateVideo(pos, false, false, false, false, true, false, false);
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(VideoActivity.this, msg);
            }
        } else if (getRequestUrl(UrlConstants.USERACTION_CANCEL_ACTION).equals(requestUrl)) {
            int pos = Integer.valueOf(args[0].toString());
            updateVideo(pos, false, false, false, true, false, false, false);
            ToastUtils.show(VideoActivity.this, getString(R.string.cancel_collect_success));
        } else if (getRequestUrl(UrlConstants.UNSUBSCRIBE_USER).equals(requestUrl)) {//取消关注
            int pos = Integer.valueOf(args[0].toString());
            updateVideo(pos, false, false, false, false, false, false, true);
            ToastUtils.show(VideoActivity.this, getString(R.string.attention_cancel_success));
        } else if (getRequestUrl(UrlConstants.SUBSCRIBE_USER).equals(requestUrl)) {//关注
            int pos = Integer.valueOf(args[0].toString());
            updateVideo(pos, false, false, false, false, false, true, false);
            ToastUtils.show(VideoActivity.this, getString(R.string.attention_add_success));
        } else if (getRequestUrl(UrlConstants.SVAE_VISIT_RECORD).equals(requestUrl)) {
            String type = args[0].toString();
            String msg = null;
            int pos = Integer.valueOf(args[1].toString());
            if ("favorite".equals(type)) {
                msg = getString(R.string.favorite_success);
                updateVideo(pos, false, false, true, false, false, false, false);
            } else if ("like".equals(type)) {
                msg = getString(R.string.like_success);
                updateVideo(pos, true, false, false, false, false, false, false);
            } else if ("play".equals(type)) {
                updateVideo(pos, false, true, false, false, false, false, false);
            } else if ("share".equals(type)) {
                updateVideo(pos, false, false, false, false, true, false, false);
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(VideoActivity.this, msg);
            }
        } else if (getRequestUrl(UrlConstants.COLLECT_MEDIA).equals(requestUrl)) {
            String type = args[0].toString();
            String msg = null;
            int pos = Integer.valueOf(args[1].toString());
            if ("favorite".equals(type)) {
                msg = getString(R.string.favorite_success);
                updateVideo(pos, false, false, true, false, false, false, false);
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(VideoActivity.this, msg);
            }
        } else if (getRequestUrl(UrlConstants.CANCEL_MEDIA_COLLECT).equals(requestUrl)) {//取消收藏
            int pos = Integer.valueOf(args[0].toString());
            updateVideo(pos, false, false, false, true, false, false, false);
            ToastUtils.show(VideoActivity.this, getString(R.string.cancel_collect_success));
        } else if (getRequestUrl(UrlConstants.GET_SUMMARY_DATA).equals(requestUrl)) {//汇总
            // args[0] is the index passed by doRequestSummary.
            MusicSummaryInfo data = JsonUtils.toBean(result, MusicSummaryInfo.class);
            int pos = Integer.valueOf(args[0].toString());
            updateVideoSummary(pos, data);
        } else if (getRequestUrl(UrlConstants.GET_USER_DATA).equals(requestUrl)) {//user data
            UserDataInfo data = JsonUtils.toBean(result, UserDataInfo.class);
            if (data != null && data.getData() != null) {
                // Only a vip value of exactly 1 shows the add button; other values hide it, and a
                // response without data leaves it unchanged.
                if (data.getData().getUser().getVip() == 1) {
                    ivAdd.setVisibility(View.VISIBLE);
                } else {
                    ivAdd.setVisibility(View.GONE);
                }
            }
        } else if (getRequestUrl(UrlConstants.GET_COMMENT_LIST).equals(requestUrl)) {//评论列表
            DiscussInfo discussInfo = JsonUtils.toBean(result, DiscussInfo.class);
            // A first page closes any open comment dialog and builds a new one with fresh
            // listeners, showing an empty list when the data is missing. A later page is appended
            // only while the dialog is showing and the data is present.
            if (!isLoadMore) {
                if (videoDiscussDialog != null && videoDiscussDialog.dialogIsShowing()) {
                    videoDiscussDialog.dialogDissmiss();
                }
                videoDiscussDialog = new VideoDiscussDialog(this);

                setDiscussLister(videoDiscussDialog);
                if (discussInfo != null && discussInfo.getData() != null && discussInfo.getData().getList() != null) {
                    videoDiscussDialog.setList(discussInfo.getData().getList());
                } else {
                    videoDiscussDialog.setList(null);
                }
                videoDiscussDialog.show();
            } else {
                if (videoDiscussDialog != null && videoDiscussDialog.dialogIsShowing()
                        && discussInfo != null && discussInfo.getData() != null && discussInfo.getData().getList() != null) {
                    videoDiscussDialog.addList(discussInfo.getData().getList());
                }
            }
            // The page number advances even when the response had no items.
            mPage += 1;
            isLoadMore = false;
        } else if (getRequestUrl(UrlConstants.ADD_COMMENT).equals(requestUrl)) {//添加评论
            // Builds the new comment locally from msg. Its id comes from the response, or is -2
            // when the response lacks data, and the user id comes from the "self_user_id"
            // preference.
            AddCommentInfo data = JsonUtils.toBean(result, AddCommentInfo.class);
            VCProgressDialog.dismiss();
            DiscussInfo.DataBean.ListBean discuss = new DiscussInfo.DataBean.ListBean();
            discuss.setContent(msg);
            if (data != null && data.getData() != null) {
                discuss.setId(data.getData().getComment_id());
                discuss.setUser_id(PreferencesUtils.getInt(this, "self_user_id") + "");
            } else {
                discuss.setId(-2);
            }
            discuss.setUsername(App.getInstance().getUserName());
            discuss.setPic(App.getInstance().getHeaderUrl());
            videoDiscussAdapter.addItemData(discuss);
            try {
                // args[0] is posItem. When comments were opened from itemId it is -1, get(-1)
                // throws, and the count is left alone.
                int pos = Integer.valueOf(args[0].toString());
                VideoList.VideoInfo vi = adapter.getDatas().get(pos);

                int count = 0;
                if (!TextUtils.isEmpty(vi.comment_num)) {
                    count = Integer.valueOf(vi.comment_num);
                }
                count++;
                vi.comment_num = String.valueOf(count);

                if (pos == mCurrentItem) {
                    View itemView = getPlayVideoView();
                    if (itemView != null) {
                        ((TextView) itemView.findViewById(R.id.tv_video_collect)).setText(vi.comment_num);
                    }
                    adapter.getDatas().get(pos).comment_num = vi.comment_num;
                } else {
                    adapter.replace(vi, pos);
                }
            } catch (Exception e) {

            }
        } else if (getRequestUrl(UrlConstants.REPLY_COMMENT).equals(requestUrl)) {//回复别人
            // The reply row is built locally with id -2 and the stored reply author, then
            // Reply_username is cleared for the next reply.
            VCProgressDialog.dismiss();
            DiscussInfo.DataBean.ListBean.RepliesBean discuss = new DiscussInfo.DataBean.ListBean.RepliesBean();
            discuss.setContent(msg);
            discuss.setId(-2);
            discuss.setUsername(App.getInstance().getUserName());
            if (!TextUtils.isEmpty(Reply_username))
                discuss.setReply_username(Reply_username);
            discuss.setPic(App.getInstance().getHeaderUrl());
            videoDiscussSecondAdapter.addItemData(discuss);

            Reply_username = "";
        }
    }

    /**
     * Set after refreshSummary's first full notify and cleared by each doRequestSummary, allowing
     * at most one notify per summary request.
     */
    boolean isRefresh = false;

    /**
     * Writes four counters (not comment_num) into the row at mCurrentItem when the adapter has
     * data. A full notify happens only if isRefresh is still false.
     */
    public void refreshSummary(MusicSummaryInfo data) {
        if (adapter != null && adapter.getDatas() != null && adapter.getDatas().size() > 0 && data != null && data.getData() != null) {
            int share_num = data.getData().getShare_num();
            int praise_num = data.getData().getPraise_num();
            int play_num = data.getData().getPlay_num();
            int favorite_num = data.getData().getFavorite_num();
            VideoList.VideoInfo vi = adapter.getDatas().get(mCurrentItem);
            vi.like_num = String.valueOf(praise_num);
            vi.play_num = String.valueOf(play_num);
            vi.favorite_num = String.valueOf(favorite_num);
            vi.share_num = String.valueOf(share_num);
            if (!isRefresh) {
                adapter.notifyDataSetChanged();
                isRefresh = true;
            }
        }
    }

    @Override
    public void onRequestFailure(String requestUrl, int statusCode, String errorMessage, String errorResult, Object... args) {
        super.onRequestFailure(requestUrl, statusCode, errorMessage, errorResult, args);
        // The progress dialog is dismissed first for every failing URL, including comment and
        // reply posts.
        VCProgressDialog.dismiss();
        if (getRequestUrl(UrlConstants.GET_VIDEO_LIST).equals(requestUrl)) {
            boolean isShowWaiting = Boolean.valueOf(args[0].toString());
            if (!isShowWaiting)
                ToastUtils.show(VideoActivity.this, Utils.getRespError(statusCode, errorMessage, Utils.getSafeString(R.string.get_data_failed)));
            refreshRecyclerView.onRefreshComplete();
            // After a list failure both pull directions are enabled so the user can retry.
            refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (getRequestUrl(UrlConstants.USERACTION_ADD_ACTION).equals(requestUrl)) {
            String type = args[0].toString();
            String msg = null;
            if ("favorite".equals(type)) {
                msg = getString(R.string.favorite_failed);
            } else if ("like".equals(type)) {
                msg = getString(R.string.like_failed);
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(VideoActivity.this, Utils.getRespError(statusCode, errorMessage, msg));
            }
        } else if (getRequestUrl(UrlConstants.USERACTION_CANCEL_ACTION).equals(requestUrl)) {
            ToastUtils.show(VideoActivity.this, Utils.getRespError(statusCode, errorMessage, getString(R.string.cancel_collect_failed)));
        } else if (getRequestUrl(UrlConstants.UNSUBSCRIBE_USER).equals(requestUrl)) {//取关注
            BaseResult data = JsonUtils.toBean(errorResult, BaseResult.class);
            // For a result code of 60003 the server's message is shown, or the default text when
            // it is empty; any other failure shows the default text.
            if (data != null && data.getResult() == 60003) {
                if (TextUtils.isEmpty(data.getMsg()))
                    ToastUtils.show(VideoActivity.this, getString(R.string.attention_cancel_failed));
                else
                    ToastUtils.show(VideoActivity.this, data.getMsg());
                return;
            }
            ToastUtils.show(VideoActivity.this, getString(R.string.attention_cancel_failed));

        } else if (getRequestUrl(UrlConstants.SUBSCRIBE_USER).equals(requestUrl)) {//加关注
            BaseResult data = JsonUtils.toBean(errorResult, BaseResult.class);
            if (data != null && data.getResult() == 60003) {
                if (TextUtils.isEmpty(data.getMsg()))
                    ToastUtils.show(VideoActivity.this, getString(R.string.attention_add_failed));
                else
                    ToastUtils.show(VideoActivity.this, data.getMsg());
                return;
            }
            ToastUtils.show(VideoActivity.this, getString(R.string.attention_add_failed));
        } else if (getRequestUrl(UrlConstants.SVAE_VISIT_RECORD).equals(requestUrl)) {
            String type = args[0].toString();
            String msg = null;
            if ("like".equals(type)) {
                msg = getString(R.string.like_failed);
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(VideoActivity.this, Utils.getRespError(statusCode, errorMessage, msg));
            }
        } else if (getRequestUrl(UrlConstants.COLLECT_MEDIA).equals(requestUrl)) {
            String type = args[0].toString();
            String msg = null;
            if ("favorite".equals(type)) {//收藏
                msg = getString(R.string.favorite_failed);
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(VideoActivity.this, Utils.getRespError(statusCode, errorMessage, msg));
            }
        } else if (getRequestUrl(UrlConstants.ADD_COMMENT).equals(requestUrl)) {//添加评论
            // Shows the server's message when the error body parses with a non-zero result; parse
            // errors are swallowed.
            try {
                BaseResult data = JsonUtils.toBean(errorResult, BaseResult.class);
                if (data != null && data.getResult() != 0) {
                    ToastUtils.show(VideoActivity.this, data.getMsg());
                }
            } catch (Exception e) {

            }
        } else if (getRequestUrl(UrlConstants.REPLY_COMMENT).equals(requestUrl)) {//回复评论
            try {
                BaseResult data = JsonUtils.toBean(errorResult, BaseResult.class);
                if (data != null && data.getResult() != 0) {
                    ToastUtils.show(VideoActivity.this, data.getMsg());
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 接收shortVideo的裁剪与录制的返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A recording result of type 4002 carries "output_path", and a crop result carries
        // "crop_path"; either path opens AddVideoActivity. Cancelling shows a short toast.
        switch (requestCode) {
            case REQUEST_RECORD:
                // 录制结果回调
                if (resultCode == Activity.RESULT_OK && data != null) {
                    int resultType = data.getIntExtra(RESULT_TYPE, 0);
                    if (resultType == 4002) { // 视频录制返回
                        String outputPath = data.getStringExtra("output_path");
                        startActivity(AddVideoActivity.actionToView(VideoActivity.this, outputPath));
                    } else if (resultType == RESULT_TYPE_CROP) { // 裁剪结果
                        String videoPath = data.getStringExtra("crop_path");
                        startActivity(AddVideoActivity.actionToView(VideoActivity.this, videoPath));
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(VideoActivity.this,
                            getResources().getString(R.string.alivc_snap_record_cancel),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CROP:
                // 裁剪结果回调
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The cropper's result is used only when its type is RESULT_TYPE_CROP; other
                    // types are ignored.
                    int resultType = data.getIntExtra(RESULT_TYPE, 0);
                    if (resultType == RESULT_TYPE_CROP) { // 裁剪结果
                        String videoPath = data.getStringExtra("crop_path");
                        startActivity(AddVideoActivity.actionToView(VideoActivity.this, videoPath));
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(VideoActivity.this,
                            getResources().getString(R.string.alivc_snap_crop_cancel),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        // findViewById runs on the activity here, so the first iv_pause and texture_view found in
        // the view tree are shown and paused.
        if (getPlayVideoView() != null) {

            findViewById(R.id.iv_pause).setVisibility(View.VISIBLE);
            ((PLVideoTextureView) findViewById(R.id.texture_view)).pause();
        }
        super.onPause();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        // Same pause as onPause, so the video stays paused while the screen is hidden.
        if (getPlayVideoView() != null) {
            findViewById(R.id.iv_pause).setVisibility(View.VISIBLE);
            ((PLVideoTextureView) findViewById(R.id.texture_view)).pause();
        }
        super.onStop();
    }

    @Override
    protected boolean showTitleBar() {
        // Returning false asks BaseActivity not to show its title bar.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Music is resumed only if this screen paused it in onCreate.
        if (ispalyMusic) {
            AudioPlayer.get().startPlayer();
        }

        // Stops the player of the first attached child before the views go away.
        if (recyclerView.getChildCount() > 0) {
            releaseVideo(0);
        }
        // A newer instance may already have replaced the static reference, so it is cleared only
        // when it still points here.
        if (videoActivity == this) {
            videoActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads from the new "list" and "position" extras and starts again at page one. addData
        // and isAdded keep their values from onCreate.
        list = (ArrayList<VideoList.VideoInfo>) intent.getSerializableExtra("list");
        mCurrentItem = intent.getIntExtra("position", 0);
        currentPage = 1;
        refreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        if (list != null && list.size() > 0) {
            initData(list);
        } else {
            doRequestList(true);
        }
    }


    /**
     * Finishes any open instance and returns an Intent without extras, so the list is fetched from
     * the server.
     */
    public static Intent actionToView(Context context) {
        if (videoActivity != null) {
            videoActivity.finish();
        }
        Intent intent = new Intent(context, VideoActivity.class);
        return intent;
    }

    /**
     * Carries the videos as "list", so they are shown directly starting at position.
     */
    public static Intent actionToView(Context context, ArrayList<VideoList.VideoInfo> resultList, int position) {
        if (videoActivity != null) {
            videoActivity.finish();
        }
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("list", resultList);
        intent.putExtra("position", position);
        return intent;
    }

    /**
     * Passes the videos as "add", so they come before the server list. Page one of the server list
     * resets mCurrentItem to 0, so position is replaced once that page loads.
     */
    public static void start(Context context, ArrayList<VideoList.VideoInfo> resultList, int position) {
        if (videoActivity != null) {
            videoActivity.finish();
        }
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("add", resultList);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Same as the three-argument start, and also opens the comment dialog for itemId as the screen
     * starts.
     */
    public static void start(Context context, ArrayList<VideoList.VideoInfo> resultList, int position, String itemId) {
        if (videoActivity != null) {
            videoActivity.finish();
        }
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("add", resultList);
        intent.putExtra("position", position);
        intent.putExtra("itemId", itemId);
        context.startActivity(intent);
    }

}
