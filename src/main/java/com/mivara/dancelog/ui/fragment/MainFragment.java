/*
 * Builds and drives the app's home feed: one RecyclerView laid out by a vlayout
 * VirtualLayoutManager, whose DelegateAdapter stacks section adapters (banner, icon tabs, live
 * tiles, live classes, hot courses, handpicked courses, teachers and more) in the order
 * initUnBindAdapter adds them. requestData sends one network request per section. onRequestSuccess
 * routes each response by comparing its URL with getRequestUrl of a constant, parses the body with
 * JsonUtils and hands the result to the matching adapter. Two muted, looping AliPlayer instances
 * serve the list, each with one reusable TextureView container that is moved into whichever cell
 * asks to play. Lifecycle callbacks pause and resume those players through mPlayerState_1 and
 * mPlayerState_2, and refresh clears and rebuilds every section.
 */
package com.mivara.dancelog.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.alive.LivePushActivity;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseRecyclerListBySwFragment;
import com.mivara.dancelog.event.LoginComment;
import com.mivara.dancelog.event.PaySuccessEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ActivityAdPicInfo;
import com.mivara.dancelog.model.AppIconInfo;
import com.mivara.dancelog.model.BannerInfo;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.FavorCategoryInfo;
import com.mivara.dancelog.model.HandpickCourseInfo;
import com.mivara.dancelog.model.HandpickV2CourseInfo;
import com.mivara.dancelog.model.HouCourseInfo;
import com.mivara.dancelog.model.IndexInfo;
import com.mivara.dancelog.model.LecturerInfo;
import com.mivara.dancelog.model.LittleClassInfo;
import com.mivara.dancelog.model.LiveSubTitleInfo;
import com.mivara.dancelog.model.MediaMusicInfo;
import com.mivara.dancelog.model.MediaVideoInfo;
import com.mivara.dancelog.model.MusicInfo;
import com.mivara.dancelog.model.NeaPalyClassInfo;
import com.mivara.dancelog.model.OpenLiveInfo;
import com.mivara.dancelog.model.RecomCourseInfo;
import com.mivara.dancelog.model.RecomGoodsInfo;
import com.mivara.dancelog.model.RecomMusicInfo;
import com.mivara.dancelog.model.RecomPlatformInfo;
import com.mivara.dancelog.model.RecomVideoInfo;
import com.mivara.dancelog.model.RelateSchoolInfo;
import com.mivara.dancelog.model.ReplayInfo;
import com.mivara.dancelog.model.RoleTypeInfo;
import com.mivara.dancelog.model.RoomAndClassListInfo;
import com.mivara.dancelog.model.RoomEnterInfo;
import com.mivara.dancelog.model.RoomListInfo;
import com.mivara.dancelog.model.UserDataInfo;
import com.mivara.dancelog.model.VideoList;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.ChouseFavrateDanceActivity;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.LiveMainActivity;
import com.mivara.dancelog.ui.adapter.BannerAdapter;
import com.mivara.dancelog.ui.adapter.CourseAdapter;
import com.mivara.dancelog.ui.adapter.GoodsAdapter;
import com.mivara.dancelog.ui.adapter.GoodsHeadAdapter;
import com.mivara.dancelog.ui.adapter.HomeCourseHeadAdapter;
import com.mivara.dancelog.ui.adapter.HomeCourseHeadSecondAdapter;
import com.mivara.dancelog.ui.adapter.HomeDanceAdapter;
import com.mivara.dancelog.ui.adapter.HomeLaDCourseAdapter;
import com.mivara.dancelog.ui.adapter.HomeLaDHeadAdapter;
import com.mivara.dancelog.ui.adapter.HomeLadCoursePalyAdapter;
import com.mivara.dancelog.ui.adapter.HomeLiveAdapter;
import com.mivara.dancelog.ui.adapter.HomeMainLiveAdapter;
import com.mivara.dancelog.ui.adapter.TabAdapter;
import com.mivara.dancelog.ui.adapter.TeacherAdapter;
import com.mivara.dancelog.ui.adapter.TeacherHeadAdapter;
import com.mivara.dancelog.ui.adapter.TeacherSecondAdapter;
import com.mivara.dancelog.ui.adapter.VideoHeadAdapter;
import com.mivara.dancelog.ui.city.LocalCityInfo;
import com.mivara.dancelog.ui.music.PlayActivity;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.ui.train.TrainActivity;
import com.mivara.dancelog.ui.video.VideoActivity;
import com.mivara.dancelog.ui.views.GuideDialog;
import com.mivara.dancelog.ui.views.LiveShareDialog;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LocationUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.VCProgressDialog;
import com.mivara.dancelog.views.guideview.HomeTabComponent;
import com.mivara.dancelog.views.tablayout.ShadowLinearLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Also receives EventBus events for payment and login and EasyPermissions callbacks for location
 * and storage; it registers on the default bus in onViewCreated and unregisters in onDestroy, so
 * events reach it only between those two calls.
 */
