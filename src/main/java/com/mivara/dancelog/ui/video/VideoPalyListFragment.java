/*
 * Shows a vertically scrolled list of short videos and plays one at a time through a single list
 * player, whose view container is moved into whichever item settles on screen. Items come from the
 * fragment arguments and from paged server requests. Each new item's url is registered with the
 * player under its id, and the scroll-idle logic later switches playback with moveTo(id). Shared
 * fields coordinate the player with touch, visibility and lifecycle callbacks: play_type,
 * canChangeVideo, isVisibleToUser and isHide. Server replies all land in onRequestSuccess,
 * dispatched by url; extra params carry an action type and a list position, and updateVideoSummary
 * uses them to change counters in place. initPaly must run before initData, because initData calls
 * videoView.addUrl.
 */
package com.mivara.dancelog.ui.video;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.svideo.common.utils.FastClickUtil;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.aliyun.svideo.snap.crop.AliyunVideoCropActivity;
import com.aliyun.svideo.snap.crop.SnapMediaActivity;
import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListBySwFragment;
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
import com.mivara.dancelog.ui.adapter.VideoPalyListAdapter;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.ui.views.ListDialog;
import com.mivara.dancelog.ui.views.ShareDialog;
import com.mivara.dancelog.utils.AudioHold;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.FaceUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.VCProgressDialog;
import com.mivara.dancelog.views.CustemLinearLayoutManager;
import com.mivara.dancelog.views.dialog.VideoDiscussDialog;
import com.mivara.dancelog.views.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 视频得paly页面显示
 */
public class VideoPalyListFragment extends BaseRecyclerListBySwFragment implements View.OnClickListener {

    /**
     * Adapter whose getDatas() list is indexed directly by the positions that the layout manager
     * and the click callbacks report; palyVideo, updateVideoSummary and the comment-count update
     * all rely on that.
     */
    private VideoPalyListAdapter videoPalyListAdapter;
    /**
     * Read from the arguments; when it is 2, playback continues after rendering and on resume even
     * if isVisibleToUser is false.
     */
    private int type;
    /**
     * Position chosen by the previous scroll-idle pass, or -1 before any. A switch is only
     * scheduled when the new choice differs from it.
     */
    private int oldVisPos = -1;
    private int tesdd = 0;
    /**
     * Set from the sign of dy on each scroll callback; true when the last step had dy < 0. It
     * decides which partly visible item wins when none is fully visible.
     */
    private boolean isUp = false;
    TextureView mTextureView;
    /**
     * The surface texture currently given to the player and the Surface wrapping it. Both are
     * replaced together when a new texture becomes available and released in onDestroy.
     */
    SurfaceTexture mSurfaceTexture = null;
    /**
     * Touch coordinates at the last DOWN or processed MOVE. Drag-to-seek measures each move from
     * here, so the offsets are incremental.
     */
    float oldx = 0, oldxy = 0;
    Surface mSurface = null;
    /**
     * The single list player shared by every item. It is created in initPaly, fed urls keyed by
     * video id in initData, and switched with moveTo in palyVideo.
     */
    private AliListPlayer videoView;
    /**
     * Ids already passed to videoView.addUrl. Its key doubles as the value, so an empty lookup
     * means the id is new; this stops overlapping pages or refreshes from registering the same
     * video twice.
     */
    private HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Comment paging mode: false makes the next comment-list reply build a new dialog, true makes
     * it append. Every comment-list reply resets it to false.
     */
    private boolean isLoadMore = false;
    /**
     * Next comment page to request. onDiscuss resets it to 1, and every comment-list reply
     * increments it.
     */
    private int mPage = 1;
    VideoDiscussDialog videoDiscussDialog;
    /**
     * Video whose comments are open. It is used by load-more and by doRequestAddComme, which sends
     * nothing when it is empty.
     */
    private String videoId;
    VideoDiscussAdapter videoDiscussAdapter;
    /**
     * List position of the video whose comment dialog is open. It travels with the add-comment
     * request so that item's comment count can be bumped on success.
     */
    private int posItem = -1;
    VideoDiscussSecondAdapter videoDiscussSecondAdapter;
    /**
     * Username being replied to. It is stored before the reply request, copied into the local
     * reply entry on success, and then cleared.
     */
    String Reply_username;
    /**
     * Spinner inside the shared container. It is shown while the player loads or switches, and
     * hidden on loading end and on first render.
     */
    private ProgressBar progressbar_video;
    /**
     * Marker view inside the shared container, passed to FaceUtil.isCovered when no item is fully
     * visible and the list moved downward.
     */
    private View view_ss;
    private ShareDialog shareDialog;
    /**
     * Text of the last comment or reply sent. The success branches echo it into the dialog's lists
     * without reloading them.
     */
    String msg;
    /**
     * Optional argument; when non-empty it becomes videoId and its comment list is requested as
     * soon as the view is created.
     */
    private String itemId = "";
    private ImageView iv_video_add;
    /**
     * Marker view inside the shared container, passed to FaceUtil.isCovered when no item is fully
     * visible and the list moved upward.
     */
    private View view_up_ss;
    SeekBar seekbar_video;
    RelativeLayout rl_video_parent;
    /**
     * -1 before any render, 0 once a video has rendered or been resumed by a tap, -2 while paused
     * by a tap. Only -2 enables drag-to-seek and makes the visibility setters ignore calls.
     */
    private int play_type = -1;
    /**
     * True until the first onRenderingStart. On that first render, a fragment that is not visible
     * and not type 2 pauses at once.
     */
    private boolean firstEntPager = true;
    /**
     * Told true when a tap pauses the video, and false when a tap resumes it or palyVideo switches
     * to another item.
     */
    private OnSwichPagerLister onSwichPagerLister;
    FrameLayout frameLayout;
    /**
     * Remembers that the separate AudioPlayer was playing when video playback took over, so
     * setUserVisibleHint(false) can restart it.
     */
    private boolean ispalyMusic;
    /**
     * Latest value from setUserVisibleHint. onResume and onRenderingStart need it to be true
     * before playing, unless type is 2.
     */
    private boolean isVisibleToUser = false;
    /**
     * Set through setisVisibleToUser; onResume only restarts playback for a non-type-2 fragment
     * while it is true.
     */
    private boolean isHide = true;

    /**
     * Registers the callback that receives the pause/resume notifications described at
     * onSwichPagerLister.
     */
    public void setOnSwichPagerLister(OnSwichPagerLister onSwichPagerLister) {
        this.onSwichPagerLister = onSwichPagerLister;
    }

    /**
     * Value of the RESULT_TYPE extra that marks a cropped result. onActivityResult then reads
     * "crop_path"; the value 4002 instead leads to "output_path".
     */
    public static final int RESULT_TYPE_CROP = 4001;
    private ListDialog listDialog;
    /**
     * Request codes that let onActivityResult tell a recording result from an album pick.
     */
    private static final int REQUEST_RECORD = 2001;
    private static final int REQUEST_CROP = 2002;
    public static final String RESULT_TYPE = "result_type";
    AudioHold mAudioHold;