public class MainFragment extends BaseRecyclerListBySwFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    SimpleDraweeView simpleDraweeView;
    VideoHeadAdapter headMainLiveAdapter;
    BannerAdapter bannerAdapter;
    TabAdapter tabAdapter;
    HomeLiveAdapter homeLiveAdapter;
    CourseAdapter courseAdapter,homeLaDOrMdCourseAdapter;//热门课程，精选or名栋课程
    HomeCourseHeadAdapter courseHeadAdapter;
    HomeMainLiveAdapter mainLiveListAdapter;
    TeacherAdapter teacherAdapter, teacherClassAdapter;
    TeacherHeadAdapter teacherHeadAdapter, teacherHeadClassAdapter;
    RelateSchoolInfo relateSchoolInfo;
    BannerInfo bannerInfo;
    private AMapLocationClient aMapLocationClient;
    LecturerInfo lecturerInfo;

    private List<LecturerInfo.DataBean.ListBean> lecturerInfoList;

    /**
     * Last location in degrees. Both stay 0.0 until startLocation's listener gets a result with
     * error code 0, and doRequestRelateSchool treats 0 in either one as no location.
     */
    private double lat, lon;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    GoodsAdapter shoesAdapter;
    GoodsHeadAdapter shoesHeadAdapter;

    RecomGoodsInfo recomGoodsInfo;
    RecomGoodsInfo recomGoodsInfoShoes;
    /**
     * Role type, read from LoginUtils only in initView and passed to the banner adapter with every
     * banner response; refresh does not read it again.
     */
    int currentType;
    RecomVideoInfo recomVideoInfo;
    RecomMusicInfo recomMusicInfo;
    RecomPlatformInfo recomPlatformInfo;
    ImageView ad_image;
    ShadowLinearLayout ll_sd;
    RecomCourseInfo recomCourseInfo;
    GridLayoutHelper tabHelperTab;

    TeacherSecondAdapter   teacherSecondAdapter;
    RoomAndClassListInfo roomAndClassListInfo;

    LiveShareDialog liveShareDialog;
    /**
     * Row whose share button was tapped last, kept so onPermissionsGranted can still open the
     * share panel for it after the storage permission dialog returns.
     */
    RoomListInfo.DataBean.ListBean mListBean;

    HomeLaDHeadAdapter   homeLaDHeadAdapter;
    HomeLaDCourseAdapter   homeLaDCourseAdapter;
    HomeLadCoursePalyAdapter homeLadCoursePalyAdapter;
    BaseDelegeteAdapter platformHeadAdapter;
    private static final int REQUEST_CODE_LOC_PERMISSIONS = 15;
    private String[] permsLoc = {Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Set after the first successful location result is saved; from then on the listener only
     * stops the client, so later callbacks never overwrite the stored city. It is never reset, so
     * this holds for the life of the fragment instance.
     */
    private boolean isSuccess = false;
    /**
     * Media kind checked when a GET_MEDIA_DETAIL response arrives: 2 opens the video player, 1
     * replaces the audio queue and opens the music screen, and any other value ignores the
     * response.
     */
    int type = 0;
    TextView textView;
    ImageView iv_close;
    RelativeLayout ll_top_ad;
    /**
     * Surface state for player 1: the SurfaceTexture handed over by the TextureView and the
     * Surface wrapped around it, created when the texture becomes available and released when it
     * is destroyed.
     */
    SurfaceTexture mSurfaceTexture = null;
    TextureView mTextureView;
    Surface mSurface = null;
    SurfaceTexture mSurfaceTexture_2 = null;
    Surface mSurface_2 = null;
    /**
     * Each container is inflated once per player and reused; the play callbacks take it out of its
     * current cell and add it to the cell being played, so each player shows video in one cell at
     * a time.
     */
    View mListPlayerContainer;
    View mListPlayerContainer_2;
    private AliPlayer aliPlayer_1;
    private AliPlayer aliPlayer_2;
    TextureView mTextureView_2;
    /**
     * Player state: 0 before any play request, 1 playing, 2 paused by onPause or onHiddenChanged.
     * Only state 2 is restarted, so lifecycle events never start a player the user has not
     * started.
     */
    private int mPlayerState_1;
    private int mPlayerState_2;
    private int videoBindId = -1;
    private int musicBindId = -1;
    private int pWidth;
    /**
     * Target row for show(): reset to 0 at the start of each full request round, then increased by
     * the banner's and the teacher list's item counts as their responses arrive.
     */
    public int mEmptyCount;
    /**
     * Guide images for the tab walkthrough; showGuideView increments comp_pos before reading entry
     * comp_pos-1, so the first guide uses index 0 and at most four images exist.
     */
    private int[] guid_ress=new int[]{R.mipmap.image_com_home_tab_1,R.mipmap.image_com_home_tab_2,
            R.mipmap.image_com_home_tab_3,R.mipmap.image_com_home_tab_4,};
    ImageView  iv_close_study;
    /**
     * Shared by the outer RecyclerView and the section adapters so rows of one view type can be
     * reused across sections.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    public final static int REQUEST_MUSIC = 1;

    /**
     * isShow marks that a tab guide is on screen; comp_pos is the index of the next tab view the
     * walkthrough will highlight.
     */
    private boolean isShow=false;
    private int comp_pos=0;

    public final static int REQUEST_VIDEO = 2;
    public static final int REQUEST_CODE_STORAGE_PERMISSIONS = 13;
    private String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Last selected tab of the handpicked header; -1 means none yet, so the first tap on any tab,
     * 0 included, triggers a load.
     */
    private int old_lad_id=-1;
    /**
     * Lets showGuideViewLive run its body once per fragment instance.
     */
    private  boolean   isFirstGuide=true;
    /**
     * Row index of the teacher whose follow button was tapped; the subscribe and unsubscribe
     * responses update lecturerInfoList at this index.
     */
    private int pos = -1;
    /**
     * Time in milliseconds of the previous isFastClick call, whether or not that click was
     * accepted.
     */
    private long lastClickTime;
    /**
     * Minimum gap in milliseconds between two banner clicks for the second one to be handled.
     */
    private final int FAST_CLICK_DELAY_TIME = 500;

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    @Nullable
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mian_layout, null);
    }

    /**
     * Players are built before initView because initView adds the section adapters whose play
     * callbacks use aliPlayer_1 and aliPlayer_2, and then sends the first request round. The
     * isRegistered check keeps EventBus from throwing on a second registration when the view is
     * recreated while the fragment instance lives on.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.getStatusBarHeight(getActivity()));
        if (!EventBus.getDefault().isRegistered(MainFragment.this))
            EventBus.getDefault().register(MainFragment.this);
        initPaly();
        initPaly2();
        initView();
        performRefresh();
        doRequestUserData();
    }

    /**
     * 创建播放器
     */
    private void initPaly() {
        // Player 1 serves the live class cells. The container is inflated without a parent; it
        // only joins the view tree when a play callback adds it to a cell.
        mListPlayerContainer = View.inflate(getContext(), R.layout.item_video_main, null);
        mTextureView = mListPlayerContainer.findViewById(R.id.list_player_textureview);
        // Releases an earlier native player before a new one replaces the field, so a repeated
        // call does not keep two alive.
        if (aliPlayer_1 != null)
            aliPlayer_1.release();
        // A list player set to hardware decoding, muted, looping and aspect-fill scaling;
        // mClearFrameWhenStop blanks the output when playback stops.
        aliPlayer_1 = AliPlayerFactory.createAliListPlayer(getActivity());
        aliPlayer_1.enableHardwareDecoder(true);
        PlayerConfig playerConfig = aliPlayer_1.getConfig();
        playerConfig.mClearFrameWhenStop = true;
        aliPlayer_1.setConfig(playerConfig);
        aliPlayer_1.setLoop(true);
        aliPlayer_1.setVolume(0.0f);
        aliPlayer_1.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        // Starts playback once preparation finishes; the play callback also calls start right
        // after prepare, so either path begins playback.
        aliPlayer_1.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                aliPlayer_1.start();
            }
        });
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The player can only render once the TextureView has a live texture. The Surface
                // is kept in a field so onSurfaceTextureDestroyed can release it, and redraw
                // repaints the current frame onto the new surface.
                mSurfaceTexture = surface;
                mSurface = new Surface(mSurfaceTexture);
                aliPlayer_1.setSurface(mSurface);
                aliPlayer_1.redraw();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Redraws so the current frame is scaled to the new texture size.
                aliPlayer_1.redraw();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets TextureView release the SurfaceTexture itself.
                aliPlayer_1.setSurface(null);
                // The player was detached on the line above, so releasing the wrapper Surface here
                // cannot pull it out from under active rendering; the next available callback
                // creates a fresh one.
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

    }

    /**
     * 创建播放器
     */
    private void initPaly2() {
        // Same setup as initPaly for player 2, which serves the handpicked lesson preview cells;
        // with separate players and containers, a live class preview and a lesson preview can play
        // at the same time.
        mListPlayerContainer_2 = View.inflate(getContext(), R.layout.item_video_main, null);
        mTextureView_2 = mListPlayerContainer_2.findViewById(R.id.list_player_textureview);
        if (aliPlayer_2 != null)
            aliPlayer_2.release();
        aliPlayer_2 = AliPlayerFactory.createAliListPlayer(getActivity());
        aliPlayer_2.enableHardwareDecoder(true);
        PlayerConfig playerConfig = aliPlayer_2.getConfig();
        playerConfig.mClearFrameWhenStop = true;
        aliPlayer_2.setConfig(playerConfig);
        aliPlayer_2.setLoop(true);
        aliPlayer_2.setVolume(0.0f);
        aliPlayer_2.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        aliPlayer_2.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                aliPlayer_2.start();
            }
        });


        mTextureView_2.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mSurfaceTexture_2 = surface;
                mSurface_2 = new Surface(mSurfaceTexture_2);
                aliPlayer_2.setSurface(mSurface_2);
                aliPlayer_2.redraw();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                aliPlayer_2.redraw();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Same teardown order as player 1: detach the player, then release and clear the
                // wrapper Surface.
                aliPlayer_2.setSurface(null);
                if (mSurface_2 != null) {
                    mSurface_2.release();
                    mSurface_2 = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

    }


    /**
     * Fetches the current user's profile; the response sets the user name, avatar and ids on App
     * and can open the socket through MainActivity.
     */
    public void doRequestUserData() {
        String url = getRequestUrl(UrlConstants.GET_USER_DATA);
        sendRequest(url, null);
    }

    /**
     * The annotation makes EasyPermissions call this method again after the location grant.
     * onPermissionsGranted also calls startLocation for the same code, and startLocation begins by
     * passing the previous client to LocationUtils.destroyLocation before making a new one.
     */
    @AfterPermissionGranted(REQUEST_CODE_LOC_PERMISSIONS)
    private void requestLocPermissions() {
        if (EasyPermissions.hasPermissions(getActivity(), permsLoc)) {
            // Have permission, do the thing!
            startLocation();
        } else {
            // Request one permission
            EasyPermissions.requestPermissions(this, getString(R.string.loc_authority), REQUEST_CODE_LOC_PERMISSIONS, permsLoc);
        }
    }

    /**
     * Creates a location client with a listener that keeps only the first good result, then starts
     * it.
     */
    private void startLocation() {
        LocationUtils.destroyLocation(aMapLocationClient);
        aMapLocationClient = LocationUtils.initLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Once a result has been stored, any further callback just stops the client and
                // returns.
                if (isSuccess) {
                    LocationUtils.stopLocation(aMapLocationClient);
                    return;
                }
                // Error code 0 is AMap's success code; a null or failed callback is ignored and
                // the client keeps running until a good one arrives.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    lat = aMapLocation.getLatitude();
                    lon = aMapLocation.getLongitude();
                    // The result is published on the App singleton and also persisted as JSON
                    // under local_city_info, so the stored city survives a restart of the
                    // fragment.
                    App.getInstance().setLat(lat);
                    App.getInstance().setLon(lon);
                    App.getInstance().setCity(aMapLocation.getCity());
                    App.getInstance().setCityCode(aMapLocation.getCityCode());
                    LocalCityInfo localCityInfo = new LocalCityInfo();
                    localCityInfo.setLat(lat);
                    localCityInfo.setLon(lon);
                    localCityInfo.setCity(aMapLocation.getCity());
                    localCityInfo.setCityCode(aMapLocation.getCityCode());
                    localCityInfo.setAdressName(aMapLocation.getAddress());
                    localCityInfo.setDistrict(aMapLocation.getDistrict());
                    PreferencesUtils.putString(mContext, "local_city_info", JsonUtils.toJSONString(localCityInfo));
                    isSuccess = true;
                    LogUtils.E("234", "lat===" + lat);
                    LogUtils.E("234", "lon===" + lon);
                    LogUtils.E("234", "city===" + aMapLocation.getCity());
                    LocationUtils.stopLocation(aMapLocationClient);
                }
            }
        });
        LocationUtils.startLocation(aMapLocationClient);
    }

    /**
     * Looks up views with getView(), so it must run after the view exists; recyclerView,
     * layout_list and refreshLayout are inherited from the base fragment.
     */
    private void initView() {
        ad_image = getView().findViewById(R.id.ad_image);
        ll_top_ad = getView().findViewById(R.id.ll_top_ad);
        iv_close = getView().findViewById(R.id.iv_close);
        textView = getView().findViewById(R.id.tv_title_study);
        simpleDraweeView = getView().findViewById(R.id.iv_study);
        iv_close_study = getView().findViewById(R.id.iv_close_study);
        ll_sd = getView().findViewById(R.id.ll_sd);
        isShowError=false;
        // Screen width in pixels, the first element of the resolution array.
        pWidth = DeviceUtils.getResolution(getActivity())[0];
        layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Keeps up to 13 scrolled-off rows bound and ready before they fall into the pool, so
        // scrolling back a short way needs no rebind.
        recyclerView.setItemViewCacheSize(13);

        // Per-type caps for the shared pool; the numbers are the ones passed below to the teacher
        // header (18), little-class header (45), hot course grid (4), course header (169),
        // handpicked header (171), handpicked course grid (172) and category course grid (174).
        recycledViewPool.setMaxRecycledViews(18, 5);
        recycledViewPool.setMaxRecycledViews(45, 5);
        recycledViewPool.setMaxRecycledViews(4, 5);
        recycledViewPool.setMaxRecycledViews(169, 5);
        recycledViewPool.setMaxRecycledViews(171, 5);
        recycledViewPool.setMaxRecycledViews(172, 5);
        recycledViewPool.setMaxRecycledViews(174, 5);

        // The share panel is a view in this fragment's layout, toggled by showShare rather than
        // shown as a separate window.
        liveShareDialog = getView().findViewById(R.id.dialog);
        layout_list.setBackgroundColor(getResources().getColor(R.color.white));
        // The true argument tells DelegateAdapter that sub-adapters report consistent item types,
        // so equal type numbers from different sections count as one view type; that is what lets
        // sections share the pool above.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);

        // The sections are added before the first request round so every response handler finds
        // its adapter already created.
        currentType = LoginUtils.getRoleType(getActivity());
        initUnBindAdapter();
        requestData();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Asks for the user's role only when a token is stored; the response saves role data and
     * rebuilds the whole feed.
     */
    public void doRequestRole() {
        if (!TextUtils.isEmpty(LoginUtils.getToken(getActivity()))) {
            RequestParams params = new RequestParams();
            params.put("token", LoginUtils.getToken(getActivity()));
            String url = getRequestUrl(UrlConstants.GET_ROLE_TYPE);
            sendRequest(url, params);
        }
    }

    /**
     * Follows a teacher; on success the SUBSCRIBE_USER branch marks the row at pos as followed and
     * adds one to its fan count.
     */
    public void doRequestNotice(int userId) {
        RequestParams params = new RequestParams();
        params.put("target_user_id", userId);
        String url = getRequestUrl(UrlConstants.SUBSCRIBE_USER);
        sendRequest(url, params);
    }

    /**
     * Unfollows a teacher; on success the UNSUBSCRIBE_USER branch clears the flag and takes one
     * from the fan count.
     */
    public void doRequestUnNotice(int userId) {
        RequestParams params = new RequestParams();
        params.put("target_user_id", userId);
        String url = getRequestUrl(UrlConstants.UNSUBSCRIBE_USER);
        sendRequest(url, params);
    }

    @Override
    public void performRefresh() {
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Adds a header row and then the teacher list; the header title and the list data are filled
     * later in setLecturer.
     */
    private void initTeacher() {
        LinearLayoutHelper headHelper = new LinearLayoutHelper();
        teacherHeadAdapter = new TeacherHeadAdapter(getActivity(), headHelper, 0, 18, "");
        delegateAdapter.addAdapter(teacherHeadAdapter);

        LinearLayoutHelper listHelper = new LinearLayoutHelper();

        teacherAdapter = new TeacherAdapter(getActivity(), listHelper, 0, recycledViewPool);
        // The adapter passes the tapped row with its live list and inner adapter; they are stored
        // in fields because the follow state can only be updated when the network response reaches
        // onRequestSuccess.
        teacherAdapter.setOnSelectListener(new TeacherAdapter.OnSelectListener() {
            @Override
            public void onSelect(int pos, int userId,List<LecturerInfo.DataBean.ListBean> lecturerInfoList1,TeacherSecondAdapter teacherSecondAdapter1) {
                lecturerInfoList=lecturerInfoList1;
                teacherSecondAdapter=teacherSecondAdapter1;
                MainFragment.this.pos=pos;
                // The second argument is the row type; the teacher is the tapped row's.
                userId = lecturerInfoList.get(pos).getUser_id();
                // Toggles the follow state. The row itself is only changed when the matching
                // request succeeds, so a failed request leaves the button as it was.
                if (lecturerInfoList.get(pos).isSubscribe()) {
                    //取消关注
                    doRequestUnNotice(userId);
                    EventUtil.onEvent("首页取消关注老师");
                } else {
                    EventUtil.onEvent("首页关注老师");
                    doRequestNotice(userId);
                }
            }
        });
        delegateAdapter.addAdapter(teacherAdapter);
    }

    /**
     * Builds a second header and teacher list under header type 45, with no follow listener
     * attached.
     */
    private void initTeacherLittleClass() {
        LinearLayoutHelper headHelper = new LinearLayoutHelper();
        teacherHeadClassAdapter = new TeacherHeadAdapter(getActivity(), headHelper, 0, 45, "");
        teacherHeadClassAdapter.setType(0);
        delegateAdapter.addAdapter(teacherHeadClassAdapter);

        LinearLayoutHelper listClassHelper = new LinearLayoutHelper();
        teacherClassAdapter = new TeacherAdapter(getActivity(), listClassHelper, 0, recycledViewPool);
        delegateAdapter.addAdapter(teacherClassAdapter);
    }


    /**
     * Live class section: a header built with count argument 0 that setLiveMain raises to 1 when
     * rooms or replays exist, then the list whose cells can preview video with player 1 and open
     * the share panel.
     */
    private void initLiveMain() {
        LinearLayoutHelper headHelper = new LinearLayoutHelper();
        headMainLiveAdapter = new VideoHeadAdapter(getActivity(), headHelper, 0, 19, "直播课");
        delegateAdapter.addAdapter(headMainLiveAdapter);
        LinearLayoutHelper listHelper = new LinearLayoutHelper();
        mainLiveListAdapter = new HomeMainLiveAdapter(getActivity(), listHelper, 0, 20, recycledViewPool);
        mainLiveListAdapter.setOnVideoPlayLister(new HomeMainLiveAdapter.OnVideoPlayLister() {
            @Override
            public void onVidePlay(FrameLayout view_pager, String url) {
                // Moves the shared container into the requesting cell. It is first removed from
                // its old FrameLayout parent, because a view can have only one parent, then the
                // new URL is prepared. Any exception is swallowed and the cell just shows no
                // video.
                try {
                    UrlSource urlSource = new UrlSource();
                    urlSource.setUri(url);
                    view_pager.setVisibility(View.VISIBLE);
                    aliPlayer_1.setDataSource(urlSource);
                    ViewParent parent;
                    parent = mListPlayerContainer.getParent();
                    if (parent instanceof FrameLayout) {
                        ((ViewGroup) parent).removeView(mListPlayerContainer);
                    }
                    view_pager.addView(mListPlayerContainer);
                    // prepare loads the new URL; setting the state to 1 puts this player under the
                    // pause and resume handling of onPause, onResume and onHiddenChanged.
                    aliPlayer_1.prepare();
                    aliPlayer_1.start();
                    mPlayerState_1 = 1;
                } catch (Exception e) {

                }
            }
        });
        // The row is stored before the permission check so the grant callback can still open the
        // share panel for it.
        mainLiveListAdapter.setOnShareLister(new HomeMainLiveAdapter.OnShareLister() {
            @Override
            public void onShare(RoomListInfo.DataBean.ListBean listBean) {
                mListBean = listBean;
                requestPermissions(listBean);
            }
        });
        delegateAdapter.addAdapter(mainLiveListAdapter);


    }

    //Android动态申请权限
    @AfterPermissionGranted(REQUEST_CODE_STORAGE_PERMISSIONS)
    public void requestPermissions(RoomListInfo.DataBean.ListBean listBean) {
        // With write access already held, the share panel opens at once; otherwise the rationale
        // is shown and the request sent, and a grant comes back through onPermissionsGranted.
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            if (listBean != null)
                showShare(listBean);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.get_live_img_authority), REQUEST_CODE_STORAGE_PERMISSIONS, perms);
        }
    }


    public void showShare(RoomListInfo.DataBean.ListBean dataBean) {
        // A null row skips initView and keeps whatever the panel showed last, but the panel is
        // still made visible.
        if (dataBean != null)
            liveShareDialog.initView(dataBean);
        liveShareDialog.setVisibility(View.VISIBLE);
    }

    /**
     * Hot course section: category header, then a one-column course grid. The header's listener
     * and the first category load are wired in setCourse once categories arrive.
     */
    private void initCourse() {
        GridLayoutHelper TitleHelper = new GridLayoutHelper(1);
        TitleHelper.setHGap(DensityUtil.dp2px(1));
        courseHeadAdapter = new HomeCourseHeadAdapter(getActivity(), TitleHelper, 0, 169, recycledViewPool);
        delegateAdapter.addAdapter(courseHeadAdapter);
            GridLayoutHelper courseHelper = new GridLayoutHelper(1);
            courseHelper.setHGap(DensityUtil.dp2px(1));
            courseAdapter = new CourseAdapter(getActivity(), courseHelper, 0, 4, recycledViewPool);
            delegateAdapter.addAdapter(courseAdapter);

    }

    /**
     * Handpicked section header with its tab listener.
     */
    private void initLad(){
        LinearLayoutHelper platformHelperTitle = new LinearLayoutHelper();
        homeLaDHeadAdapter = new HomeLaDHeadAdapter(getActivity(), platformHelperTitle, 1, 171);
        delegateAdapter.addAdapter(homeLaDHeadAdapter);
       // Sends the first handpicked load here; its response goes to setLandData, which uses
       // homeLaDCourseAdapter and homeLadCoursePalyAdapter, created by initUnBindAdapter right
       // after this method.
       doRequestadCourse("1");
        homeLaDHeadAdapter.setOnSelectListener(new HomeLaDHeadAdapter.onSelectListener() {
            @Override
            public void onSelect(int position) {
                EventUtil.onEvent("首页精选课程标签选择");
                // Tapping the tab that is already selected does nothing.
                if (position==old_lad_id)
                    return;
                // Tab 0 zeroes the count of the category course grid and reloads the v2 handpick
                // content (course list plus lesson previews). Any other tab zeroes those two grids
                // and requests courses with the tab position as category_id, which land in the
                // category grid.
                if (position==0){
                    homeLaDOrMdCourseAdapter.setCount(0);
                    doRequestadCourse("1");
                }else {
                    homeLaDCourseAdapter.setCount(0);
                    homeLadCoursePalyAdapter.setCount(0);
                      doRequestHandPickCourse(position);
                }
                old_lad_id=position;
            }
        });
    }

    /**
     * Asks for page 1 with three items, newest first; an id of -1 leaves out category_id, so the
     * request is not filtered by category.
     */
    public void doRequestHandPickCourse(int id) {
        RequestParams params = new RequestParams();
        params.put("page", 1);
        params.put("page_size", 3);
        if (id != -1) {
            params.put("category_id", id);
        }
        params.put("sort_type", "newest");
        sendRequest(getRequestUrl(UrlConstants.GET_HANDPICK_COURSE), params);
    }

    /**
     * One-column grid for the course list of the v2 handpick response.
     */
    private void initLadCourse() {
            GridLayoutHelper CourseHelper = new GridLayoutHelper(1);
            CourseHelper.setHGap(DensityUtil.dp2px(1));
            homeLaDCourseAdapter = new HomeLaDCourseAdapter(getActivity(), CourseHelper, 0, 172, recycledViewPool);
            delegateAdapter.addAdapter(homeLaDCourseAdapter);
    }
  /**
   * One-column grid that shows the courses of a selected handpicked tab; reuses CourseAdapter
   * after getHotCourseList converts them.
   */
  private void initLadOrMdCourse() {
            GridLayoutHelper CourseHelper = new GridLayoutHelper(1);
            CourseHelper.setHGap(DensityUtil.dp2px(1));
            homeLaDOrMdCourseAdapter = new CourseAdapter(getActivity(), CourseHelper, 0, 174, recycledViewPool);
            delegateAdapter.addAdapter(homeLaDOrMdCourseAdapter);
    }
    /**
     * Lesson preview grid; its cells play through player 2 and the second container, with the same
     * move-then-prepare steps as the live section.
     */
    private void initLadCoursePaly() {
            GridLayoutHelper CourseHelper = new GridLayoutHelper(1);
            CourseHelper.setHGap(DensityUtil.dp2px(1));
             homeLadCoursePalyAdapter = new HomeLadCoursePalyAdapter(getActivity(), CourseHelper, 0, 173, recycledViewPool);
             homeLadCoursePalyAdapter.setOnVideoPlayLister(new HomeLadCoursePalyAdapter.OnVideoPlayLister() {
                 @Override
                 public void onVidePlay(FrameLayout view_pager, String url) {
                     try {
                         UrlSource urlSource = new UrlSource();
                         urlSource.setUri(url);
                         view_pager.setVisibility(View.VISIBLE);
                         aliPlayer_2.setDataSource(urlSource);
                         ViewParent parent;
                         parent = mListPlayerContainer_2.getParent();
                         if (parent instanceof FrameLayout) {
                             ((ViewGroup) parent).removeView(mListPlayerContainer_2);
                         }
                         view_pager.addView(mListPlayerContainer_2);
                         aliPlayer_2.prepare();
                         aliPlayer_2.start();
                         mPlayerState_2 = 1;
                     } catch (Exception e) {

                     }
                 }
             });
            delegateAdapter.addAdapter(homeLadCoursePalyAdapter);
    }
    /**
     * Icon row filled from layout1 of the app icon response; -1 as background colour is opaque
     * white in ARGB.
     */
    private void initTab() {
        tabHelperTab = new GridLayoutHelper(1);
        tabHelperTab.setVGap(DensityUtil.dp2px(1));
        tabHelperTab.setHGap(DensityUtil.dp2px(1));
        tabHelperTab.setBgColor(-1);
        tabAdapter = new TabAdapter(getActivity(), tabHelperTab, 0, 2);
        delegateAdapter.addAdapter(tabAdapter);
    }

    /**
     * Two-column tile grid with 16dp side padding and 11dp gaps, filled from layout2 of the same
     * app icon response.
     */
    private void initLive() {
        GridLayoutHelper homeliveHelper = new GridLayoutHelper(2);
        homeliveHelper.setAutoExpand(false);
        homeliveHelper.setPaddingLeft(DensityUtil.dp2px(16));
        homeliveHelper.setPaddingRight(DensityUtil.dp2px(16));
        homeliveHelper.setVGap(DensityUtil.dp2px(11));
        homeliveHelper.setHGap(DensityUtil.dp2px(11));
        homeliveHelper.setBgColor(-1);
        homeLiveAdapter = new HomeLiveAdapter(getActivity(), homeliveHelper, 0, 166);
        homeLiveAdapter.setOnClick(new HomeLiveAdapter.OnClick() {
            @Override
            public void onClick(int pos) {
                // The live-tile guide runs at most once across launches, because group_guid is set
                // to 1 when it runs. It targets the second tile view after 100 ms; with fewer than
                // two views the lookup throws, the exception is swallowed and nothing is shown.
                if (PreferencesUtils.getInt(getActivity(),"group_guid")==1)
                    return;
                try {
                    ImageView view = (ImageView) homeLiveAdapter.getViews().get(1);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showGuideViewLive(view,48);
                            PreferencesUtils.putInt(getActivity(),"group_guid",1);
                        }
                    },100);
                }catch (Exception e){

                }

            }
        });
        delegateAdapter.addAdapter(homeLiveAdapter);
    }


    /**
     * Logged-out path for the recent-course card: it reads the cached near_class JSON instead of
     * asking the server. It returns early when logged in, when the cache is empty or incomplete,
     * or when the cached course id equals near_class_id, the course whose card the user closed.
     */
    private void initNearClass(){
        if (LoginUtils.getInstance().isLogin())
            return ;
        String saves=PreferencesUtils.getString(getActivity(), "near_class");
        if (!TextUtils.isEmpty(saves)) {
            NeaPalyClassInfo  neaPalyClassInfo=JsonUtils.toBean(saves,NeaPalyClassInfo.class);
            if (neaPalyClassInfo==null || neaPalyClassInfo.getData()==null || neaPalyClassInfo.getData().getCourse()==null)
                return;
           String sp_id=PreferencesUtils.getString(mContext,"near_class_id");
            // The id is turned into a string before comparing; course id 42 becomes "42", and if
            // near_class_id is also "42" the card stays hidden.
            if ((neaPalyClassInfo.getData().getCourse().getId()+"").equals(sp_id))
                return;
            ll_sd.setVisibility(View.VISIBLE);
            iv_close_study.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_sd.setVisibility(View.GONE);
                    // Remembers the closed course so the card stays hidden for it; a later course
                    // with another id shows the card again.
                    PreferencesUtils.putString(mContext,"near_class_id",
                            neaPalyClassInfo.getData().getCourse().getId() + "");
                }
            });
            textView.setText(StringUtils.getStrText(neaPalyClassInfo.getData().getCourse().getName()));
            if (neaPalyClassInfo.getData().getCourse().getExtra()!=null)
            simpleDraweeView.setImageURI(neaPalyClassInfo.getData().getCourse().getExtra().getCourse_small_pic());
            ll_sd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventUtil.onEvent("首页最近学习进课程详情");
                    CourseDetailActivity.start(mContext,
                            neaPalyClassInfo.getData().getCourse().getId(), false);
                }
            });

        }
    }

    /**
     * Only logged-in users get the dance-choice grid.
     */
    private void initChangeDance(){
        if (!LoginUtils.getInstance().isLogin())
            return ;
        GridLayoutHelper danceHelper=new GridLayoutHelper(1);
        danceHelper.setAutoExpand(false);
        danceHelper.setPaddingLeft(DensityUtil.dp2px(16));
        danceHelper.setPaddingRight(DensityUtil.dp2px(16));
        danceHelper.setVGap(DensityUtil.dp2px(11));
        danceHelper.setHGap(DensityUtil.dp2px(11));
        danceHelper.setBgColor(-1);
        // This local variable hides the field of the same name; the new adapter is held only by
        // the delegate adapter.
        HomeDanceAdapter  homeLiveAdapter=new HomeDanceAdapter(getActivity(),danceHelper,1,167);
        delegateAdapter.addAdapter(homeLiveAdapter);
    }

    /**
     * Splits the icon response: layout1 fills the tab row and layout2 the live tiles; an empty or
     * null layout leaves its section unfilled.
     */
    private void setIcon(AppIconInfo appIconInfo) {
        if (appIconInfo.getData().getLayout1()!=null && appIconInfo.getData().getLayout1().size()>0) {
            tabAdapter.addData(appIconInfo.getData().getLayout1());
            tabAdapter.setOnClick(new TabAdapter.OnClick() {
                @Override
                public void onClick() {
                    // Once home_guid is 1 the tab click no longer touches the guide state.
                    if (PreferencesUtils.getInt(getActivity(), "home_guid") == 1)
                        return;
                    // comp_pos past the last tab view means the walkthrough has already covered
                    // every tab.
                    if (comp_pos > tabAdapter.getViews().size() - 1)
                        return;
                    View view = (View) tabAdapter.getViews().get(comp_pos);
                    // After 100 ms, marks a guide as shown and stores home_guid = 1, so the check
                    // above returns at once on later clicks.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isShow) {
                                isShow = true;
                                PreferencesUtils.putInt(getActivity(), "home_guid", 1);
                            }
                        }
                    }, 100);
                }
            });
        }
        if (appIconInfo.getData().getLayout2()!=null && appIconInfo.getData().getLayout2().size()>0) {
            homeLiveAdapter.addData(appIconInfo.getData().getLayout2());
        }
    }

    /**
     * Dims the screen with alpha 180 and points at one view with the guess image, placed by the
     * given gravity.
     */
    public  void showGuideViewLive(ImageView imageView,int gravity){
        if (!isFirstGuide)
            return ;
        try {
            GuideBuilder   guideBuilder= new GuideBuilder();
            guideBuilder.setTargetView(imageView)
                    .setAlpha(180);
            guideBuilder.setOnVisibilityChangedListener(
                    new GuideBuilder.OnVisibilityChangedListener() {
                        @Override
                        public void onShown() {
                        }
                        @Override
                        public void onDismiss() {
                        }
                    });
            guideBuilder.addComponent(new HomeTabComponent(R.mipmap.image_guss_pt,gravity, 0));
            Guide guide = guideBuilder.createGuide();
             guide.show(getActivity());
        }catch (Exception e){

        }
        // Cleared even when showing throws, so the guide is not retried in this fragment instance.
        isFirstGuide=false;
    }
    
    /**
     * Tab walkthrough, one guide at a time: comp_pos is incremented first, so the image is
     * guid_ress[comp_pos-1], and each dismissal shows the next tab. Exceptions are swallowed and
     * end the chain.
     */
    public void  showGuideView(View view,int pos){
        try {
            comp_pos++;
            GuideBuilder   guideBuilder= new GuideBuilder();
            guideBuilder.setTargetView(view)
                    .setAlpha(180).setHighTargetCorner(20).setHighTargetPadding(10);
            guideBuilder.setOnVisibilityChangedListener(
                    new GuideBuilder.OnVisibilityChangedListener() {
                        @Override
                        public void onShown() {
                        }
                        @Override
                        public void onDismiss() {
                            // Dismissal clears isShow before deciding which tab, if any, to
                            // highlight next.
                            isShow=false;
                            // Four tabs, starting from comp_pos 0: the guides show tabs 0, 1 and 2
                            // with the caller's gravity; when comp_pos reaches 3 the last tab is
                            // shown with gravity 48, and comp_pos 4 ends the chain.
                            if (tabAdapter.getViews().size()==4){
                                if (comp_pos>tabAdapter.getViews().size()-1){
                                    return ;
                                }
                                if (comp_pos==tabAdapter.getViews().size()-1){
                                        showGuideView((View) tabAdapter.getViews().get(comp_pos),48);
                                }else {
                                    showGuideView((View) tabAdapter.getViews().get(comp_pos),pos);
                                }
                            }
                            // Five tabs: tabs 0 to 2 are shown in turn, then at comp_pos 3 the
                            // guide moves to index comp_pos+1, tab 4, with gravity 48.
                            if (tabAdapter.getViews().size()==5){
                                if (comp_pos>tabAdapter.getViews().size()-1){
                                    return ;
                                }
                                if (comp_pos==tabAdapter.getViews().size()-2){
                                    showGuideView((View) tabAdapter.getViews().get(comp_pos+1),48);
                                }else {
                                    showGuideView((View) tabAdapter.getViews().get(comp_pos),pos);
                                }
                            }
                        }
                    });
            // comp_pos was incremented above, so this reads the image for the guide being built
            // now.
            guideBuilder.addComponent(new HomeTabComponent(guid_ress[comp_pos-1],pos, 0));
            Guide guide = guideBuilder.createGuide();
            guide.show(getActivity());
        }catch (Exception e){

        }
    }

    /**
     * Banner section; clicks open the live screen for the banner's action string.
     */
    private void initBanner() {
        bannerAdapter = new BannerAdapter(getActivity(), new LinearLayoutHelper(), recycledViewPool);
        delegateAdapter.addAdapter(bannerAdapter);
        bannerAdapter.setOnClickLister(new BannerAdapter.OnClickLister() {
            @Override
            public void onClick(String action) {
                // A click less than FAST_CLICK_DELAY_TIME after the previous call is only logged.
                if (isFastClick()) {
                    //不能快速点击
                    LogUtils.i("hrx", "--两次点击间隔不能少于2s--");
                } else {
                    LiveMainActivity.start(getActivity(), action);
                }
            }
        });
    }

    //支付成功后刷新直播课
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySuccessEvent paySuccessEvent) {
        // After a successful payment only the live class section reloads: the room list first,
        // then replays through the chained response handlers.
        if (paySuccessEvent != null && paySuccessEvent.success) {
            doRequestLiveMain();
        }
    }

    /**
     * Its response replaces bannerInfo and calls setBanner.
     */
    public void doRequestBanner() {
        String url = getRequestUrl(UrlConstants.GET_BANNERS);
        sendRequest(url, null);
    }

    /**
     * Coordinates are sent only when both are non-zero; before the first location result the
     * request goes without them.
     */
    public void doRequestRelateSchool() {
        String url = getRequestUrl(UrlConstants.GET_RELATE_SCHOOLS);
        RequestParams params = new RequestParams();
        if (lat != 0 && lon != 0) {
            params.put("lat", lat);
            params.put("lon", lon);
        }
        sendRequest(url, params);
    }

    /**
     * Requests the activity picture for the app_index entry; setActivityAd shows it unless the
     * same picture was closed before.
     */
    public void doRequestAd() {
        String url = getRequestUrl(UrlConstants.GET_ACTIVITY_PIC);
        RequestParams params = new RequestParams();
        params.put("entry", "app_index");
        sendRequest(url, params);
    }

    /**
     * One response fills two sections, the tab row and the live tiles, through setIcon.
     */
    public void doRequestIcon() {
        String url = getRequestUrl(UrlConstants.GET_APP_ICON);
        sendRequest(url, null);
    }

    /**
     * The response sets the live section header's title and more text.
     */
    public void doRequestLiveSubTitle() {
        String url = getRequestUrl(UrlConstants.GET_CUSTOM_TITLE);
        sendRequest(url, null);
    }

    /**
     * Its response replaces lecturerInfo and fills the teacher section.
     */
    public void doRequestLecturers() {
        String uel = getRequestUrl(UrlConstants.GET_LECTURERS);
        sendRequest(uel, null);
    }

    /**
     * Its response lists the hot course categories; setCourse then requests the courses of the
     * first one.
     */
    public void doRequestCourse() {
        String uel = getRequestUrl(UrlConstants.GET_FAVOR_CATEGORY);
        sendRequest(uel, null);
    }

    /**
     * Logged-out users get the cached card from initNearClass instead.
     */
    private void doRequestNearClass(){
        if (!LoginUtils.getInstance().isLogin())
            return ;
        String url=   getRequestUrl(UrlConstants.GET_RECENT_VIEW_COURSE);
        sendRequest(url,null);
    }

    /**
     * The response goes to setLandData, which fills the course list and lesson previews of the
     * handpicked section.
     */
    private void doRequestadCourse(String id) {
        RequestParams params=new RequestParams();
        String url =  getRequestUrl(UrlConstants.GET_V2_HANDPICK_COURSE);
        sendRequest(url, null);
    }

    //直播课
    public void doRequestLiveMain() {
        // First step of the live section load: the room list response is stored and requests the
        // replay list, whose response shows both together.
        String url = getRequestUrl(UrlConstants.HOME_v2_GET_ROOM_LIST);
        sendRequest(url, null);
    }

    /**
     * Second step; its handler pairs this result with roomAndClassListInfo from the first step.
     */
    public void doRequestRepaly() {
        String url = getRequestUrl(UrlConstants.HOME_v2_GET_REPLAY_LIST);
        sendRequest(url, null);
    }

    /**
     * A login with login_refresh set triggers the role request, which in turn rebuilds the feed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginComment data) {
        if (data != null && data.login_refresh) {
            doRequestRole();
        }
    }

    /**
     * Single handler for every request this fragment sends. Each response closes the
     * pull-to-refresh indicator, then the URL is matched against getRequestUrl of each constant
     * and the body parsed into that endpoint's model. Some branches send more requests, such as
     * room list to replay list and role type to refresh.
     */
    @Override
    public void onRequestSuccess(String url, String resultSet, Object... args) {
        super.onRequestSuccess(url, resultSet, args);
        if (refreshLayout != null) {
            completeRefresh();
        }
        if (getRequestUrl(UrlConstants.GET_BANNERS).equals(url)) {//获取Banner
            if (bannerInfo != null) {
                bannerInfo = null;
            }
            bannerInfo = JsonUtils.toBean(resultSet, BannerInfo.class);
            setBanner();
        } else if (getRequestUrl(UrlConstants.GET_LECTURERS).equals(url)) {//获取老师列表
            if (lecturerInfo != null) {
                lecturerInfo = null;
            }
            lecturerInfo = JsonUtils.toBean(resultSet, LecturerInfo.class);
            setLecturer();
        } else if (getRequestUrl(UrlConstants.GET_ACTIVITY_PIC).equals(url)) {//获取活动信息
            setActivityAd(JsonUtils.toBean(resultSet, ActivityAdPicInfo.class));
        } else if (getRequestUrl(UrlConstants.GET_FAVOR_CATEGORY).equals(url)) {//获取热门课程栏目
            setCourse(JsonUtils.toBean(resultSet, FavorCategoryInfo.class));
        } else if (getRequestUrl(UrlConstants.GET_HOT_COURSE).equals(url)) {//获取热门课程
            HouCourseInfo houCourseInfo = JsonUtils.toBean(resultSet, HouCourseInfo.class);
            if (houCourseInfo != null && houCourseInfo.getData() != null && houCourseInfo.getData().getHot_course() != null) {
                setHotCourse(houCourseInfo.getData().getHot_course());
            }
        }else if (getRequestUrl(UrlConstants.GET_RECENT_VIEW_COURSE).equals(url)) {//获取最近学习课程
            NeaPalyClassInfo  neaPalyClassInfo=JsonUtils.toBean(resultSet,NeaPalyClassInfo.class);
            if (neaPalyClassInfo!=null && neaPalyClassInfo.getData()!=null && neaPalyClassInfo.getData().getCourse()!=null){
               setNearPlay(neaPalyClassInfo);
            }
        } else if (getRequestUrl(UrlConstants.GET_MEDIA_DETAIL).equals(url)) {//获取媒体详情
            // The same endpoint serves video and music; the type field picks the model, and an
            // empty result opens nothing.
            if (type == 2) {
                ArrayList<VideoList.VideoInfo> videoInfoList = ClassUtil.getVideoInfo(JsonUtils.toBean(resultSet, MediaVideoInfo.class));
                if (videoInfoList == null || videoInfoList.size() == 0) return;
                VideoActivity.start(getActivity(), videoInfoList, 0);
            }
            if (type == 1) {
                ArrayList<MusicInfo> musicList = ClassUtil.getMusicInfo(JsonUtils.toBean(resultSet, MediaMusicInfo.class));
                if (musicList == null || musicList.size() == 0)
                    return;
                AudioPlayer.get().replaceAllAndPlay(musicList, 0);
                startActivity(PlayActivity.actionToView(getActivity()));
            }

        } else if (getRequestUrl(UrlConstants.SVAE_VISIT_RECORD).equals(url)) {//查看记录
            BaseResult baseResult = JsonUtils.toBean(resultSet, BaseResult.class);
            if (baseResult.getResult() == 200) {
                int currentMediaType = type;
            }
        } else if (getRequestUrl(UrlConstants.GET_ROLE_TYPE).equals(url)) {//角色获取
            // Stores role type, coin message, live permission, own user id and download QR image.
            // refresh then rebuilds the whole feed, which also happens when data is null as long
            // as the body parsed.
            RoleTypeInfo roleTypeInfo = JsonUtils.toBean(resultSet, RoleTypeInfo.class);
            if (roleTypeInfo != null) {
                if (roleTypeInfo.getData() != null) {
                    TrainActivity.INPUT_TEXT=roleTypeInfo.getData().getDance_num_coin_message();
                    LoginUtils.setRoleType(getActivity(), roleTypeInfo.getData().getRole_type());
                    if (LoginUtils.getRoleTypeInt(roleTypeInfo.getData().getRole_type()) != 4
                            && LoginUtils.getRoleTypeInt(roleTypeInfo.getData().getRole_type()) != 3) {
                        LoginUtils.getRoleTypeInt(roleTypeInfo.getData().getRole_type());
                    }
                    LogUtils.i("hrx", "---" + roleTypeInfo.getData().getLive_auth());
                    PreferencesUtils.putInt(getActivity(), "live_auth", roleTypeInfo.getData().getLive_auth());
                    PreferencesUtils.putInt(getActivity(), "self_user_id", roleTypeInfo.getData().getSelf_user_id());
                    PreferencesUtils.putString(getActivity(), "apk_img", roleTypeInfo.getData().getAndroid_app_download_qr());
                }
                refresh();
            }
        } else if (getRequestUrl(UrlConstants.GET_USER_DATA).equals(url)) {//用户信息
            // Name and avatar are only overwritten when non-empty, so a blank field keeps the
            // previous value; the nested user id is always stored.
            UserDataInfo userDataInfo = JsonUtils.toBean(resultSet, UserDataInfo.class);
            if (userDataInfo != null && userDataInfo.getData() != null) {
                if (userDataInfo.getData().getUser()!=null){
                    if (!TextUtils.isEmpty(userDataInfo.getData().getUser().getUsername()))
                        App.getInstance().setUserName(userDataInfo.getData().getUser().getUsername());
                    if (!TextUtils.isEmpty(userDataInfo.getData().getUser().getPic()))
                        App.getInstance().setHeaderUrl(userDataInfo.getData().getUser().getPic());
                    App.getInstance().setUserId(userDataInfo.getData().getUser().getUser_id()+"");
                }
                // Only a non-empty top-level user_id is stored as the old id and makes
                // MainActivity open its socket.
                if (!TextUtils.isEmpty(userDataInfo.getData().getUser_id())) {
                    App.getInstance().setOld_userId(userDataInfo.getData().getUser_id());
                    initSocket();
                }
            }
        } else if (getRequestUrl(UrlConstants.HOME_v2_GET_ROOM_LIST).equals(url)) {//直播课直播信息
            // Held in a field until the replay response arrives and setLiveMain can use both.
            roomAndClassListInfo = JsonUtils.toBean(resultSet, RoomAndClassListInfo.class);
            doRequestRepaly();
        } else if (getRequestUrl(UrlConstants.HOME_v2_GET_REPLAY_LIST).equals(url)) {//直播课回放信息
            ReplayInfo repalyInfo = JsonUtils.toBean(resultSet, ReplayInfo.class);
            setLiveMain(roomAndClassListInfo, repalyInfo);
        } else if (getRequestUrl(UrlConstants.GET_V2_HANDPICK_COURSE).equals(url)) {//精选课程
            HandpickV2CourseInfo  handpickV2CourseInfo=JsonUtils.toBean(resultSet,HandpickV2CourseInfo.class);
            if (handpickV2CourseInfo!=null && handpickV2CourseInfo.getData()!=null){
                setLandData(handpickV2CourseInfo);
            }
        }else if (getRequestUrl(UrlConstants.INDEX_INDEX).equals(url)) {//首页官方推荐
            IndexInfo indexInfo=JsonUtils.toBean(resultSet,IndexInfo.class);
        }else if (getRequestUrl(UrlConstants.EXCHANGE_DANCE_COIN).equals(url)) {
            Toast.makeText(getActivity(), "兑换成功", Toast.LENGTH_LONG).show();
        }else if (getRequestUrl(UrlConstants.SUBSCRIBE_USER).equals(url)) {
            // The size check keeps a stored pos from reading past the list. On success fans_num
            // goes up by one, for example 10 becomes 11, and only row pos is rebound.
            if (lecturerInfoList!=null  && pos<lecturerInfoList.size()&&lecturerInfoList.get(pos)!=null &&teacherSecondAdapter!=null ) {
                lecturerInfoList.get(pos).setSubscribe(true);
                int num = lecturerInfoList.get(pos).getFans_num();
                lecturerInfoList.get(pos).setFans_num(num + 1);
                teacherSecondAdapter.notifyItemChanged(pos);
            }
        }else if (getRequestUrl(UrlConstants.UNSUBSCRIBE_USER).equals(url)) {
            if (lecturerInfoList!=null  && pos<lecturerInfoList.size()&&lecturerInfoList.get(pos)!=null &&teacherSecondAdapter!=null ) {
                int num = lecturerInfoList.get(pos).getFans_num();
                lecturerInfoList.get(pos).setSubscribe(false);
                // Mirror of the subscribe branch: clears the flag and lowers fans_num by one, for
                // example 11 becomes 10.
                lecturerInfoList.get(pos).setFans_num(num - 1);
                teacherSecondAdapter.notifyItemChanged(pos);
            }
        }else if (getRequestUrl(UrlConstants.GET_RECOM_TUTORS).equals(url)) {
            LogUtils.E("234", "re===" + resultSet);
            LecturerInfo  recomTuto= JsonUtils.toBean(resultSet,LecturerInfo.class);
        }else if (getRequestUrl(UrlConstants.GET_MY_APPOINT).equals(url)) {
            LogUtils.E("234", "re===" + resultSet);
            LittleClassInfo  recomTuto= JsonUtils.toBean(resultSet,  LittleClassInfo.class);
        }else if (getRequestUrl(UrlConstants.GET_APPOINT_USERS).equals(url)) {
            LogUtils.E("234", "re===" + resultSet);
            LittleClassInfo  recomTuto= JsonUtils.toBean(resultSet,  LittleClassInfo.class);
        }else if (getRequestUrl(UrlConstants.OPEN_LIVE).equals(url)) {
            // Closes the progress dialog first, whatever the body holds; exceptions in parsing or
            // launching are swallowed.
            VCProgressDialog.dismiss();
            try {
                OpenLiveInfo  openLiveInfo= JsonUtils.toBean(resultSet,OpenLiveInfo.class);
                if (openLiveInfo!=null) {
                    if (openLiveInfo.getData() != null && openLiveInfo.getData().getRoom_info() != null &&
                            !TextUtils.isEmpty(openLiveInfo.getData().getRoom_info().getPushUrl()) &&
                            !TextUtils.isEmpty(openLiveInfo.getData().getRoom_info().getRoom_id())) {
                        OpenLiveInfo.DataBean.RoomInfoBean roomInfoBean = openLiveInfo.getData().getRoom_info();
                        if (roomInfoBean != null) {
                            String roomType = roomInfoBean.getRoom_type();
                            // A wait room is a booked live, so only a toast with the appointment
                            // time appears; a living room starts the pusher in vertical layout
                            // with the push URL, room id, subscriber count and channel.
                            if (roomType.equals("wait")) {
                                Log.i("tag", roomType);
                                com.mivara.dancelog.utils.ToastUtils.show(getActivity(),"预约直播成功，开播时间为:"+ roomInfoBean.getAppoint_time());
                            } else if (roomType.equals("living")) {
                                Log.i("tag", roomType);
                                String pushUrl = openLiveInfo.getData().getRoom_info().getPushUrl();
                                String roomId = openLiveInfo.getData().getRoom_info().getRoom_id();
                                int subscribeNum = openLiveInfo.getData().getRoom_info().getSubscribe_num();
                                String channelId = openLiveInfo.getData().getRoom_info().getChannel_id();
                                LivePushActivity.start(getActivity(), pushUrl, roomId, "", subscribeNum, channelId, "vertical");
                            }
                        }
                    }
                }else {
                    // The body did not parse as OpenLiveInfo, so it is read as a generic result
                    // and its message toasted.
                    BaseResult result=JsonUtils.toBean(resultSet,BaseResult.class);
                    if (result!=null && !TextUtils.isEmpty(result.getMsg())){
                        com.mivara.dancelog.utils.ToastUtils.show(getActivity(),result.getMsg());
                    }
                }
            }catch (Exception e){

            }
        } else if (getRequestUrl(UrlConstants.RECOVER_LIVE).equals(url)) {
            // Resumes a live push with the screen alignment taken from the response; without a
            // push URL or room id the server message is toasted instead.
            VCProgressDialog.dismiss();
            RoomEnterInfo roomEnterInfo = JsonUtils.toBean(resultSet, RoomEnterInfo.class);
            if (roomEnterInfo != null && roomEnterInfo.getData() != null && roomEnterInfo.getData().getRoom_info() != null) {
                if (!TextUtils.isEmpty(roomEnterInfo.getData().getRoom_info().getPushUrl()) && !TextUtils.isEmpty(roomEnterInfo.getData().getRoom_info().getRoom_id())) {
                    String pushUrl = roomEnterInfo.getData().getRoom_info().getPushUrl();
                    String roomId = roomEnterInfo.getData().getRoom_info().getRoom_id();
                    int subscribeNum = roomEnterInfo.getData().getRoom_info().getSubscribe_num();
                    String channelId = roomEnterInfo.getData().getRoom_info().getChannel_id();
                    LivePushActivity.start(getActivity(), pushUrl, roomId, "", subscribeNum, channelId, roomEnterInfo.getData().getRoom_info().getScreen_align());
                }else {
                    if (!TextUtils.isEmpty(roomEnterInfo.getMsg()))
                        com.mivara.dancelog.utils.ToastUtils.show(getActivity(),roomEnterInfo.getMsg());
                }

            }
        }else if (getRequestUrl(UrlConstants.GET_APP_ICON).equals(url)) {
            // setIcon reads getData() at once, so data must be non-null before it is called.
            AppIconInfo appIconInfo=JsonUtils.toBean(resultSet,AppIconInfo.class);
            if (appIconInfo!=null && appIconInfo.getData()!=null && appIconInfo.getData()!=null ){
               setIcon(appIconInfo);
            }
        }else if (getRequestUrl(UrlConstants.GET_HANDPICK_COURSE).equals(url)) {//精选课程详情
            HandpickCourseInfo  handpickCourseInfo=JsonUtils.toBean(resultSet,HandpickCourseInfo.class);
            if (handpickCourseInfo!=null){
                // Result of a handpicked tab other than 0; converted to the hot-course model and
                // shown in the category course grid.
                List<HouCourseInfo.DataBean.HotCourseBean> list=getHotCourseList(handpickCourseInfo);
                setLanOrModCourse(list);

            }
        }else if (getRequestUrl(UrlConstants.GET_CUSTOM_TITLE).equals(url)) {//直播课标题
            LiveSubTitleInfo  liveSubTitleInfo=JsonUtils.toBean(resultSet,LiveSubTitleInfo.class);
            if (liveSubTitleInfo!=null && liveSubTitleInfo.getData()!=null){
                // Only reaches the header when the response has data; otherwise the header keeps
                // its current title.
                headMainLiveAdapter.setTitle(liveSubTitleInfo.getData().getTitle(),liveSubTitleInfo.getData().getMore());
            }
        }
    }

    /**
     * Does nothing until initLadOrMdCourse has created the adapter.
     */
    public  void setLanOrModCourse(List<HouCourseInfo.DataBean.HotCourseBean> list){
        if (homeLaDOrMdCourseAdapter!=null){
            homeLaDOrMdCourseAdapter.setList(list,false);
        }
    }
    /**
     * Converts handpicked items to the hot-course model that CourseAdapter shows. Null items and
     * items without extra are dropped, so three items with one null extra give a list of two; null
     * data or list gives an empty list. The username is a fixed literal and the small picture
     * comes from the item's own pic rather than from extra.
     */
    private List<HouCourseInfo.DataBean.HotCourseBean> getHotCourseList(HandpickCourseInfo data)
    {
        List<HouCourseInfo.DataBean.HotCourseBean> list = new ArrayList<>();
        if (data.getData() == null || data.getData().getList() == null)
        {
            return list;
        }
        else
        {
            int courseSize = data.getData().getList().size();

            for (int i = 0; i < courseSize; i++)
            {
                HandpickCourseInfo.DataBean.ListBean listBean = data.getData().getList().get(i);

                if (listBean != null)
                {
                    HouCourseInfo.DataBean.HotCourseBean hotCourse = new HouCourseInfo.DataBean.HotCourseBean();
                    hotCourse.setId(listBean.getId());
                    hotCourse.setName(listBean.getName());
                    hotCourse.setNew_lesson_mark(listBean.isNew_lesson_mark());
                    hotCourse.setUsername("舞博");
                    hotCourse.setPlay_num(listBean.getPlay_num());

                    HouCourseInfo.DataBean.HotCourseBean.ExtraBean extra = new HouCourseInfo.DataBean.HotCourseBean.ExtraBean();

                    HandpickCourseInfo.DataBean.ListBean.ExtraBean listBeanExtra = listBean.getExtra();

                    if (listBeanExtra != null)
                    {
                        extra.setCourse_category(listBeanExtra.getCourse_category());
                        extra.setCourse_level(listBeanExtra.getCourse_level());
                        extra.setCourse_small_pic(listBean.getPic());

                        hotCourse.setExtra(extra);
                        list.add(hotCourse);
                    }
                }
            }
        }
        return list;
    }
    /**
     * Combines the stored room list with the replay list; either may be null. The list adapter
     * gets both as they are.
     */
    private void setLiveMain(RoomAndClassListInfo roomAndClassListInfo, ReplayInfo repalyInfo) {
        List<RoomAndClassListInfo.DataBean.RoomListBean> roomListBeans = null;
        List<ReplayInfo.DataBean.ReplayListBean> replayListBeans = null;
        if (roomAndClassListInfo != null && roomAndClassListInfo.getData() != null)
            roomListBeans = roomAndClassListInfo.getData().getRoom_list();
        if (repalyInfo != null && repalyInfo.getData() != null)
            replayListBeans = repalyInfo.getData().getReplay_list();
        mainLiveListAdapter.setList(roomListBeans, replayListBeans);
        // The header gets count 1 and type 1 when at least one list has an item; with both empty
        // or null the header is left as it was.
        if (roomListBeans != null && roomListBeans.size() > 0 || (replayListBeans != null && replayListBeans.size() > 0)) {
            headMainLiveAdapter.setCount(1);
            headMainLiveAdapter.setType(1);
        }
    }

    /**
     * Each half is applied only when present, so a response with lessons but no courses leaves the
     * course grid unchanged.
     */
    private void setLandData(HandpickV2CourseInfo  handpickV2CourseInfo){
        if (handpickV2CourseInfo.getData().getCourse()!=null){
            homeLaDCourseAdapter.setList(handpickV2CourseInfo.getData().getCourse());
        }
        if (handpickV2CourseInfo.getData().getLessons()!=null){
            homeLadCoursePalyAdapter.setList(handpickV2CourseInfo.getData().getLessons());
        }
    }


    /**
     * Logged-in counterpart of initNearClass, called with a response whose data and course are
     * already checked; the same near_class_id check and click handling apply.
     */
    private void  setNearPlay(NeaPalyClassInfo   neaPalyClassInfo){

        String sp_id=PreferencesUtils.getString(mContext,"near_class_id");
        if ((neaPalyClassInfo.getData().getCourse().getId()+"").equals(sp_id))
            return;
        ll_sd.setVisibility(View.VISIBLE);
        iv_close_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_sd.setVisibility(View.GONE);
                PreferencesUtils.putString(mContext,"near_class_id",
                        neaPalyClassInfo.getData().getCourse().getId() + "");
            }
        });
        textView.setText(StringUtils.getStrText(neaPalyClassInfo.getData().getCourse().getName()));
        if (neaPalyClassInfo.getData().getCourse()!=null &&neaPalyClassInfo.getData().getCourse().getExtra()!=null)
            simpleDraweeView.setImageURI(StringUtils.getStrText(neaPalyClassInfo.getData().getCourse().getExtra().getCourse_small_pic()));
        ll_sd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtil.onEvent("首页最近学习进课程详情");
                CourseDetailActivity.start(mContext,
                        neaPalyClassInfo.getData().getCourse().getId(), false);
            }
        });

    }


    /**
     * Returns true when less than 500 ms passed since the previous call. lastClickTime is updated
     * on every call, rejected ones included, so taps at 1000, 1300 and 1600 ms give false, true,
     * true.
     */
    public boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < FAST_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * The socket belongs to the host activity and is only opened when that host is a MainActivity.
     */
    private void initSocket() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).initSocket();
        }
    }

    /**
     * Hide and show transactions do not call onPause and onResume, so the players are paused and
     * restarted here as well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            // Only playing players (state 1) are paused and moved to state 2.
            if (hidden) {
                if (aliPlayer_1!=null && mPlayerState_1 == 1) {
                    aliPlayer_1.pause();
                    mPlayerState_1 = 2;
                }
                if (aliPlayer_2!=null && mPlayerState_2 == 1) {
                    mPlayerState_2 = 2;
                    aliPlayer_2.pause();
                }
            } else {
                // Only players paused by this fragment (state 2) are restarted, so a player never
                // started stays idle.
                if (aliPlayer_1!=null &&  mPlayerState_1 == 2) {
                    mPlayerState_1 = 1;
                    aliPlayer_1.start();
                }
                if (aliPlayer_2!=null &&  mPlayerState_2 == 2) {
                    mPlayerState_2 = 1;
                    aliPlayer_2.start();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Restarts players paused by onPause, runs the guide scroll, then handles one of two static
     * flags: a changed favourite-dance choice rebuilds the feed, and a return from course detail
     * reloads the recent-course card.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).showMianToolbar();
        try {
            if (aliPlayer_1!=null &&  mPlayerState_1 == 2) {
                mPlayerState_1 = 1;
                aliPlayer_1.start();
            }
            if (aliPlayer_2!=null &&  mPlayerState_2 == 2) {
                mPlayerState_2 = 1;
                aliPlayer_2.start();
            }

        } catch (Exception e) {

        }
        show();
        // Each flag is cleared before it is acted on, so it takes effect on one resume only; when
        // both are set, only the dance choice is handled this time.
        if (ChouseFavrateDanceActivity.RECHOUSEDANCE) {
            ChouseFavrateDanceActivity.RECHOUSEDANCE = false;
            refresh();
        } else if (CourseDetailActivity.ENTER) {
            CourseDetailActivity.ENTER = false;
            if (LoginUtils.getInstance().isLogin())
                doRequestNearClass();
            else
                initNearClass();
        }
    }

    /**
     * Playing players move to state 2 so onResume or onHiddenChanged can restart them.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (aliPlayer_1!=null && mPlayerState_1 == 1) {
                aliPlayer_1.pause();
                mPlayerState_1 = 2;
            }
            if (aliPlayer_2!=null && mPlayerState_2 == 1) {
                mPlayerState_2 = 2;
                aliPlayer_2.pause();
            }
        } catch (Exception e) {

        }
    }

    /**
     * DelegateAdapter lays out its sub-adapters top to bottom in the order they are added, so
     * moving a call here moves that section on screen. Called from initView and from refresh after
     * the delegate adapter has been cleared.
     */
    public void initUnBindAdapter() {
        initBanner();
        initTab();
        initLive();
        initLiveMain();
        initCourse();
        initLad();
        initLadCourse();
        initLadCoursePaly();
        initLadOrMdCourse();
        initTeacher();
        initNearClass();
        initChangeDance();
    }

    /**
     * One full request round: resets mEmptyCount, starts location or asks for it, and requests
     * every section's data; the live subtitle is requested only for logged-in users. Sections fill
     * in the order responses arrive.
     */
    private void requestData() {
        mEmptyCount = 0;
        requestLocPermissions();
        doRequestBanner();
        doRequestIcon();
        if (LoginUtils.getInstance().isLogin())
            doRequestLiveSubTitle();
        doRequestCourse();
        doRequestNearClass();
        doRequestLiveMain();
        doRequestLecturers();
        doRequestUserData();
        doRequestAd();
    }

    /**
     * The role type decides what the adapter shows; the banner's row count is added to mEmptyCount
     * for show().
     */
    private void setBanner() {
        if (bannerInfo != null && bannerAdapter != null) {
            bannerAdapter.setBannerInfo(bannerInfo, currentType);
            mEmptyCount = mEmptyCount + bannerAdapter.getItemCount();
            bannerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Dismissal is remembered per picture: the preference key is ad_rul followed by the picture
     * URL, so a response with a new URL finds an empty key and shows the card again, while the
     * same URL after closing returns here.
     */
    private void setActivityAd(ActivityAdPicInfo adActivityPicInfo) {
        if (adActivityPicInfo != null && adActivityPicInfo.getData() != null && adActivityPicInfo.getData().getActivity() != null) {
            if (TextUtils.isEmpty(PreferencesUtils.getString(getActivity(), "ad_rul" + adActivityPicInfo.getData().getActivity().getPic()))) {
                ll_top_ad.setVisibility(View.VISIBLE);
            } else {
                return;
            }

            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10));
            Glide.with(mContext).load(adActivityPicInfo.getData().getActivity().getPic())
                    .apply(options).into(ad_image);

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the URL under its own key; any non-empty value under that key keeps
                    // this picture hidden.
                    PreferencesUtils.putString(mContext, "ad_rul" + adActivityPicInfo.getData().getActivity().getPic(), adActivityPicInfo.getData().getActivity().getPic());
                    ll_top_ad.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * A non-empty list turns the section on with count 1, sets the header title and passes school
     * info, each school field defaulting to an empty string when school_info is missing. An empty
     * list sets count 0; a null response or data leaves the section as it was.
     */
    public void setLecturer() {
        if (lecturerInfo != null && lecturerInfo.getData() != null) {
            if (lecturerInfo.getData().getList() != null && lecturerInfo.getData().getList().size() > 0) {
                if (teacherAdapter != null) {
                    teacherAdapter.setCount(1);

                    String schoolPic = "";
                    String schoolName = "";
                    String schoolId = "";
                    if (lecturerInfo.getData().getSchool_info() != null) {
                        schoolName = lecturerInfo.getData().getSchool_info().getSchool_name();
                        schoolPic = lecturerInfo.getData().getSchool_info().getPic();
                        schoolId = lecturerInfo.getData().getSchool_info().getUser_id() + "";
                    }
                        teacherHeadAdapter.setmTitle("国际名师");
                    teacherAdapter.setList(lecturerInfo.getData().getList(), schoolPic, schoolName, schoolId);
                    // Adds this section's rows to the scroll target used by show().
                    mEmptyCount = mEmptyCount + teacherAdapter.getItemCount();
                }
            } else {
                if (teacherAdapter != null) {
                    teacherAdapter.setCount(0);
                }
            }
        }
    }

    /**
     * Needs at least one category; with none, nothing is set and no course request is sent.
     */
    public void setCourse(FavorCategoryInfo courseInfo) {
        if (courseInfo != null && courseInfo.getData() != null && courseInfo.getData().getFavor_category() != null) {
            if (courseInfo.getData().getFavor_category().size() == 0)
                return;
            // The first category is marked selected and its courses requested, so the section
            // fills without a tap.
            courseInfo.getData().getFavor_category().get(0).setChouse(true);
            courseHeadAdapter.setList(courseInfo.getData().getFavor_category());
            courseHeadAdapter.setOnSelectListener(new HomeCourseHeadSecondAdapter.onSelectListener() {
                @Override
                public void onSelect(int position) {
                    // old_id holds the last selection so tapping it again does not reload.
                    if (position == old_id)
                        return;
                    doRequestHotCourse(position + "");
                    old_id = position;
                }
            });
            doRequestHotCourse(courseInfo.getData().getFavor_category().get(0).getId() + "");
        }
    }

    private int old_id = -1;

    /**
     * Replaces the hot course grid's items; does nothing before initCourse has run.
     */
    public void setHotCourse(List<HouCourseInfo.DataBean.HotCourseBean> hotCourseBeans) {
        if (courseAdapter != null) {
            courseAdapter.setList(hotCourseBeans);
        }
    }

    /**
     * Its response is parsed as HouCourseInfo and passed to setHotCourse when hot_course is
     * present.
     */
    private void doRequestHotCourse(String id) {
        RequestParams params = new RequestParams();
        params.put("category_id", id);
        sendRequest(getRequestUrl(UrlConstants.GET_HOT_COURSE), params);
    }

    /**
     * Each failed request also closes the pull-to-refresh indicator. A failed role lookup still
     * rebuilds the feed, as a successful one does; for the other listed endpoints the server
     * message is toasted when the result code is non-zero, and the live calls close the progress
     * dialog first.
     */
    @Override
    public void onRequestFailure(String url, int statusCode, String resultDesc, String resultSet, Object... args) {
        super.onRequestFailure(url, statusCode, resultDesc, resultSet, args);
        if (refreshLayout != null) {
            completeRefresh();
        }
        if (getRequestUrl(UrlConstants.GET_ROLE_TYPE).equals(url)) {
            refresh();
        }else if (getRequestUrl(UrlConstants.EXCHANGE_DANCE_COIN).equals(url)) {
            BaseResult result=JsonUtils.toBean(resultSet,BaseResult.class);
            if (result!=null && !TextUtils.isEmpty(result.getMsg())){
                com.mivara.dancelog.utils.ToastUtils.show(getActivity(),result.getMsg());
            }
        }else if (getRequestUrl(UrlConstants.SUBSCRIBE_USER).equals(url)) {
            BaseResult baseResult = JsonUtils.toBean(resultSet, BaseResult.class);
            if (baseResult != null && baseResult.getResult() != 0) {
                com.mivara.dancelog.utils.ToastUtils.show(getActivity(), baseResult.getMsg());
            }
        }else if (getRequestUrl(UrlConstants.UNSUBSCRIBE_USER).equals(url)) {
            BaseResult baseResult = JsonUtils.toBean(resultSet, BaseResult.class);
            if (baseResult != null && baseResult.getResult() != 0) {
                com.mivara.dancelog.utils.ToastUtils.show(getActivity(), baseResult.getMsg());
            }
        } else if (getRequestUrl(UrlConstants.RECOVER_LIVE).equals(url)) {
            VCProgressDialog.dismiss();
            BaseResult baseResult = JsonUtils.toBean(resultSet, BaseResult.class);
            if (baseResult != null && baseResult.getResult() != 0) {
                com.mivara.dancelog.utils.ToastUtils.show(getActivity(), baseResult.getMsg());
            }
        }else  if (getRequestUrl(UrlConstants.OPEN_LIVE).equals(url)){
            VCProgressDialog.dismiss();
            BaseResult baseResult = JsonUtils.toBean(resultSet, BaseResult.class);
            if (baseResult != null && baseResult.getResult() != 0) {
                com.mivara.dancelog.utils.ToastUtils.show(getActivity(), baseResult.getMsg());
            }
        }
    }

    /**
     * Full rebuild: removes every section adapter, sends a new request round, recreates the
     * sections in initUnBindAdapter order and notifies the list. Any exception is swallowed.
     */
    public void refresh() {
        try {
            if (delegateAdapter != null)
                delegateAdapter.clear();
            // Requests go out before the sections are recreated; the response handlers use
            // whichever adapter instances the fields hold when they run.
            requestData();
            initUnBindAdapter();
            if (delegateAdapter != null)
                delegateAdapter.notifyDataSetChanged();
            if (refreshLayout != null)
                completeRefresh();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPullDownRefresh() {
        ((MainActivity) getActivity()).showToolbar();
        // Lighter than refresh: the existing sections stay and only their data is requested again.
        // Location and the activity picture are not requested here, and the live subtitle is
        // requested whether or not the user is logged in.
        mEmptyCount = 0;
        doRequestBanner();
        doRequestLiveSubTitle();
        doRequestIcon();
        doRequestCourse();
        doRequestNearClass();
        doRequestLiveMain();
        doRequestLecturers();
        doRequestUserData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and destroys the location client, releases both native players and leaves the
        // event bus.
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
        }
        if (aliPlayer_1!=null)
          aliPlayer_1.release();
        if (aliPlayer_2!=null)
         aliPlayer_2.release();
        if (EventBus.getDefault().isRegistered(MainFragment.this))
            EventBus.getDefault().unregister(MainFragment.this);

    }

    /**
     * Hands the result to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied
     * and any matching AfterPermissionGranted method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Forward results to EasyPermissions
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, MainFragment.this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogUtils.w("onPermissionsGranted==>");
        // A location grant starts positioning; a storage grant opens the share panel for the row
        // saved in mListBean.
        if (REQUEST_CODE_LOC_PERMISSIONS==requestCode){
            startLocation();
        }
        if (REQUEST_CODE_STORAGE_PERMISSIONS==requestCode){
           if (mListBean!=null)
               showShare(mListBean);
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The request code picks both the permission set to check again and the dialog text. The
        // dialog appears only while the permission is still missing, and its confirm button opens
        // this app's page in system settings.
        boolean storage = requestCode == REQUEST_CODE_STORAGE_PERMISSIONS;
        if (!EasyPermissions.hasPermissions(getActivity(), storage ? this.perms : permsLoc)) {
            DialogUtils.dialogBuilder(getActivity(),
                    getString(R.string.apply_permissions),//确认对话框标题
                    getString(storage ? R.string.get_live_img_settings : R.string.loc_open_settings, getString(R.string.app_name)),//确认对话框内容
                    getString(R.string.go_to_set),//确认按钮文字
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(getActivity());
                        }
                    },
                    getString(R.string.cancel),//取消按钮文字
                    null
            );
        }
    }

    @Nullable
    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_test));
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * When either guide step flag from GuideDialog is set, smooth-scrolls so the row at
     * mEmptyCount snaps to the top. Example: one banner row and one teacher row make mEmptyCount
     * 2, so adapter position 2 is brought to the top.
     */
    public void show() {
        if ((GuideDialog.toShowGuide2 || GuideDialog.toShowGuide5) && layoutManager != null) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
            smoothScroller.setTargetPosition(mEmptyCount);
            layoutManager.startSmoothScroll(smoothScroller);
        }
    }
}