    /**
     * Packs type, position and the Serializable item list into the arguments; onViewCreated reads
     * type and list back.
     */
    public static VideoPalyListFragment newInstance(int type, ArrayList<VideoList.VideoInfo> list, int position) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("position", position);
        args.putSerializable("list", list);
        VideoPalyListFragment fragment = new VideoPalyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the other factory, plus itemId, which makes onViewCreated open that video's comment
     * list.
     */
    public static VideoPalyListFragment newInstance(int type, ArrayList<VideoList.VideoInfo> list, int position, String itemId) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("position", position);
        args.putString("itemId", itemId);
        args.putSerializable("list", list);
        VideoPalyListFragment fragment = new VideoPalyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The one inflated view holding the TextureView, spinner, seek bar and marker views. palyVideo
     * detaches it from the previous item's frame and adds it to the new one.
     */
    private View mListPlayerContainer;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, null);
        return view;
    }

    /**
     * Items passed in the arguments, or null when there were none. initData checks this field to
     * decide whether page 1 replaces the adapter data or is appended after these items.
     */
    ArrayList<VideoList.VideoInfo> list;

    /**
     * 音频焦点
     */
    private void AudioStartHold() {
        // A fresh AudioHold replaces any earlier one, so onViewCreated calls AudioEndHold first to
        // give back focus held by the previous instance.
        mAudioHold = new AudioHold();
        if (mAudioHold != null) {
            mAudioHold.requestAudioFocus(App.getContext());
        }
    }

    /**
     * 音频焦点
     */
    private void AudioEndHold() {
        if (mAudioHold != null) {
            mAudioHold.abandonAudioFocus();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The touch handler casts getLayoutManager() to CustemLinearLayoutManager to toggle
        // scrolling, so the manager installed here must be of that type.
        CustemLinearLayoutManager layoutManager = new CustemLinearLayoutManager(getActivity());
        setLayoutManager(layoutManager);
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
            itemId = bundle.getString("itemId", "");
            list = (ArrayList<VideoList.VideoInfo>) bundle.getSerializable("list");
        }
        // A re-created view gets a new player from initPaly. The old one is released first, and
        // hashMap is cleared because the new player has no urls registered.
        if (videoView != null) {
            videoView.release();
        }
        AudioEndHold();
        hashMap.clear();
        initPaly();
        AudioStartHold();
        findViews(view);
        initView();
        initListDialog();
        // With items in the arguments, they are shown and played immediately and page 1 is still
        // requested. Otherwise list is forced to null so initData clears the adapter before
        // filling it.
        if (list != null && list.size() != 0) {
            initData(list);
            doRequestList();
        } else {
            list = null;
            doRequestList();
        }
        doRequestUserData();
        // Opening straight into a video's comments needs videoId set, because load-more and
        // add-comment read it.
        if (!TextUtils.isEmpty(itemId)) {
            videoId = itemId;
            doRequestGetDiscussList(itemId);
        }
    }

    /**
     * 获取用户数据详情
     */
    public void doRequestUserData() {
        // The reply sets the visibility of the add-video button from the user's vip flag in
        // onRequestSuccess.
        String url = getRequestUrl(UrlConstants.GET_USER_DATA);
        sendRequest(url, null);
    }

    /**
     * Builds the shared container and the player, then wires buffering, prepare, progress, seek,
     * touch, click and surface callbacks. The player clears its frame on stop, loops, preloads two
     * items, and fills the view while keeping aspect ratio.
     */
    private void initPaly() {
        mListPlayerContainer = View.inflate(getContext(), R.layout.paly_list_video, null);
        mTextureView = (TextureView) mListPlayerContainer.findViewById(R.id.list_player_textureview);
        view_ss = (View) mListPlayerContainer.findViewById(R.id.view_ss);
        progressbar_video = (ProgressBar) mListPlayerContainer.findViewById(R.id.progressbar_video);
        view_up_ss = (View) mListPlayerContainer.findViewById(R.id.view_up_ss);
        rl_video_parent = (RelativeLayout) mListPlayerContainer.findViewById(R.id.rl_video_parent);
        seekbar_video = (SeekBar) mListPlayerContainer.findViewById(R.id.seekbar_video);
        videoView = AliPlayerFactory.createAliListPlayer(getActivity());
        // 开启硬件解码
        videoView.enableHardwareDecoder(true);
        PlayerConfig playerConfig = videoView.getConfig();
        playerConfig.mClearFrameWhenStop = true;
        videoView.setConfig(playerConfig);
        videoView.setLoop(true);
        videoView.setPreloadCount(2);
        videoView.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        videoView.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                progressbar_video.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingProgress(int i, float v) {

            }

            @Override
            public void onLoadingEnd() {
                progressbar_video.setVisibility(View.GONE);
            }
        });
        // Playback starts as soon as a source is prepared; pausing for hidden fragments happens
        // later, in onRenderingStart.
        videoView.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                videoView.start();
            }
        });

        /*播放器监听视频播放状态*/
        videoView.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // Only CurrentPosition events are used. Their extra value feeds the seek bar,
                // whose max is set from getDuration in onRenderingStart, so both are in the
                // player's time unit.
                infoBean.getCode();
                InfoCode codes = InfoCode.AutoPlayStart;
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    seekbar_video.setProgress((int) infoBean.getExtraValue());
                }
            }
        });
        // Seeking happens once the thumb is released, not on every progress change.
        seekbar_video.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (videoView != null) {
                    videoView.seekTo(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        mTextureView.setKeepScreenOn(true);

        // Drag-to-seek while paused. scal is duration per pixel of view width; for example, a
        // 60000 duration on a 1080 px view gives about 55.6 per pixel, so a 100 px drag right
        // moves the bar by about 5556. DOWN, UP and CANCEL return false so the view still sees the
        // gesture and can report a click.
        mTextureView.setOnTouchListener((v, event) -> {
            float scal = 0;
            // A view not yet laid out has width 0; scal then stays 0, so a horizontal drag leaves
            // the bar unchanged instead of dividing by zero.
            if (mTextureView.getWidth() != 0) {
                scal = videoView.getDuration() / (float) mTextureView.getWidth();
            }
            CustemLinearLayoutManager llm = (CustemLinearLayoutManager) getLayoutManager();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    oldx = event.getX();
                    oldxy = event.getY();
                    // A finger on the video first blocks list scrolling and tap-toggling until the
                    // gesture is known to be vertical or ends.
                    canChangeVideo = false;
                    ismove = false;
                    llm.setScrollEnabled(canChangeVideo);
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Paused case: a mostly vertical move (|dx| < |dy|) hands the gesture back to
                    // list scrolling and does no seeking. A horizontal move keeps scrolling
                    // blocked and shifts the bar.
                    if (play_type == -2) {
                        float x = event.getX();
                        float y = event.getY();
                        ismove = true;
                        float alx = x - oldx;
                        LogUtils.E("234", "addx===" + (alx));
                        LogUtils.E("234", "");
                        if (Math.abs(alx) < Math.abs(y - oldxy)) {
                            canChangeVideo = true;
                            llm.setScrollEnabled(canChangeVideo);
                            return true;
                        }
                        canChangeVideo = false;
                        llm.setScrollEnabled(canChangeVideo);
                        float addx = 0;
                        // Both branches come to progress + alx * scal, cut to an int by
                        // setProgress.
                        if (alx > 0) {
                            addx = (seekbar_video.getProgress() + alx * scal);
                        } else {
                            addx = (seekbar_video.getProgress() - Math.abs(alx) * scal);
                        }
                        seekbar_video.setProgress((int) addx);
                        // The baseline moves to the current point so the next MOVE adds only its
                        // own delta.
                        oldx = event.getX();
                        oldxy = event.getY();
                    } else {
                        // While the video is playing, any move frees list scrolling and no seeking
                        // takes place.
                        canChangeVideo = true;
                        llm.setScrollEnabled(canChangeVideo);
                    }
                    return true;
                }

                case MotionEvent.ACTION_UP: {
                    canChangeVideo = true;
                    llm.setScrollEnabled(canChangeVideo);
                    // After a horizontal drag, the player jumps to where the bar was left.
                    if (play_type == -2) {
                        videoView.seekTo(seekbar_video.getProgress());
                    }
                    return false;
                }
                case MotionEvent.ACTION_CANCEL: {
                    canChangeVideo = true;
                    llm.setScrollEnabled(canChangeVideo);

                    return false;
                }
            }
            return false;
        });
        // A tap toggles pause, but only while canChangeVideo is true. play_type 0 pauses and shows
        // the bar (-2); any other value, including -1, starts playback and hides the bar (0).
        mTextureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null && canChangeVideo) {
                    if (play_type == 0) {
                        videoView.pause();
                        play_type = -2;
                        if (onSwichPagerLister != null) {
                            onSwichPagerLister.onSwichpage(true);
                        }
                        seekbar_video.setVisibility(View.VISIBLE);
                    } else {
                        videoView.start();
                        play_type = 0;
                        if (onSwichPagerLister != null) {
                            onSwichPagerLister.onSwichpage(false);
                        }
                        seekbar_video.setVisibility(View.GONE);
                    }
                }
            }
        });

        // On a new texture, the player is given the new Surface and told to redraw before the old
        // Surface and texture are released, so it never holds a released surface. The identity
        // check keeps the texture just handed over from being released.
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Surface oldSurface = mSurface;
                SurfaceTexture oldTexture = mSurfaceTexture;
                mSurfaceTexture = surface;
                mSurface = new Surface(mSurfaceTexture);
                videoView.setSurface(mSurface);
                videoView.redraw();
                if (oldSurface != null) {
                    oldSurface.release();
                }
                if (oldTexture != null && oldTexture != surface) {
                    oldTexture.release();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                videoView.redraw();
            }

            // Returning false means the TextureView does not release the texture itself; the
            // listener above and onDestroy release it.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

    }

    /**
     * Ignored while paused by a tap, so a paused video is not restarted by onResume later.
     */
    public void setisVisibleToUser(boolean isHide) {
        if (play_type == -2) {
            return;
        }
        this.isHide = isHide;
        LogUtils.E("789", "setisVisibleToUser");
    }

    /**
     * Also ignored while paused by a tap. Becoming visible re-attaches the saved surface, starts
     * playback and pauses the AudioPlayer if it was playing. Becoming hidden with data loaded
     * pauses the video and restarts music if it had been playing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (play_type == -2) {
            return;
        }
        LogUtils.E("789", "345==isVisibleToUser==" + isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (videoView != null && mSurface != null) {
                videoView.setSurface(mSurface);
                videoView.redraw();
                videoView.start();
                ispalyMusic = AudioPlayer.get().isPlaying();
                if (ispalyMusic) {
                    AudioPlayer.get().pausePlayer();
                }
            }
        } else {
            if (videoView != null) {
                if (videoPalyListAdapter.getDatas() == null || videoPalyListAdapter.getDatas().size() == 0) {
                    return;
                }
                videoView.pause();
                if (ispalyMusic) {
                    AudioPlayer.get().startPlayer();
                }
            }
        }
    }

    /**
     * Creates the adapter and installs the scroll listener that picks the item to play each time
     * scrolling stops.
     */
    private void findViews(View view) {
        iv_video_add = view.findViewById(R.id.iv_video_add);
        iv_video_add.setOnClickListener(this);
        videoPalyListAdapter = new VideoPalyListAdapter(getActivity());
        setListAdapter(videoPalyListAdapter);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        boolean b = linearLayoutManager.canScrollVertically();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy == 0 counts as moving down.
                if (dy < 0) {
                    isUp = true;
                } else {
                    isUp = false;
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Choice of item once scrolling stops: a fully visible item wins. Otherwise, after
                // an upward move, the first visible item wins if isCovered reports view_up_ss as
                // not covered, else the last. After a downward move, the last wins if view_ss is
                // not covered; otherwise the first wins, unless the last is already the current
                // choice. Both markers sit in the shared container, so they describe the item now
                // playing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager gridLayoutManager = (LinearLayoutManager) layoutManager;
                        int firstItem = gridLayoutManager.findFirstVisibleItemPosition();//第一个可见的位置
                        int findFirstCompletelyVisibleItemPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();//第一个完全可见的位置
                        int lastItem = gridLayoutManager.findLastVisibleItemPosition();//最后一个可见的位置

                        boolean covered = FaceUtil.isCovered(view_ss);
                        boolean covered_up = FaceUtil.isCovered(view_up_ss);
                        if (findFirstCompletelyVisibleItemPosition >= 0) {//如果有完全可见的,就播放首次出现的
                            mFirstVisiblePosition = findFirstCompletelyVisibleItemPosition;
                        } else {
                            if (isUp) {
                                if (!covered_up) {
                                    mFirstVisiblePosition = firstItem;
                                } else {
                                    mFirstVisiblePosition = lastItem;
                                }
                            } else {
                                if (!covered) {//底部是否可见
                                    mFirstVisiblePosition = lastItem;
                                } else {
                                    if (lastItem != mFirstVisiblePosition) {
                                        mFirstVisiblePosition = firstItem;
                                    }
                                }
                            }

                        }
                        LogUtils.E("345", "mFirstVisiblePosition===" + mFirstVisiblePosition);

                        // No switch while a finger is holding the video. The 50 ms delayed
                        // runnable reads mFirstVisiblePosition and oldVisPos when it runs, after
                        // oldVisPos has been assigned below.
                        if (canChangeVideo) {
                            if (mFirstVisiblePosition != oldVisPos && mFirstVisiblePosition >= 0) {
                                recyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        palyVideo(mFirstVisiblePosition, oldVisPos);
                                    }
                                }, 50);
                            }
                        }
                        // Recorded even when canChangeVideo blocked the switch, so a later idle at
                        // the same position does not trigger one.
                        oldVisPos = mFirstVisiblePosition;
                    }
                }
            }
        });
        getLayoutManager().findFirstVisibleItemPosition();
    }

    /**
     * Starts at 0, matching the palyVideo(0, -1) call that initData schedules for the first page.
     */
    int mFirstVisiblePosition = 0;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.E("5566", "hidden===" + hidden);
    }

    @Override
    public void onClick(View v) {
        // The add button is shown only for vip users. It opens the menu built in initListDialog.
        if (v.getId() == R.id.iv_video_add) {
            EventUtil.onEvent("发布小视频");
            listDialog.show();
        }
    }

    /**
     * 初始化菜单弹出框
     */
    private void initListDialog() {
        // Menu ids: "1" asks for storage permission and opens the album picker, "2" asks for
        // camera permissions and opens the recorder, and "0" only closes the dialog.
        listDialog = new ListDialog(getActivity());
        List<MenuInfo> data = new ArrayList<>();
        data.add(new MenuInfo("1", getString(R.string.upload_video)));
        data.add(new MenuInfo("2", getString(R.string.shoot_video)));
        data.add(new MenuInfo("0", getString(R.string.cancel)));
        listDialog.setData(data);
        listDialog.setOnDialogClickListener(new ListDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dialog, MenuInfo info) {
                if ("1".equals(info.id)) {
                    requestAlbumPermissions();
                } else if ("2".equals(info.id)) {
                    requestCameraPermissions();
                }
            }
        });
    }

    /**
     * False from finger-down on the video until UP, CANCEL or a vertical drag. It gates both
     * scroll-triggered switching and tap toggling, and its value is mirrored into the layout
     * manager's scroll switch.
     */
    boolean canChangeVideo = true;
    boolean ismove = false;

    /**
     * @param position
     * @param oldVisPos
     */
    private void palyVideo(int position, int oldVisPos) {
        if (onSwichPagerLister != null) {
            onSwichPagerLister.onSwichpage(false);
        }

        if (position < 0) {
            return;
        }
        // A position whose view is not laid out cannot host the container, so nothing changes.
        View viewByPosition = getLayoutManager().findViewByPosition(position);
        if (viewByPosition == null) {
            return;
        }
        RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(viewByPosition);
        viewHolder = null;
        if (childViewHolder instanceof VideoPalyListAdapter.ViewHolder) {
            viewHolder = (VideoPalyListAdapter.ViewHolder) childViewHolder;
        } else if (childViewHolder instanceof HeaderAndFooterRecyclerViewAdapter.ViewHolder) {
            palyVideo(position - 1, position);
        }
        if (viewHolder == null) {
            return;
        }
        // Only a running AudioPlayer sets ispalyMusic here, so music is restarted later only if
        // the video interrupted it.
        if (AudioPlayer.get().isPlaying()) {
            ispalyMusic = true;
            AudioPlayer.get().pausePlayer();
        }
        // If the old position's view is no longer laid out, the method returns here and the player
        // is not switched.
        if (oldVisPos >= 0) {
            if (videoPalyListAdapter != null && videoPalyListAdapter.getDatas() != null && oldVisPos < videoPalyListAdapter.getDatas().size()) {
                View oldViewByPosition = getLayoutManager().findViewByPosition(oldVisPos);
                if (oldViewByPosition == null) {
                    return;
                }
                RecyclerView.ViewHolder oldViewHolder = recyclerView.getChildViewHolder(oldViewByPosition);
                ((VideoPalyListAdapter.ViewHolder) oldViewHolder).pl_video.animate().alpha(0).start();
            }
        }
        ImageView iv_cover = viewByPosition.findViewById(R.id.iv_cover);
        // moveTo selects the url registered under this id in initData; an id never added there has
        // nothing to play.
        if (videoPalyListAdapter != null && position >= 0 && position < videoPalyListAdapter.getDatas().size()) {
            String id = videoPalyListAdapter.getDatas().get(position).id;
            videoView.moveTo(id);
        }
        progressbar_video.setVisibility(View.VISIBLE);
        // A view can have only one parent, so the container must leave the previous item's frame
        // before addView.
        ViewParent parent1 = mListPlayerContainer.getParent();
        if (parent1 instanceof FrameLayout) {
            ((ViewGroup) parent1).removeView(mListPlayerContainer);
        }
        frameLayout = viewHolder.pl_video;
        frameLayout.animate().alpha(0).start();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTextureView.getLayoutParams();
        // The TextureView is shrunk to 1x1 and the frame faded out, keeping the old picture hidden
        // until onRenderingStart restores MATCH_PARENT and fades in over 250 ms.
        layoutParams.width = 1;
        layoutParams.height = 1;
        mTextureView.setLayoutParams(layoutParams);
        frameLayout.addView(mListPlayerContainer);
        // A new listener replaces the previous one on every switch. It reads the viewHolder field,
        // not a local, so it acts on whichever holder is current when rendering starts.
        videoView.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                // Combined effect with the check below: a type 2 fragment keeps playing, and any
                // other fragment pauses on every render while isVisibleToUser is false.
                if (firstEntPager) {
                    if (type == 2) {
                        firstEntPager = false;
                    } else {
                        if (isVisibleToUser) {
                            firstEntPager = false;
                        } else {
                            videoView.pause();
                            firstEntPager = false;
                        }
                    }
                }
                if (!isVisibleToUser && type != 2) {
                    videoView.pause();
                }
                if (viewHolder.pl_video != null) {
                    play_type = 0;
                    // The seek bar's max is reset per video, so the drag and seek arithmetic uses
                    // the new video's duration.
                    seekbar_video.setMax((int) videoView.getDuration());
                    seekbar_video.setVisibility(View.GONE);
                    progressbar_video.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTextureView.getLayoutParams();
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    mTextureView.setLayoutParams(layoutParams);
                    viewHolder.pl_video.animate().alpha(1).setDuration(250).start();
                }
            }
        });

        videoView.setOnErrorListener(new IPlayer.OnErrorListener() {

            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * process views
     */

    private void initView() {
        // Keeps up to five off-screen item views, so views near the current item can be reused
        // without rebinding.
        recyclerView.setItemViewCacheSize(5);
        videoPalyListAdapter.setOnClickLister(new VideoPalyListAdapter.OnClickLister() {
            @Override
            public void onShare(VideoList.VideoInfo info, int position) {
                doShare(info, position);
            }

            @Override
            public void onFollow(VideoList.VideoInfo info, int position) {
                doRequestNotice(info.user_id, position);
            }

            @Override
            public void onFavarite(VideoList.VideoInfo info, int position) {
                // Status "1" means already favorited, so a cancel of type "favorite" is sent,
                // which updateVideoSummary turns into a decrement. Otherwise a collect is sent
                // with "favorite_video", which becomes an increment.
                if ("1".equals(info.status)) {
                    doRequestCancel(info.id, position, "favorite");
                } else {
                    doRequestCollect(info.id, position, "favorite_video");
                }

            }

            @Override
            public void onClick(int postion) {

            }

            @Override
            public void onLike(VideoList.VideoInfo info, int position) {
                // praise_status "praise" means already liked, so a cancel of type "praise" (a
                // decrement) is sent; otherwise a "like" visit record (an increment) is sent.
                if ("praise".equals(info.praise_status)) {
                    doRequestCancel(info.id, position, "praise");
                } else {
                    doRequestVideoAction(info.id, "like", position);
                }
            }

            @Override
            public void onDiscuss(String videoId, int pos) {
                // Opening comments starts from page 1 in replace mode. The id and position are
                // stored for load-more and for a later add-comment.
                mPage = 1;
                isLoadMore = false;
                doRequestGetDiscussList(videoId);
                VideoPalyListFragment.this.videoId = videoId;
                posItem = pos;
            }
        });
    }

    /**
     * 获取评论接口
     *
     * @param videoId
     */
    public void doRequestGetDiscussList(String videoId) {
        RequestParams params = new RequestParams();
        params.put("item_id", videoId);
        params.put("page", mPage);
        params.put("page_size", "15");
        String url = getRequestUrl(UrlConstants.GET_COMMENT_LIST);
        sendRequest(url, params);
    }

    /**
     * 获取摘要数据
     *
     * @param pos
     */
    private void doRequestSummary(int pos) {
        if (videoPalyListAdapter != null && videoPalyListAdapter.getDatas() != null && pos < videoPalyListAdapter.getDatas().size()) {
            String id = videoPalyListAdapter.getDatas().get(pos).id;
            RequestParams params = new RequestParams();
            params.put("item_id", id);
            params.put("product_type", "video");
            sendRequest(getRequestUrl(UrlConstants.GET_SUMMARY_DATA), params, "", pos);
        }
    }

    /**
     * Restarts playback for a visible, un-paused fragment with isHide true. A type 2 fragment
     * restarts whenever a surface exists, whatever its play_type or visibility.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.E("789", "resulme");
        if (videoView != null && mSurface != null && isVisibleToUser && play_type != -2 && isHide) {
            videoView.setSurface(mSurface);
            videoView.redraw();
            videoView.start();
            ispalyMusic = AudioPlayer.get().isPlaying();
            if (ispalyMusic) {
                AudioPlayer.get().pausePlayer();
            }
        } else {
            if (type == 2) {
                if (videoView != null && mSurface != null) {
                    videoView.setSurface(mSurface);
                    videoView.redraw();
                    videoView.start();
                    ispalyMusic = AudioPlayer.get().isPlaying();
                    if (ispalyMusic) {
                        AudioPlayer.get().pausePlayer();
                    }
                }
            }
        }

    }

    /**
     * Drops the shown items before requesting the list again. hashMap is left intact, so ids
     * already registered with the player are not added a second time.
     */
    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        videoPalyListAdapter.getDatas().clear();
        videoPalyListAdapter.notifyDataSetChanged();
        doRequestList();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.E("789", "onPause");
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    /**
     * Matches the page_size of 5 sent by doRequestList and is the divisor for totalPage.
     */
    @Override
    protected int getPageSize() {
        return 5;
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        doRequestList();

    }

    /**
     * Gives up audio focus and releases the player before the Surface and then its texture. The
     * fields are nulled so no later callback reuses released objects.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioEndHold();
        if (videoView != null) {
            videoView.release();

        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (videoPalyListAdapter != null) {
            videoPalyListAdapter.getPl_videos();
        }
    }

    /**
     * Requests page currentPage of five videos; the GET_VIDEO_LIST branch of onRequestSuccess
     * handles the reply.
     */
    private void doRequestList() {
        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("page_size", 5);
        String url = getRequestUrl(UrlConstants.GET_VIDEO_LIST);
        sendRequest(url, params);
    }

    /**
     * Single handler for every request. It compares url with each endpoint and reads the extra
     * params that the matching request attached.
     */
    @Override
    public void onRequestSuccess(String url, String result, Object... params) {
        super.onRequestSuccess(url, result, params);
        VCProgressDialog.dismiss();
        if (refreshLayout != null) {
            try {
                refreshLayout.setRefreshing(false);
            } catch (Exception ignored) {

            }
        }
        if (getRequestUrl(UrlConstants.GET_VIDEO_LIST).equals(url)) {
            LogUtils.E("234", "result===" + result);
            // Each received video with an id gets a "play" visit report, sent with position 0; the
            // visit-record branch does nothing further for "play".
            VideoInfo videoInfo = JsonUtils.toBean(result, VideoInfo.class);
            VideoList videoList = ClassUtil.getVideoList(videoInfo);
            if (videoList != null && videoList.list != null && videoList.list.size() > 0) {
                for (int i = 0; i < videoList.list.size(); i++) {
                    if (!TextUtils.isEmpty(videoList.list.get(i).id)) {
                        doRequestVideoAction(videoList.list.get(i).id, "play", 0);
                    }

                }
                initData(videoList.list);
                // totalPage is the ceiling of total over the page size: 23 videos give 23 / 5 =
                // 4.6, so 5 pages. A non-numeric total leaves total and totalPage unchanged. An
                // empty or missing list skips initData and completeLoad entirely.
                try {
                    total = Integer.valueOf(videoList.total);
                    totalPage = (int) Math.ceil((float) total / getPageSize());
                } catch (Exception e) {
                }
                completeLoad(total, LIST_SUCCESS, "");
            }


        } else if (getRequestUrl(UrlConstants.GET_SUMMARY_DATA).equals(url)) {
            MusicSummaryInfo summaryInfo = JsonUtils.toBean(result, MusicSummaryInfo.class);
            int pos = Integer.valueOf(params[0].toString());
        } else if (getRequestUrl(UrlConstants.GET_USER_DATA).equals(url)) {
            UserDataInfo userDataInfo = JsonUtils.toBean(result, UserDataInfo.class);
            if (userDataInfo == null || userDataInfo.getData() == null) {
                return;
            }
            // vip == 1 shows the add-video button; any other value hides it.
            if (userDataInfo.getData().getUser().getVip() == 1) {
                iv_video_add.setVisibility(View.VISIBLE);
            } else {
                iv_video_add.setVisibility(View.GONE);
            }
        } else if (getRequestUrl(UrlConstants.GET_COMMENT_LIST).equals(url)) {
            // In replace mode, an open dialog is closed and a new one is built, wired and shown,
            // even when the reply has no list. In load-more mode, rows are appended only to a
            // showing dialog. For example, opening comments requests page 1 and leaves mPage at 2
            // for the next load-more.
            DiscussInfo discussInfo = JsonUtils.toBean(result, DiscussInfo.class);
            if (!isLoadMore) {
                if (videoDiscussDialog != null && videoDiscussDialog.dialogIsShowing()) {
                    videoDiscussDialog.dialogDissmiss();
                }
                videoDiscussDialog = new VideoDiscussDialog(getActivity());
                setDiscussLister(videoDiscussDialog);
                if (discussInfo != null && discussInfo.getData() != null && discussInfo.getData().getList() != null) {
                    videoDiscussDialog.setList(discussInfo.getData().getList());
                } else {
                    videoDiscussDialog.setList(null);
                }

                videoDiscussDialog.show();
            } else {
                if (videoDiscussDialog != null && videoDiscussDialog.dialogIsShowing()
                        && discussInfo != null && discussInfo.getData() != null) {
                    videoDiscussDialog.addList(discussInfo.getData().getList());
                }
            }
            mPage++;
            isLoadMore = false;
        } else if (getRequestUrl(UrlConstants.ADD_COMMENT).equals(url)) {
            // Adds the posted comment locally instead of reloading. The id comes from the reply,
            // or -2 when the reply has no data; the author comes from the app's stored user.
            AddCommentInfo addCommentInfo = JsonUtils.toBean(result, AddCommentInfo.class);
            VCProgressDialog.dismiss();
            DiscussInfo.DataBean.ListBean listBean = new DiscussInfo.DataBean.ListBean();
            listBean.setContent(msg);
            if (addCommentInfo != null && addCommentInfo.getData() != null) {
                listBean.setId(addCommentInfo.getData().getComment_id());
                listBean.setUser_id("" + PreferencesUtils.getInt(getActivity(), "self_user_id"));
            } else {
                listBean.setId(-2);
            }

            listBean.setUsername(App.getInstance().getUserName());
            listBean.setPic(App.getInstance().getHeaderUrl());
            videoDiscussAdapter.addItemData(listBean);
            // Bumps the count of the video at the position sent with the request, treating an
            // empty count as "0": "7" becomes "8". A bad position or a non-numeric count throws,
            // and the exception is swallowed, leaving the count untouched.
            try {
                int pos = Integer.valueOf(params[0].toString());
                VideoList.VideoInfo videoInfo = videoPalyListAdapter.getDatas().get(pos);
                String str = "0";
                if (!TextUtils.isEmpty(videoInfo.comment_num)) {
                    str = videoInfo.comment_num;
                }
                videoInfo.comment_num = String.valueOf((Integer.valueOf(str) + 1));
                View viewByPosition = getLayoutManager().findViewByPosition(pos);
                if (viewByPosition != null) {
                    TextView viewById = viewByPosition.findViewById(R.id.tv_vide_pl);
                    viewById.setText(videoInfo.comment_num);
                }
                videoPalyListAdapter.getDatas().get(pos).comment_num = videoInfo.comment_num;
            } catch (Exception e) {
            }
        } else if (getRequestUrl(UrlConstants.REPLY_COMMENT).equals(url)) {
            // The reply is appended locally with id -2, and the stored Reply_username is cleared
            // for the next reply.
            VCProgressDialog.dismiss();
            DiscussInfo.DataBean.ListBean.RepliesBean repliesBean = new DiscussInfo.DataBean.ListBean.RepliesBean();
            repliesBean.setContent(msg);
            repliesBean.setId(-2);
            repliesBean.setUsername(App.getInstance().getUserName());
            if (!TextUtils.isEmpty(Reply_username)) {
                repliesBean.setReply_username(Reply_username);
            }
            repliesBean.setPic(App.getInstance().getHeaderUrl());
            videoDiscussSecondAdapter.addItemData(repliesBean);
            Reply_username = "";
        } else if (getRequestUrl(UrlConstants.SVAE_VISIT_RECORD).equals(url)) {
            // params[0] is the action type and params[1] the position, as attached by
            // doRequestVideoAction. "favorite_video", "like" and "share" update the item's
            // counters; "play" changes nothing.
            String actionType = params[0].toString();
            int pos = Integer.valueOf(params[1].toString());
            String tipString = null;
            if ("favorite_video".equals(actionType)) {
                tipString = getString(R.string.favorite_success);
                updateVideoSummary(pos, actionType);
            } else if ("like".equals(actionType)) {
                tipString = getString(R.string.like_success);
                updateVideoSummary(pos, actionType);
            } else if ("play".equals(actionType)) {

            } else if ("share".equals(actionType)) {
                updateVideoSummary(pos, actionType);
            }

            if (TextUtils.isEmpty(tipString)) {
            } else {
            }
        } else if (getRequestUrl(UrlConstants.COLLECT_MEDIA).equals(url)) {
            // Collect replies carry the type "favorite_video" from onFavarite, which increments
            // the favorite count.
            String actionType = params[0].toString();
            int pos = Integer.valueOf(params[1].toString());
            String tipString = null;
            if ("favorite_video".equals(actionType)) {
                tipString = getString(R.string.favorite_success);
                updateVideoSummary(pos, actionType);
            }

            if (TextUtils.isEmpty(tipString)) {
            } else {
            }
        } else if (getRequestUrl(UrlConstants.CANCEL_MEDIA_COLLECT).equals(url)) {
            // Cancel replies carry "favorite" or "praise", which updateVideoSummary turns into
            // decrements.
            String actionType = params[0].toString();
            int pos = Integer.valueOf(params[1].toString());
            String tipString = getString(R.string.cancel_collect_success);
            updateVideoSummary(pos, actionType);

            if (TextUtils.isEmpty(tipString)) {
            } else {
            }
        } else if (getRequestUrl(UrlConstants.SUBSCRIBE_USER).equals(url)) {
            // Follow replies hide the item's follow button and show a success toast.
            String actionType = params[0].toString();
            int pos = Integer.valueOf(params[1].toString());
            String tipString = null;
            if ("follow".equals(actionType)) {
                tipString = getString(R.string.attention_add_success);
                updateVideoSummary(pos, actionType);
            }
            if (!TextUtils.isEmpty(tipString)) {
                ToastUtils.show(getActivity(), tipString);
            }
        }
    }

    /**
     * Wires the comment dialog. Load-more switches to append mode and asks for the next page with
     * the stored videoId, ending the spinner without waiting for the reply. Asks keep the dialog's
     * adapters for the success branches and show a progress dialog, which those branches dismiss.
     */
    private void setDiscussLister(VideoDiscussDialog videoDiscussDialog) {
        videoDiscussDialog.setOnLoadMoreListener(new VideoDiscussDialog.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout, VideoDiscussAdapter discussAdapter) {
                isLoadMore = true;
                doRequestGetDiscussList(videoId);
                refreshlayout.finishLoadMore();
            }
        });
        videoDiscussDialog.setOnAskListener(new VideoDiscussDialog.OnAskListener() {
            @Override
            public void onAsk(VideoDiscussAdapter discussAdapter, VideoDiscussSecondAdapter discussSecondAdapter, int type, String msg, String commentId, String userId, String username) {
                videoDiscussAdapter = discussAdapter;
                videoDiscussSecondAdapter = discussSecondAdapter;
                VideoPalyListFragment.this.msg = msg;
                VCProgressDialog.show(getActivity(), "");
                // type 0 is a top-level comment on the video at posItem; type 1 is a reply to
                // commentId.
                if (type == 0) {
                    doRequestAddComme(VideoPalyListFragment.this.msg, posItem);
                }
                if (type == 1) {
                    Reply_username = username;
                    doRequestReplyComme(VideoPalyListFragment.this.msg, commentId, username, userId);
                }
            }
        });
    }

    /**
     * 添加评论
     *
     * @param msg
     * @param postion
     */
    private void doRequestAddComme(String msg, int postion) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("comment_type", "video");
        params.put("item_id", videoId);
        params.put("content", msg);
        sendRequest(getRequestUrl(UrlConstants.ADD_COMMENT), params, postion);
    }

    /**
     * 回复评论
     *
     * @param msg
     * @param discussId
     * @param userId
     */
    private void doRequestReplyComme(String msg, String discussId, String username, String userId) {
        RequestParams params = new RequestParams();
        params.put("comment_id", discussId);
        params.put("content", msg);
        params.put("reply_to_uid", userId);
        sendRequest(getRequestUrl(UrlConstants.REPLY_COMMENT), params, username, new Object[0]);
    }

    /**
     * 上报视频操作记录
     *
     * @param videoId
     * @param pos
     */
    public void doRequestVideoAction(String videoId, String type, int pos) {
        LogUtils.E("234", "actionType===" + type);
        RequestParams params = new RequestParams();
        params.put("item_id", videoId);
        params.put("product_type", "video");
        if ("like".equals(type)) {
            params.put("type", "praise");
        } else if ("play".equals(type)) {
            params.put("type", "video_play");
        } else if ("share".equals(type)) {
            params.put("type", "share");
        }
        sendRequest(getRequestUrl(UrlConstants.SVAE_VISIT_RECORD), params, "", type, pos);
    }

    /**
     * 取消点赞、收藏
     *
     * @param videoId
     * @param pos
     */
    public void doRequestCancel(String videoId, int pos, String type) {
        RequestParams params = new RequestParams();
        params.put("item_id", videoId);
        params.put("product_type", "video");
        params.put("type", type);
        sendRequest(getRequestUrl(UrlConstants.CANCEL_MEDIA_COLLECT), params, "", type, pos);
    }

    /**
     * 收藏
     *
     * @param videoId
     * @param pos
     */
    public void doRequestCollect(String videoId, int pos, String type) {
        RequestParams params = new RequestParams();
        params.put("item_id", videoId);
        params.put("product_type", "video");
        String loadingText = getString(R.string.favorite_loading);
        sendRequest(getRequestUrl(UrlConstants.COLLECT_MEDIA), params, "", type, pos);
    }

    /**
     * 关注
     *
     * @param pos
     */
    public void doRequestNotice(String userId, int pos) {
        RequestParams params = new RequestParams();
        params.put("target_user_id", userId);
        String loadingText = getString(R.string.attention_add);
        sendRequest(getRequestUrl(UrlConstants.SUBSCRIBE_USER), params, loadingText, "follow", pos);
    }


    /**
     * 更新视频数据统计
     *
     * @param pos
     * @param actionType
     */
    private void updateVideoSummary(int pos, String actionType) {
        if (pos >= 0) {
            if (videoPalyListAdapter == null || videoPalyListAdapter.getDatas() == null || pos >= videoPalyListAdapter.getDatas().size()) {
                return;
            }
            View view = getLayoutManager().findViewByPosition(pos);
            if (view == null) {
                return;
            }
            VideoPalyListAdapter.ViewHolder holder = (VideoPalyListAdapter.ViewHolder) recyclerView.getChildViewHolder(view);
            if ("favorite_video".equals(actionType)) {
                videoPalyListAdapter.getDatas().get(pos).status = "1";
                holder.tv_favorite.setSelected(true);
                String favorite_num = "0";
                int count = 0;
                // StringUtils.getStrText gets "0" as its fallback before parsing; Integer.parseInt
                // throws on any stored value that is not a number.
                favorite_num = StringUtils.getStrText(videoPalyListAdapter.getDatas().get(pos).favorite_num, favorite_num);
                count = Integer.parseInt(favorite_num) + 1;
                videoPalyListAdapter.getDatas().get(pos).favorite_num = "" + count;
                holder.tv_favorite.setText("" + count);
            } else if ("favorite".equals(actionType)) {
                videoPalyListAdapter.getDatas().get(pos).status = "0";
                holder.tv_favorite.setSelected(false);
                String favorite_num = "0";
                int count = 0;
                favorite_num = StringUtils.getStrText(videoPalyListAdapter.getDatas().get(pos).favorite_num, favorite_num);
                count = Integer.parseInt(favorite_num) - 1;
                videoPalyListAdapter.getDatas().get(pos).favorite_num = "" + count;
                holder.tv_favorite.setText("" + count);
            } else if ("praise".equals(actionType)) {
                videoPalyListAdapter.getDatas().get(pos).praise_status = "not_praise";
                holder.tv_like.setSelected(false);
                String like_num = "0";
                int count = 0;
                like_num = StringUtils.getStrText(videoPalyListAdapter.getDatas().get(pos).like_num, like_num);
                count = Integer.parseInt(like_num) - 1;
                videoPalyListAdapter.getDatas().get(pos).like_num = "" + count;
                holder.tv_like.setText("" + count);
            } else if ("like".equals(actionType)) {
                videoPalyListAdapter.getDatas().get(pos).praise_status = "praise";
                holder.tv_like.setSelected(true);
                String like_num = "0";
                int count = 0;
                like_num = StringUtils.getStrText(videoPalyListAdapter.getDatas().get(pos).like_num, like_num);
                count = Integer.parseInt(like_num) + 1;
                videoPalyListAdapter.getDatas().get(pos).like_num = "" + count;
                holder.tv_like.setText("" + count);
            } else if ("share".equals(actionType)) {
                String share_num = "0";
                int count = 0;
                share_num = StringUtils.getStrText(videoPalyListAdapter.getDatas().get(pos).share_num, share_num);
                count = Integer.parseInt(share_num) + 1;
                videoPalyListAdapter.getDatas().get(pos).share_num = "" + count;
                holder.tv_vide_share.setText("" + count);
            } else if ("follow".equals(actionType)) {
                videoPalyListAdapter.getDatas().get(pos).is_follow = "1";
                holder.tv_gz.setVisibility(View.GONE);
            }
        }
    }

    /**
     * init data
     *
     * @param list
     */
    private void initData(List<VideoList.VideoInfo> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.isEmpty(hashMap.get(list.get(i).id))) {
                    hashMap.put(list.get(i).id, list.get(i).id);
                    videoView.addUrl(list.get(i).url, list.get(i).id);
                }

            }
        }
        if (currentPage == 1) {
            if (this.list == null) {
                if (videoPalyListAdapter.getDatas() != null) {
                    videoPalyListAdapter.getDatas().clear();
                }
            }
            videoPalyListAdapter.getDatas().addAll(list);
            videoPalyListAdapter.notifyDataSetChanged();
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // oldVisPos is set to 0 so the next scroll-idle pass does not replay the first
                    // item.
                    palyVideo(0, -1);
                    oldVisPos = 0;
                }
            }, 20);

        } else {
            videoPalyListAdapter.addAll(list);
        }

    }

    /**
     * isSwich is true when the user paused the video with a tap, and false when it plays again or
     * another item is switched in.
     */
    public interface OnSwichPagerLister {
        void onSwichpage(boolean isSwich);
    }

    /**
     * Only comment and reply failures show feedback: the server message is toasted when the parsed
     * result code is non-zero, and parse errors are ignored.
     */
    @Override
    public void onRequestFailure(String url, int statusCode, String content, String result, Object... params) {
        super.onRequestFailure(url, statusCode, content, result, params);
        BaseResult baseResult;
        if (getRequestUrl(UrlConstants.ADD_COMMENT).equals(url)) {
            try {
                baseResult = JsonUtils.toBean(result, BaseResult.class);
                if (baseResult != null && baseResult.getResult() != 0) {
                    ToastUtils.show(getActivity(), baseResult.getMsg());
                }

            } catch (Exception e) {
            }
        } else if (getRequestUrl(UrlConstants.REPLY_COMMENT).equals(url)) {
            try {
                baseResult = JsonUtils.toBean(result, BaseResult.class);
                if (baseResult != null && baseResult.getResult() != 0) {
                    ToastUtils.show(getActivity(), baseResult.getMsg());

                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * VIewholder处理
     */
    VideoPalyListAdapter.ViewHolder viewHolder = null;

    /**
     * 分享
     *
     * @param videoInfo
     * @param postion
     */
    public void doShare(VideoList.VideoInfo videoInfo, int postion) {
        if (videoInfo == null || videoInfo.shareObj == null) {
            ToastUtils.show(getActivity(), getString(R.string.get_share_data_fail));
            return;
        }

        shareDialog = new ShareDialog(getActivity());

        shareDialog.setData(4, videoInfo.shareObj.title, videoInfo.shareObj.desc, videoInfo.shareObj.url, videoInfo.shareObj.pic);
        shareDialog.setOnShareActionListener(new ShareDialog.OnShareActionListener() {
            @Override
            public void onComplete(Dialog dialog, Platform platform) {
                if (videoInfo != null) {
                    doRequestVideoAction(videoInfo.id, "share", postion);
                    doRequestAddAction(videoInfo.id, "share", postion);
                }
            }
        });
        shareDialog.show();
    }

    /**
     * 上报用户行为
     *
     * @param videoId
     * @param actionType
     * @param pos
     */
    public void doRequestAddAction(String videoId, String actionType, int pos) {
        String loadingText = "";
        if ("favorite_video".equals(actionType)) {
            loadingText = getString(R.string.favorite_loading);
        } else if ("like".equals(actionType)) {
            loadingText = getString(R.string.like_loading);
        }
        RequestParams params = new RequestParams();
        params.put("action_id", videoId);
        params.put("action_model", "VIDEO");
        params.put("action_type", actionType);
        sendRequest(getRequestUrl(UrlConstants.USERACTION_ADD_ACTION), params, loadingText, actionType, pos);
    }

    //  --------------------上传短视频start-----------------------

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECORD) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int result_type = data.getIntExtra(RESULT_TYPE, 0);
                if (result_type == 4002) {
                    String path = data.getStringExtra("output_path");
                    startActivity(AddVideoActivity.actionToView(getActivity(), path));
                } else if (result_type == RESULT_TYPE_CROP) {
                    String path = data.getStringExtra("crop_path");
                    startActivity(AddVideoActivity.actionToView(getActivity(), path));
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), getResources().getString(R.string.alivc_snap_record_cancel), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int result_type = data.getIntExtra(RESULT_TYPE, 0);
                if (result_type == RESULT_TYPE_CROP) {
                    String path = data.getStringExtra("crop_path");
                    String key = data.getStringExtra("file_path");

                    startActivity(AddVideoActivity.actionToView(getActivity(), path, key));
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), getResources().getString(R.string.alivc_snap_crop_cancel), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // 33333 is the code used for camera permissions and 44444 the one used for the album.
        if (33333 == requestCode) {
            doRecord();
        } else if (44444 == requestCode) {
            doVideoAlbum();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The settings dialog appears only when the permissions for that request are still
        // missing.
        if ((requestCode == 33333 && !EasyPermissions.hasPermissions(getActivity(), permsVideo)) || (requestCode == 44444 && !EasyPermissions.hasPermissions(getActivity(), permsVideoAlbum))) {
            DialogUtils.dialogBuilder(getActivity(), getString(R.string.apply_permissions), getString(R.string.video_open_settings, getString(R.string.app_name)), getString(R.string.go_to_set), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DeviceUtils.startAppSettings(getActivity());
                }
            }, getString(R.string.cancel), null);
        }
    }

    // Camera Video Audio 权限
    @Override
    public void requestCameraPermissions() {
        // Records at once if camera, storage and microphone are already granted; otherwise it asks
        // with code 33333.
        if (!EasyPermissions.hasPermissions(getActivity(), permsVideo)) {
            EasyPermissions.requestPermissions(this, getString(R.string.photographing_authority), 33333, permsVideo);
        } else {
            doRecord();
        }
    }

    private String[] permsVideoAlbum = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private String[] permsVideo = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    @Override
    public void requestAlbumPermissions() {
        // Opens the picker at once if storage write is granted; otherwise it asks with code 44444.
        if (!EasyPermissions.hasPermissions(getActivity(), permsVideoAlbum)) {
            EasyPermissions.requestPermissions(this, getString(R.string.open_album_authority), 44444, permsVideoAlbum);
        } else {
            doVideoAlbum();
        }

    }

    /**
     * Builds the picker settings; the fast-click check keeps a double tap from launching the crop
     * screen twice.
     */
    private void doVideoAlbum() {

        AliyunSnapVideoParam mAliyunSnapVideoParam = new AliyunSnapVideoParam.Builder().setFrameRate(25).setGop(5).setCropMode(AliyunVideoCropActivity.SCALE_FILL).setVideoQuality(VideoQuality.HD).setResolutionMode(3).setRatioMode(2).setSortMode(0).setNeedRecord(false).setCropUseGPU(false).setVideoCodec(VideoCodecs.H264_HARDWARE).build();

        if (!FastClickUtil.isFastClickActivity(AliyunVideoCropActivity.class.getSimpleName())) {
            startCropForResult(REQUEST_CROP, mAliyunSnapVideoParam);
        }
    }

    /**
     * Copies every picker setting into an extra for SnapMediaActivity; the result returns to
     * onActivityResult under the given request code.
     */
    public void startCropForResult(int requestCode, AliyunSnapVideoParam mAliyunSnapVideoParam) {
        Intent intent = new Intent(getActivity(), SnapMediaActivity.class);
        intent.putExtra("sort_mode", mAliyunSnapVideoParam.getSortMode());
        intent.putExtra("video_resolution", mAliyunSnapVideoParam.getResolutionMode());
        intent.putExtra("video_ratio", mAliyunSnapVideoParam.getRatioMode());
        intent.putExtra("need_record", mAliyunSnapVideoParam.isNeedRecord());
        intent.putExtra("video_quality", mAliyunSnapVideoParam.getVideoQuality());
        intent.putExtra("video_codec", mAliyunSnapVideoParam.getVideoCodec());
        intent.putExtra("video_gop", mAliyunSnapVideoParam.getGop());
        intent.putExtra("video_framerate", mAliyunSnapVideoParam.getFrameRate());
        intent.putExtra("crop_mode", mAliyunSnapVideoParam.getScaleMode());
        intent.putExtra("min_crop_duration", mAliyunSnapVideoParam.getMinCropDuration());
        intent.putExtra("min_video_duration", mAliyunSnapVideoParam.getMinVideoDuration());
        intent.putExtra("max_video_duration", mAliyunSnapVideoParam.getMaxVideoDuration());
        intent.putExtra("record_mode", mAliyunSnapVideoParam.getRecordMode());
        intent.putExtra("filter_list", mAliyunSnapVideoParam.getFilterList());
        intent.putExtra("beauty_level", mAliyunSnapVideoParam.getBeautyLevel());
        intent.putExtra("beauty_status", mAliyunSnapVideoParam.getBeautyStatus());
        intent.putExtra("camera_type", mAliyunSnapVideoParam.getCameraType());
        intent.putExtra("falsh_type", mAliyunSnapVideoParam.getFlashType());
        intent.putExtra("need_clip", mAliyunSnapVideoParam.isNeedClip());
        intent.putExtra("max_duration", mAliyunSnapVideoParam.getMaxDuration());
        intent.putExtra("min_duration", mAliyunSnapVideoParam.getMinDuration());
        intent.putExtra("crop_use_gpu", mAliyunSnapVideoParam.isCropUseGPU());
        startActivityForResult(intent, requestCode);
    }

    /**
     * Recorder settings: the back camera with flash and beauty level 80, a maximum of 120 * 1000 =
     * 120000 and a minimum of 2 * 1000 = 2000 in the builder's duration unit. The fast-click check
     * blocks a double launch.
     */
    private void doRecord() {
        AliyunSnapVideoParam mAliyunSnapVideoParam = new AliyunSnapVideoParam.Builder().setRecordMode(2).setBeautyLevel(80).setBeautyStatus(true).setCameraType(CameraType.BACK).setFlashType(FlashType.ON).setMaxDuration(120 * 1000).setMinDuration(2 * 1000).setRatioMode(2).setResolutionMode(3).setCropMode(VideoDisplayMode.FILL).setSortMode(0).build();

        if (!FastClickUtil.isFastClickActivity(AliyunVideoRecorder.class.getSimpleName())) {
            startRecordForResult(REQUEST_RECORD, mAliyunSnapVideoParam);
        }
    }

    /**
     * Copies the recorder settings into extras for AliyunVideoRecorder; the result comes back
     * under the given request code.
     */
    public void startRecordForResult(int requestCode, AliyunSnapVideoParam mAliyunSnapVideoParam) {

        Intent intent = new Intent(getActivity(), AliyunVideoRecorder.class);
        //视频分辨率
        intent.putExtra("video_resolution", mAliyunSnapVideoParam.getResolutionMode());
        //长宽比例
        intent.putExtra("video_ratio", mAliyunSnapVideoParam.getRatioMode());
        //录制模式
        intent.putExtra("record_mode", mAliyunSnapVideoParam.getRecordMode());
        //视频美颜滤镜列表
        intent.putExtra("filter_list", mAliyunSnapVideoParam.getFilterList());
        //美颜级别
        intent.putExtra("beauty_level", mAliyunSnapVideoParam.getBeautyLevel());
        //是否美颜
        intent.putExtra("beauty_status", mAliyunSnapVideoParam.getBeautyStatus());
        //前后相机
        intent.putExtra("camera_type", mAliyunSnapVideoParam.getCameraType());
        //闪光灯类型
        intent.putExtra("falsh_type", mAliyunSnapVideoParam.getFlashType());
        //是否需要剪裁和预览
        intent.putExtra("need_clip", mAliyunSnapVideoParam.isNeedClip());
        //连拍最大时长
        intent.putExtra("max_duration", mAliyunSnapVideoParam.getMaxDuration());
        //连拍最小时长
        intent.putExtra("min_duration", mAliyunSnapVideoParam.getMinDuration());
        //视频质量
        intent.putExtra("video_quality", mAliyunSnapVideoParam.getVideoQuality());
        //视频关键帧间隔
        intent.putExtra("video_gop", mAliyunSnapVideoParam.getGop());
        //视频排序模式
        intent.putExtra("sort_mode", mAliyunSnapVideoParam.getSortMode());
        //视频帧率
        intent.putExtra("video_framerate", mAliyunSnapVideoParam.getFrameRate());
        //画面显示模式
        intent.putExtra("crop_mode", mAliyunSnapVideoParam.getScaleMode());
        //最小裁减时长
        intent.putExtra("min_crop_duration", mAliyunSnapVideoParam.getMinCropDuration());
        //最小视频时长
        intent.putExtra("min_video_duration", mAliyunSnapVideoParam.getMinVideoDuration());
        //最大视频时长
        intent.putExtra("max_video_duration", mAliyunSnapVideoParam.getMaxVideoDuration());

        //视频排序模式
        intent.putExtra("sort_mode", mAliyunSnapVideoParam.getSortMode());
        startActivityForResult(intent, requestCode);
    }

    //  --------------------上传短视频end-----------------------
}
