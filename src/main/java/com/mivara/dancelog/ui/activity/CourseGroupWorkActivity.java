/*
 * Drives a group-buy course detail screen: it fetches the course by the group_id extra, fills the
 * price and buy bar, builds a three-page tab set and starts the trial or full video in an Aliyun
 * AliyunVodPlayerView. Every server reply comes back through onRequestSuccess or onRequestFailure,
 * which branch on the request URL; the detail reply sets gropDeteailInfo and courseId, which
 * setView and later requests depend on. Casting to a TV goes through a bound UPnP service, a
 * device dialog and a broadcast receiver whose actions reach switchMsg through InnerHandler.
 * onCreate registers EventBus, the service, the receiver and audio focus, and onDestroy releases
 * them again.
 */
package com.mivara.dancelog.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import cn.sharesdk.framework.Platform;

import com.aliyun.player.IPlayer;
import com.aliyun.player.VidPlayerConfigGen;
import com.aliyun.player.alivcplayerexpand.bean.AliyunMps;
import com.aliyun.player.alivcplayerexpand.bean.AliyunPlayAuth;
import com.aliyun.player.alivcplayerexpand.bean.AliyunSts;
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig;
import com.aliyun.player.alivcplayerexpand.listener.OnScreenCostingSingleTagListener;
import com.aliyun.player.alivcplayerexpand.listener.OnStoppedListener;
import com.aliyun.player.alivcplayerexpand.theme.Theme;
import com.aliyun.player.alivcplayerexpand.util.FileUtils;
import com.aliyun.player.alivcplayerexpand.util.VidStsUtil;
import com.aliyun.player.alivcplayerexpand.view.choice.AlivcShowMoreDialog;
import com.aliyun.player.alivcplayerexpand.view.control.ControlView;
import com.aliyun.player.alivcplayerexpand.view.gesturedialog.BrightnessDialog;
import com.aliyun.player.alivcplayerexpand.view.more.AliyunShowMoreValue;
import com.aliyun.player.alivcplayerexpand.view.more.ShowMoreView;
import com.aliyun.player.alivcplayerexpand.view.more.SpeedValue;
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.Definition;
import com.aliyun.player.source.LiveSts;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.player.source.VidMps;
import com.aliyun.player.source.VidSts;
import com.aliyun.svideo.common.utils.FastClickUtil;
import com.example.playerlibrary.tipsview.ErrorInfo;
import com.example.playerlibrary.tipsview.OnTipsViewBackClickListener;
import com.example.playerlibrary.tipsview.TipsView;
import com.example.playerlibrary.util.AliyunScreenMode;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseViewPagerActivity;
import com.mivara.dancelog.event.AddCommentSucessEvent;
import com.mivara.dancelog.event.LoginComment;
import com.mivara.dancelog.event.PaySuccessEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.CourseAdInfo;
import com.mivara.dancelog.model.CourseGropDeteailInfo;
import com.mivara.dancelog.model.CoursePlayNum;
import com.mivara.dancelog.model.LessonListInfo;
import com.mivara.dancelog.model.NeaPalyClassInfo;
import com.mivara.dancelog.model.OrderDataInfo;
import com.mivara.dancelog.model.SelectProductInfo;
import com.mivara.dancelog.model.UserInfo;
import com.mivara.dancelog.tv.control.ClingPlayControl;
import com.mivara.dancelog.tv.control.callback.ControlCallback;
import com.mivara.dancelog.tv.entity.ClingDevice;
import com.mivara.dancelog.tv.entity.ClingDeviceList;
import com.mivara.dancelog.tv.entity.IDevice;
import com.mivara.dancelog.tv.entity.IResponse;
import com.mivara.dancelog.tv.listener.BrowseRegistryListener;
import com.mivara.dancelog.tv.listener.DeviceListChangedListener;
import com.mivara.dancelog.tv.service.ClingUpnpService;
import com.mivara.dancelog.tv.service.manager.ClingManager;
import com.mivara.dancelog.tv.service.manager.DeviceManager;
import com.mivara.dancelog.ui.adapter.ClassItemAdaapter;
import com.mivara.dancelog.ui.fragment.CourseEvaluateFragment;
import com.mivara.dancelog.ui.fragment.CourseHwFragment;
import com.mivara.dancelog.ui.fragment.CourseListFragment;
import com.mivara.dancelog.ui.fragment.WebH5Fragment;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.user.ChatActivity;
import com.mivara.dancelog.ui.views.CourseSelcetPayDialog;
import com.mivara.dancelog.ui.views.CourseShareDialog;
import com.mivara.dancelog.ui.views.ExitLiveSecondDialog;
import com.mivara.dancelog.ui.views.GoodsDialog;
import com.mivara.dancelog.ui.views.MyShareDialog;
import com.mivara.dancelog.ui.views.ScoreDialog;
import com.mivara.dancelog.ui.views.ScoreDialogCourse;
import com.mivara.dancelog.ui.views.TvDeviceDialog;
import com.mivara.dancelog.utils.AudioHold;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.SoftHideKeyBoardUtil;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.net.GetAuthInformation;
import com.mivara.dancelog.views.audio.AudioTextInputView;
import com.mivara.dancelog.views.popview.ShowGoodsPopWindow;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fourthline.cling.model.meta.Device;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick serves every view that initView registers with setOnClickListener(this); it switches
 * on the view id, so a new button needs both that registration and a case in the switch. Most
 * account-bound actions check LoginUtils first and open LoginActivity instead when nobody is
 * logged in.
 */
public class CourseGroupWorkActivity extends BaseViewPagerActivity implements View.OnClickListener {
    /**
     * Self reference set in onCreate and onNewIntent and cleared first thing in onDestroy;
     * onRequestSuccess returns at once while it is null, so replies that land after destruction
     * change no views.
     */
    private CourseGroupWorkActivity activity;
    /**
     * Chooses what tv_upload does: 2 opens the rating dialog, 3 opens the homework editor. It
     * starts at 2 and only setVisible changes it.
     */
    int po_up = 2;

    SimpleDraweeView ivUser,ivAd;
    TextView tvTpName,bt_share_z;
    RelativeLayout rlToupin,rlPay,rlUpload,rlContent,rlAd;
    AudioTextInputView audioTextInputView;
    LinearLayout llBottom;
    TextView tvLevel,tvNum,tvName,tvPriceAd,tvNameAd;

    /**
     * When true, setVisible(2) shows the rate button; a successful comment reply sets it back to
     * false and hides the button.
     */
    private boolean course_comment_btn = false;
    /**
     * Reward count shown beside the rate button only when greater than zero; at zero the count
     * label is hidden.
     */
    private int comment_dance_coin = 0;
    /**
     * Share commission; when above zero, setURL and the control-view show callback reveal
     * tv_share_money, so 12.5 gives a label ending in ¥12.5. At zero or below those paths leave
     * the label as it was.
     */
    private float highest_commission = 0;

    TextView tv_upload, tv_play,tvNotice,tv_comment_num;


    /**
     * Holds the same value, 111, as requestCode below.
     */
    public static final int REQUEST_CODE = 111;

    /**
     * Follow state of the teacher: 1002 makes the follow buttons send an unfollow request, 1003 a
     * follow request, and any other value makes them do nothing.
     */
    private int subscribeBtn;
    /**
     * Set by onPause only when the player was playing, so onResume restarts playback just for a
     * video that was running; onResume clears it afterwards.
     */
    private boolean isPause;
    /**
     * Turned on by the first rendered frame and by the tv_play button; the mirror button refuses
     * to act while it is false, and setURL clears it for every new source.
     */
    private boolean isPlay;

    /**
     * Only logged when a payment succeeds; the detail refetch that follows does not read it.
     */
    public int refreshPlayId = -1;

    private int mCurrentBrightValue;
    String title;
    public static final int requestCode = 111;
    AppBarLayout app_bar;
    RelativeLayout rl, rlTop;
    RelativeLayout rlVideoTop, rl_user,rlPayLayout;
    RelativeLayout rlPlayLayout;
    LinearLayout tvTeach, ll_yy, llNotice, ll_look_live_list, tv_thanslate;
    private LinearLayout ll_copy;

    /**
     * Message codes for InnerHandler, handled in switchMsg; TransportStateBroadcastReceiver maps
     * the four cast transport actions onto PLAY, PAUSE, STOP and TRANSITIONING.
     */
    public static final int TRANSITIONING_ACTION = 164;
    public static final int STOP_ACTION = 163;
    public static final int PAUSE_ACTION = 162;
    public static final int PLAY_ACTION = 161;
    /**
     * GET_POSITION_INFO_ACTION and ERROR_ACTION share the value 165, so a message sent under
     * either name lands in the ERROR_ACTION case of switchMsg and shows the cast-failed toast; the
     * failure callbacks in tvPlay reach the user this way.
     */
    public static final int GET_POSITION_INFO_ACTION = 165;
    public static final int ERROR_ACTION = 165;
    private int currentUser;

    public static boolean isLanspace = false;

    /**
     * One-shot refetch flag: when true, the next onResume clears it and requests the course detail
     * once.
     */
    private boolean canResum = false;
    /**
     * EMPTY is posted by refreshDeviceList when the cast manager returns no device collection, and
     * switchMsg then shows the dialog's empty layout; switchMsg has no case for NOT_EMPTY.
     */
    public static final int EMPTY = 9001;
    public static final int NOT_EMPTY = 9002;

    CoordinatorLayout coordinator;

    private ImageView iv_for_free;
    private TextView tv_buyd, tv_nonal_price;
    TextView tv_share_money;
    private LinearLayout ll_left_pay, ll_right_pay;
    private TextView tv_buy_one, tv_buy_group, tv_buy_person, tv_group_name, tv_price;
    ImageView ivDmirror, ivCloseAd;
    private ImageView im_kf;
    /**
     * isShareCompelte turns true once the server accepts a share record; isPayALL, when true,
     * keeps the bottom bar hidden in the default branch of setVisible.
     */
    boolean isShareCompelte = false;
    boolean isPayALL = false;

    CourseShareDialog shareDialog;
    MyShareDialog myShareDialog;
    /**
     * Static, so the last lesson name stored by setTitle or resetCurrentLession carries over to
     * later instances; initShareDialog passes it as the share description.
     */
    static String shareDetail = "";
    AudioHold mAudioHold;
    String purchase;
    private String searchForm = "";
    ClassItemAdaapter adaapter;
    /**
     * Group id from the start intent, -1 when the extra is absent; doRequestCourseDetail sends it
     * as id and initMyShareDialog uses it as the last segment of the group-buy link.
     */
    private int group_id = -1;
    private boolean isOpenKf = false;

    TextView toPay;

    private LinearLayout ll_buy_bottom;

    CourseSelcetPayDialog coursePayDialog;
    GoodsDialog goodsDialog;
    Animation animation;
    /**
     * Product id taken from the detail reply. The lesson, ad, comment, share and introduce
     * requests all send it, so any of them sent before the first detail reply carries 0.
     */
    private int courseId;
    /**
     * Last parsed detail reply; setView, the pay buttons, resetUnPayPageData, the share dialogs
     * and doRequestUserInfo read its data, and each refetch replaces it.
     */
    private CourseGropDeteailInfo gropDeteailInfo;
    boolean isToPay = false;
    /**
     * Lets the control-view hide callback hide tv_share_money along with the player controls.
     */
    private boolean canHide = true;
    /**
     * Static flag that onCreate sets to true.
     */
    public static boolean ENTER;
    private int curPlayId = -1;
    private boolean mNeedOnlyFullScreen;
    /**
     * Network state of the player, switched between Normal and UnConnectInternet by the disconnect
     * and reconnect callbacks.
     */
    private ErrorInfo currentError = ErrorInfo.Normal;
    /**
     * Updated by the orientation listener; while it is not Small, back, the back arrow and the
     * share buttons first leave full screen instead of finishing or opening a dialog behind the
     * player.
     */
    private AliyunScreenMode currentScreenMode = AliyunScreenMode.Small;

    //------------------------- Tv相关 -------------------------------
    TvDeviceDialog tvDeviceDialog;
    /**
     * One registry listener and one play control per activity; the listener joins the UPnP
     * registry when the service connects, and initDailog replaces its device-change callback on
     * each open.
     */
    private BrowseRegistryListener mBrowseRegistryListener = new BrowseRegistryListener();
    private ClingPlayControl mClingPlayControl = new ClingPlayControl();
    TextView tv_yy;

    /**
     * Launch helper; the id travels as the group_id extra that onCreate and onNewIntent read back.
     */
    public static void start(Context context, int group_id) {
        Intent intent = new Intent(context, CourseGroupWorkActivity.class);
        intent.putExtra("group_id", group_id);
        context.startActivity(intent);
    }

    /**
     * The handler is built before registerReceivers because the receiver posts to it, and initView
     * runs before doRequestCourseDetail because the reply writes into the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_group_work);
        activity = this;
        mHandler = new InnerHandler(this);
        SoftHideKeyBoardUtil.assistActivity(this);
        ImmersionBar.with(this).fullScreen(true).transparentBar().init();
        // A missing extra gives -1, which is still sent to the server as the course id.
        group_id = getIntent().getIntExtra("group_id", -1);

        // EventBus throws when one subscriber registers twice, so registration is guarded;
        // onDestroy unregisters with the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();
        doRequestCourseDetail();
        // Binding starts the UPnP service; device search begins only once onServiceConnected
        // fires, so the device list may still be empty when the cast dialog first opens.
        bindServices();
        registerReceivers();
        // Audio focus is taken for the whole life of the screen and released in onDestroy.
        AudioStartHold();

        initCopyDialog();
        ENTER = true;
    }

    /**
     * A reused instance keeps its views, player and cast wiring; only the group id changes, and
     * the refetched detail rebuilds pages, buy bar and video source through setView.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        activity = this;
        group_id = intent.getIntExtra("group_id", -1);
        doRequestCourseDetail();
    }

    /**
     * Takes audio focus through the application context; AudioEndHold in onDestroy gives it back.
     */
    private void AudioStartHold() {
        mAudioHold = new AudioHold();
        if (mAudioHold != null) {
            mAudioHold.requestAudioFocus(App.getContext());
        }
    }

    private void AudioEndHold() {
        if (mAudioHold != null) {
            mAudioHold.abandonAudioFocus();
        }
    }

    /**
     * A finished payment changes the purchase state, so the whole detail is refetched; setView
     * then picks video_url instead of the trial experience_video_url.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySuccessEvent event) {
        if (event.success) {
            LogUtils.i("dbg", "-refreshPlayId-" + refreshPlayId);
            doRequestCourseDetail();
        }
    }

    /**
     * After a login started from this screen the detail is fetched again, so the owner and
     * purchase checks in setView run for the new user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginComment comment) {
        if (comment != null && comment.login_refresh) {
            doRequestCourseDetail();
        }
    }

    /**
     * The refetch runs before the playback check; playback resumes only when onPause had found the
     * player playing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (canResum) {
            canResum = false;
            doRequestCourseDetail();
        }

        if (isPause) {
            if (detailPlayer != null)
                detailPlayer.start();
        }
        isPause = false;
    }

    /**
     * The reply reaches onRequestSuccess, which stores it, sets courseId and then calls setView
     * and both share dialog builders.
     */
    public void doRequestCourseDetail() {
        RequestParams params = new RequestParams();
        params.put("id", group_id);
        sendRequest(getRequestUrl(UrlConstants.GET_COURSE_DETAIL), params);
    }

    /**
     * Follow request for the teacher; a failure reply with a non-zero result code is shown as a
     * toast in onRequestFailure.
     */
    public void doRequestNotice(int id) {
        RequestParams params = new RequestParams();
        params.put("target_user_id", id);
        sendRequest(getRequestUrl(UrlConstants.SUBSCRIBE_USER), params);
    }

    /**
     * starNum is the star count picked in the rating dialog. On success the server message is
     * toasted, the rate button is hidden through setVisible(2) and AddCommentSucessEvent is posted
     * on EventBus.
     */
    private void doRequestAddComment(int starNum) {
        RequestParams params = new RequestParams();
        params.put("course_id", courseId);
        params.put("score", starNum);
        sendRequest(getRequestUrl(UrlConstants.ADD_COURSE_COMMENT), params);
    }

    /**
     * Unfollow counterpart of doRequestNotice, with the same toast on a failure reply.
     */
    public void doRequestUnNotice(int id) {
        RequestParams params = new RequestParams();
        params.put("target_user_id", id);
        sendRequest(getRequestUrl(UrlConstants.UNSUBSCRIBE_USER), params);
    }

    /**
     * Sends no parameters; any reply that parses leads to doRequestIntroduce(-1), whether or not
     * it lists products.
     */
    public void doRequestGoods() {
        sendRequest(getRequestUrl(UrlConstants.SELECT_PRODUCT), null);
    }

    /**
     * An id of -1 leaves course_ads_id out, so only course_id is sent; any other id is added as
     * course_ads_id.
     */
    public void doRequestIntroduce(int id) {
        RequestParams params = new RequestParams();
        params.put("course_id", courseId);
        if (id != -1)
            params.put("course_ads_id", id);
        sendRequest(getRequestUrl(UrlConstants.INTRODUCE_TEACHER), params);
    }

    /**
     * Sent when the course share dialog reports completion; a 200 result marks the share done and
     * reloads detail, lessons and the list page.
     */
    public void doRequestShareRecord() {
        RequestParams params = new RequestParams();
        params.put("course_id", courseId);
        sendRequest(getRequestUrl(UrlConstants.SAVE_SHARE_RECORD), params);
    }

    /**
     * Lesson list request for courseId; the share-record reply calls this and also the list page's
     * own doRequestLession.
     */
    public void doRequestLession() {
        RequestParams params = new RequestParams();
        params.put("course_id", courseId);
        sendRequest(getRequestUrl(UrlConstants.GET_LESSON_LIST), params);
    }

    /**
     * The ad reply shows or hides the ad strip in onRequestSuccess.
     */
    public void doReuqestAd() {
        RequestParams params = new RequestParams();
        params.put("course_id", courseId);
        sendRequest(getRequestUrl(UrlConstants.GET_COURSE_ADS), params);
    }

    /**
     * currentLession is the lesson the play, pay and cast buttons act on, set through
     * resetCurrentLession; playLessionId is static and records the lesson picked with tv_play.
     */
    CourseAdInfo courseAdInfo;
    LessonListInfo.DataBean.ListBean currentLession;
    public static int playLessionId = -1;

    AliyunVodPlayerView detailPlayer;

    /**
     * Compared against 2001: with that value getUrl gives non-purchased lessons the full video and
     * setVisible hides the bottom bar; the value is also passed to CourseListFragment.
     */
    public int VIDEO_SELF;

    /**
     * 初始化控件
     */
    private void initView() {
        // Position extra, 0 when absent.
        mPos = getIntent().getIntExtra("pos", 0);
        getToolbar().setVisibility(View.GONE);

        tv_play = (TextView) findViewById(R.id.tv_play);

        app_bar = (AppBarLayout) findViewById(R.id.app_bar);
        coordinator = (CoordinatorLayout) findViewById(R.id.coordinator);
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scrollview);

        // View.OnScrollChangeListener exists from API 23, hence the version check; the listener
        // only logs the scroll offset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int scrollY, int i2, int i3) {
                    LogUtils.E("234", "yyyy===" + scrollY);
                }
            });
        }

        // Fires on every collapse or expand step of the app bar. Each call first folds the support
        // button back to its 35dp closed image and clears isOpenKf, undoing the 68dp open state
        // set in onClick.
        app_bar.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                LogUtils.E("234", "verticalOffset===" + i);

                im_kf.setImageResource(R.mipmap.image_close_kf);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) im_kf.getLayoutParams();
                params.width = DensityUtil.dp2px(35);
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                im_kf.setLayoutParams(params);
                isOpenKf = false;

                // An offset of 0 means the bar is fully expanded, so the pages may pull to
                // refresh; any negative offset turns their pull-to-refresh off.
                if (i >= 0) {
                    // The homework page exists at index 3 only in a four-page set; with the three
                    // pages from resetUnPayPageData this check fails and only the lesson page at
                    // index 0 is toggled.
                    if (fragments != null && fragments.size() == 4) {
                        CourseHwFragment fragment = (CourseHwFragment) fragments.get(3);
                        if (fragment != null) {
                            fragment.setCanReFresh(true);
                        }
                    }

                    if (fragments != null && fragments.size() > 1) {
                        CourseListFragment fragment = (CourseListFragment) fragments.get(0);
                        if (fragment != null) {
                            fragment.setCanReFresh(true);
                        }
                    }
                } else {
                    if (fragments != null && fragments.size() == 4) {
                        CourseHwFragment fragment = (CourseHwFragment) fragments.get(3);
                        if (fragment != null) {
                            fragment.setCanReFresh(false);
                        }
                    }
                    if (fragments != null && fragments.size() > 1) {
                        CourseListFragment fragment = (CourseListFragment) fragments.get(0);
                        if (fragment != null) {
                            fragment.setCanReFresh(false);
                        }
                    }
                }
            }
        });
        rl_user = (RelativeLayout) findViewById(R.id.rl_user);
        ll_copy = (LinearLayout) findViewById(R.id.ll_copy);

        ll_look_live_list = (LinearLayout) findViewById(R.id.ll_look_live_list);
        adaapter = new ClassItemAdaapter(this);
        tv_nonal_price = (TextView) findViewById(R.id.tv_nonal_price);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        tv_price = (TextView) findViewById(R.id.tv_price);

        tv_play.setOnClickListener(this);

        rlPayLayout = (RelativeLayout) findViewById(R.id.rl_pay_layout);
        // The pay layout starts hidden.
        rlPayLayout.setVisibility(View.GONE);
        ll_look_live_list.setOnClickListener(this);
        toPay = (TextView) findViewById(R.id.to_pay);
        toPay.setOnClickListener(this);
        im_kf = (ImageView) findViewById(R.id.im_kf);
        im_kf.setOnClickListener(this);
        iv_for_free = (ImageView) findViewById(R.id.iv_for_free);

        ll_buy_bottom = (LinearLayout) findViewById(R.id.ll_buy_bottom);
        tv_buyd = (TextView) findViewById(R.id.tv_buyd);
        ll_left_pay = (LinearLayout) findViewById(R.id.ll_left_pay);
        ll_right_pay = (LinearLayout) findViewById(R.id.ll_right_pay);
        tv_buy_one = (TextView) findViewById(R.id.tv_buy_one);
        tv_buy_group = (TextView) findViewById(R.id.tv_buy_group);
        tv_buy_person = (TextView) findViewById(R.id.tv_buy_person);
        ll_left_pay.setOnClickListener(this);
        ll_right_pay.setOnClickListener(this);

        findViewById(R.id.ll_back_tp).setOnClickListener(this);
        bt_share_z = findViewById(R.id.bt_share_z);
        llBottom = findViewById(R.id.ll_bottom);
        bt_share_z.setOnClickListener(this);

        rlToupin = findViewById(R.id.rl_toupin);
        tvTpName = findViewById(R.id.tv_tp_name);


        findViewById(R.id.tv_change).setOnClickListener(this);
        findViewById(R.id.tv_end).setOnClickListener(this);

        tv_upload = (TextView) findViewById(R.id.tv_upload);
        tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
        tv_yy = (TextView) findViewById(R.id.tv_yy);
        ll_yy = (LinearLayout) findViewById(R.id.ll_yy);
        tv_thanslate = (LinearLayout) findViewById(R.id.tv_thanslate);
        tv_thanslate.setVisibility(View.GONE);
        tv_yy.setOnClickListener(this);
        tv_upload.setOnClickListener(this);
        findViewById(R.id.ll_pay).setOnClickListener(this);
        rlPlayLayout = (RelativeLayout) findViewById(R.id.rl_play_layout);
        rlContent = findViewById(R.id.rl_content);
        tv_share_money = findViewById(R.id.tv_share_money);
        rl = (RelativeLayout) findViewById(R.id.rl);

        findViewById(R.id.iv_d_back).setOnClickListener(this);
        findViewById(R.id.iv_d_share).setOnClickListener(this);
        findViewById(R.id.iv_d_toupin).setOnClickListener(this);
        tv_share_money.setOnClickListener(this);
        tv_thanslate.setOnClickListener(this);
        ivDmirror = findViewById(R.id.iv_d_mirror);
        ivDmirror.setOnClickListener(this);
        findViewById(R.id.layout_portrait).setOnClickListener(this);

        // Player view; onDestroy nulls it, which is why the play paths check it for null.
        detailPlayer = findViewById(R.id.gsyplayer);
        tvTeach = (LinearLayout) findViewById(R.id.tv_teacher);
        tvTeach.setOnClickListener(this);
        llNotice = (LinearLayout) findViewById(R.id.ll_notice);
        llNotice.setOnClickListener(this);


        rlVideoTop = (RelativeLayout) findViewById(R.id.rl_video_top);

        findViewById(R.id.ll_content).setOnClickListener(this);


        rlTop = findViewById(R.id.rl_top);


        // Screen width in pixels, the first element of the resolution pair.
        width = DeviceUtils.getResolution(this)[0];

        ivUser = findViewById(R.id.iv_user);

        rlPay = findViewById(R.id.rl_pay);
        rlUpload = findViewById(R.id.rl_upload);
        audioTextInputView = findViewById(R.id.audio_text_input);

        tvName = findViewById(R.id.tv_name);
        tvNum = findViewById(R.id.tv_num);
        tvLevel = findViewById(R.id.tv_level);
        tvNotice = findViewById(R.id.tv_notice);

        tvNotice.setOnClickListener(this);

        // Starts with the cover visible and the player layout gone; play swaps the two once a
        // source is set.
        showCover(true);

        ivCloseAd = findViewById(R.id.iv_close_ad);
        rlAd = findViewById(R.id.rl_ad);
        ivAd = findViewById(R.id.iv_ad);
        tvPriceAd = findViewById(R.id.tv_price_ad);
        tvNameAd = findViewById(R.id.tv_name_ad);

        // onClick has no rl_ad case, so a tap on the strip falls through to default; the ad reply
        // later swaps in an empty listener of its own.
        rlAd.setOnClickListener(CourseGroupWorkActivity.this);
        ivCloseAd.setOnClickListener(CourseGroupWorkActivity.this);
        ll_copy.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Builds the three tabs in a fixed order: lessons at 0, the H5 intro at 1, evaluations at 2.
     * setView loads HTML into index 1 and the offset listener casts index 0, so reordering breaks
     * those casts. gropDeteailInfo must be loaded, since the lesson page takes the course owner's
     * id.
     */
    public void resetUnPayPageData() {
        titles = new String[]{getString(R.string.text_course_grop_work), getString(R.string.text_course_intro), getString(R.string.text_course_pj)};

        fragments = new ArrayList<>();
        fragments.add(CourseListFragment.newInstance(courseId, gropDeteailInfo.getData().getUser_id(), VIDEO_SELF, -1));
        fragments.add(WebH5Fragment.newInstance(""));
        fragments.add(CourseEvaluateFragment.newInstance(courseId, -1));

        initMagicIndicator();
        initViewPaper();
        // Restores the previous tab without animation when it was 0 or 1; with currentPage 2 or
        // more the pager keeps its own default.
        if (currentPage < 2)
            mViewPager.setCurrentItem(currentPage, false);
    }

    /**
     * Picks the playable URL of a lesson from its visible_status. order_finish and visible give
     * video_url; non_purchased gives video_url when VIDEO_SELF is 2001 and experience_video_url
     * otherwise. An empty status, any other status, a null extra or an empty URL field leave the
     * result null, so a not_visible lesson returns null and the cast buttons then do nothing.
     */
    public String getUrl(LessonListInfo.DataBean.ListBean currentLession) {
        String url = null;
        if (!TextUtils.isEmpty(currentLession.getVisible_status())) {

            if (currentLession.getVisible_status().equals("order_finish")) {
                if (currentLession.getExtra() != null && !TextUtils.isEmpty(currentLession.getExtra().getVideo_url())) {
                    url = currentLession.getExtra().getVideo_url();
                }
            }

            if (currentLession.getVisible_status().equals("visible")) {
                if (currentLession.getExtra() != null && !TextUtils.isEmpty(currentLession.getExtra().getVideo_url())) {
                    url = currentLession.getExtra().getVideo_url();
                }
            }

            if (currentLession.getVisible_status().equals("non_purchased")) {
                if (VIDEO_SELF == 2001) {
                    if (currentLession.getExtra() != null && !TextUtils.isEmpty(currentLession.getExtra().getVideo_url())) {
                        url = currentLession.getExtra().getVideo_url();
                    }
                } else {
                    if (currentLession.getExtra() != null && !TextUtils.isEmpty(currentLession.getExtra().getExperience_video_url())) {
                        url = currentLession.getExtra().getExperience_video_url();
                    }
                }
            }
        }
        return url;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Full screen is left before the share dialog opens so the dialog is not covered by
            // the player.
            case R.id.bt_share_z:
                if (LoginUtils.getInstance().isLogin()) {
                    if (currentScreenMode != AliyunScreenMode.Small) {
                        if (detailPlayer != null) {
                            detailPlayer.exitFull();
                        }
                    }
                    if (myShareDialog != null)
                        myShareDialog.show();
                    EventUtil.onEvent("赚钱课程分享");
                } else {
                    startActivity(LoginActivity.actionToView(this, true));
                }
                LogUtils.E("234", "");
                break;
            // The first tap swaps in the open image at 68dp and sets isOpenKf; since the second
            // check then passes, the same tap already requests the support user's info. Later taps
            // skip the resize and request again, until the app bar offset listener folds the
            // button back.
            case R.id.im_kf:
                if (!isOpenKf) {
                    isOpenKf = true;
                    im_kf.setImageResource(R.mipmap.image_open_kf);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) im_kf.getLayoutParams();
                    params.width = DensityUtil.dp2px(68);
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    im_kf.setLayoutParams(params);
                }
                if (isOpenKf) {
                    doRequestUserInfo();
                }
                break;

            case R.id.iv_close_ad:
                showAd(false);
                break;
            // In full screen the back arrow only returns to the small player.
            case R.id.iv_d_back:
                if (currentScreenMode == AliyunScreenMode.Small) {
                    finish();
                } else {
                    if (detailPlayer != null)
                        detailPlayer.exitFull();
                }
                break;
            // The isPlay guard keeps the toggle from acting before a frame exists. isMirror is
            // static, so the toggled state outlives this instance, while each setURL starts the
            // player from GlobalPlayerConfig.mMirrorMode in initPlayerConfig.
            case R.id.iv_d_mirror:
                if (!isPlay) {
                    ToastUtils.show(this, "请先播放!");
                    return;
                }
                if (isMirror) {
                    detailPlayer.setRenderMirrorMode(IPlayer.MirrorMode.MIRROR_MODE_NONE);
                    ivDmirror.setImageResource(R.mipmap.image_jx_unchouse);
                } else {
                    detailPlayer.setRenderMirrorMode(IPlayer.MirrorMode.MIRROR_MODE_HORIZONTAL);
                    ivDmirror.setImageResource(R.mipmap.image_jx_chouse);
                }
                isMirror = !isMirror;
                EventUtil.onEvent("课程视频镜像");
                break;
            case R.id.iv_d_share:
                if (LoginUtils.getInstance().isLogin()) {
                    if (currentScreenMode != AliyunScreenMode.Small) {
                        if (detailPlayer != null) {
                            detailPlayer.exitFull();
                        }
                    }
                    if (myShareDialog != null)
                        myShareDialog.show();
                    EventUtil.onEvent("课程分享");
                } else {
                    startActivity(LoginActivity.actionToView(this, true));
                }
                break;
            // Casting needs login and a current lesson whose getUrl result is non-empty; that URL
            // goes to the device dialog, which starts it on the chosen renderer.
            case R.id.iv_d_toupin:
                if (LoginUtils.getInstance().isLogin()) {
                    if (currentLession != null) {
                        if (!TextUtils.isEmpty(getUrl(currentLession)))
                            initDailog(getUrl(currentLession));
                    }
                } else {
                    startActivity(LoginActivity.actionToView(this, true));
                }
                break;
            case R.id.ll_back_tp:
                finish();
                break;
            // Reopens device selection for the same lesson URL; unlike the cast icon it does not
            // check login.
            case R.id.tv_change:
                if (currentLession != null) {
                    if (!TextUtils.isEmpty(getUrl(currentLession)))
                        initDailog(getUrl(currentLession));
                }
                break;
            // Sends stop to the renderer and hides the overlay at once; the stop callbacks are
            // empty, so the overlay is hidden whatever the renderer answers.
            case R.id.tv_end:
                tvStop();
                rlToupin.setVisibility(View.GONE);
                break;
            // Rotates the rendered picture; the orientation listener shows this button only in
            // full screen.
            case R.id.tv_thanslate:
                detailPlayer.setRenderRotate();
                break;
            // Buy-alone button: opens PayActivity with the detail's pay info and type 2 once the
            // detail is loaded.
            case R.id.ll_left_pay:
                if (LoginUtils.getInstance().isLogin()) {
                    if (gropDeteailInfo != null && gropDeteailInfo.getData() != null) {
                        PayActivity.start(activity, ClassUtil.getBasePayInfos(gropDeteailInfo.getData(), false), 2);
                    }
                } else {
                    startActivity(LoginActivity.actionToView(this, true));
                }
                break;
            // Group-buy button: opens PayActivity with type 6, but only while group_buying_status
            // is 1; at any other value the tap does nothing.
            case R.id.ll_right_pay:
                if (LoginUtils.getInstance().isLogin()) {
                    if (gropDeteailInfo != null && gropDeteailInfo.getData() != null) {
                        if (gropDeteailInfo.getData().getGroup_buying_status() == 1)
                            PayActivity.start(activity, ClassUtil.getBasePayInfos(gropDeteailInfo.getData(), false), 6);
                    }
                } else {
                    startActivity(LoginActivity.actionToView(this, true));
                }
                break;

            // A current lesson with id 0 opens the course pay dialog as it is; any other id
            // preselects that lesson through show. Without a current lesson no dialog opens,
            // though the event is still logged.
            case R.id.to_pay:
                if (LoginUtils.getInstance().isLogin()) {
                    if (currentLession != null) {
                        if (currentLession.getId() == 0) {
                            if (coursePayDialog != null) {
                                coursePayDialog.show();
                            }
                        } else {
                            show(currentLession.getId());
                        }
                    }
                    EventUtil.onEvent("购买课程");
                } else {
                    startActivity(LoginActivity.actionToView(this, true));
                }
                break;
            // Marks that a payment was started and opens the course pay dialog when one exists.
            case R.id.ll_pay:
                if (LoginUtils.getInstance().isLogin()) {
                    isToPay = true;
                    if (coursePayDialog != null) {
                        coursePayDialog.show();
                    }
                    EventUtil.onEvent("购买课程");
                } else {
                    startActivity(LoginActivity.actionToView(this, true));
                }
                break;
            // Follow toggle guarded by login; ll_notice below runs the same toggle without that
            // guard.
            case R.id.tv_notice:
                EventUtil.onEvent("课程关注取消老师");
                LogUtils.i("dbg", "--tv_notice--");
                if (LoginUtils.getInstance().isLogin()) {
                    if (subscribeBtn == 1002) {
                        doRequestUnNotice(currentUser);
                    } else if (subscribeBtn == 1003) {
                        doRequestNotice(currentUser);
                    }
                } else {
                    startActivity(LoginActivity.actionToView(this, true));
                }
                break;
            case R.id.ll_notice:
                LogUtils.i("dbg", "--ll_notice--");
                if (subscribeBtn == 1002) {
                    doRequestUnNotice(currentUser);
                } else if (subscribeBtn == 1003) {
                    doRequestNotice(currentUser);
                }
                break;
            // Shows the confirmation dialog and copies a fixed customer-service id to the
            // clipboard in the same tap.
            case R.id.ll_copy:
                EventUtil.onEvent("复制微信号");
                if (exitLiveSecondDialog != null) {
                    exitLiveSecondDialog.show();
                }
                copy(this, "sample-service-id");
                break;
            // Starts a request chain: the product reply always leads to the introduce request,
            // whose 200 result hides this button.
            case R.id.tv_teacher:
                doRequestGoods();
                break;
            case R.id.ll_look_live_list:
                EventUtil.onEvent("课程进入老师直播时间表");
                break;
            case R.id.tv_yy:
                if (LoginUtils.getInstance().isLogin()) {
                    EventUtil.onEvent("课程进入预约小课");
                } else {
                    startActivity(LoginActivity.actionToView(this, true));
                }
                break;
            // po_up holds one value at a time, so at most one branch runs: 3 opens the homework
            // editor for courseId, 2 opens the rating dialog; any other value does nothing.
            case R.id.tv_upload:
                if (po_up == 3) {
                    EventUtil.onEvent("课程上传作业");
                    EditHomeworkActivity.start(this, courseId);
                }
                if (po_up == 2) {
                    evaluate();
                }
                break;
            case R.id.tv_share_money:
                if (LoginUtils.getInstance().isLogin()) {
                    if (currentScreenMode != AliyunScreenMode.Small) {
                        if (detailPlayer != null) {
                            detailPlayer.exitFull();
                        }
                    }
                    if (myShareDialog != null)
                        myShareDialog.show();
                    EventUtil.onEvent("赚钱课程分享");
                } else {
                    startActivity(LoginActivity.actionToView(this, true));
                }
                LogUtils.E("", "");
                break;
            // Each of the three handled statuses records the lesson id the same way; other
            // statuses leave playLessionId as it was. isPlay is then set without starting the
            // player, which already unlocks the mirror button.
            case R.id.tv_play:
                LogUtils.i("dbg", "-currentLessionPlay-");
                EventUtil.onEvent("播放课程视频");
                if (currentLession != null && !TextUtils.isEmpty(currentLession.getVisible_status())) {
                    if (currentLession.getVisible_status().equals("order_finish")) {
                        playLessionId = currentLession.getId();

                    }
                    if (currentLession.getVisible_status().equals("visible")) {
                        playLessionId = currentLession.getId();
                    }

                    if (currentLession.getVisible_status().equals("non_purchased")) {
                        playLessionId = currentLession.getId();
                    }
                }
                if (detailPlayer != null) {
                    if (!isPlay) {
                        isPlay = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Built once in onCreate and reused by every copy tap; its confirm button only dismisses it.
     */
    private void initCopyDialog() {
        exitLiveSecondDialog = new ExitLiveSecondDialog(this, R.style.mydialog);
        exitLiveSecondDialog.createDialog();
        exitLiveSecondDialog.setText("微信号已复制，快去微信添加客服吧~");
        exitLiveSecondDialog.setOnClick(new ExitLiveSecondDialog.OnClick() {
            @Override
            public void onClick(View view, boolean isEnter) {
            }

            @Override
            public void onSure(View view) {
                if (exitLiveSecondDialog != null) {
                    exitLiveSecondDialog.dismiss();
                }
            }
        });
    }

    /**
     * Replaces the primary clip with plain text under the label Label.
     */
    public void copy(Context context, String content) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("Label", content);
        clipboardManager.setPrimaryClip(data);
    }

    ExitLiveSecondDialog exitLiveSecondDialog;

    /**
     * A new rating dialog per call; the chosen star count goes straight to doRequestAddComment.
     */
    private void evaluate() {
        final ScoreDialogCourse scoreDialogCourse = new ScoreDialogCourse(this, R.style.mydialog);
        scoreDialogCourse.createDialog(5);
        scoreDialogCourse.addCallBack(new ScoreDialog.OnScoreCallBack() {
            @Override
            public void getScore(int star) {
                doRequestAddComment(star);
            }
        });
        scoreDialogCourse.show();
    }


    /**
     * Opens the teacher page only when both a stored h5_url and a login token are present;
     * otherwise the call does nothing and shows nothing.
     */
    public void enterWebActivity(int id) {
        String token = LoginUtils.getToken(this);
        if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url")) && !TextUtils.isEmpty(token)) {
            startActivity(WebFullActivity.actionToView(this, UrlConstants.getTeacherDetailUrl(PreferencesUtils.getString(App.getContext(), "h5_url"), token, id), "", true));
        }
    }

    /**
     * Same guard as enterWebActivity, building the teacher class URL instead.
     */
    public void enterWebActivityByclass(int id) {
        String token = LoginUtils.getToken(this);
        if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url")) && !TextUtils.isEmpty(token)) {
            startActivity(WebFullActivity.actionToView(this, UrlConstants.getTeacherClasslUrl(PreferencesUtils.getString(App.getContext(), "h5_url"), token, id), "", true));
        }
    }

    /**
     * Sets the play button text from the lesson status: play for visible, order_finish and
     * not_visible, trial for non_purchased. Any other status keeps title from the previous call,
     * and an empty title leaves the button text alone.
     */
    public void setTitle() {
        if (currentLession != null) {
            if (!TextUtils.isEmpty(currentLession.getName())) {
                shareDetail = currentLession.getName();
            }
            if (!TextUtils.isEmpty(currentLession.getVisible_status())) {
                if (currentLession.getVisible_status().equals("visible") || currentLession.getVisible_status().equals("order_finish")) {
                    title = "播放";
                }
                if (currentLession.getVisible_status().equals("not_visible")) {
                    title = "播放";
                }
                if (currentLession.getVisible_status().equals("non_purchased"))
                    title = "试看";
            }
            if (!TextUtils.isEmpty(title)) {
                tv_play.setText(title);
            }
        }
    }

    /**
     * Plays the current lesson without autoplay or cover when one is set.
     */
    private void currentLessionPlay() {
        if (currentLession != null) {
            setPlay(currentLession, false, false);
        }
    }

    /**
     * For each listed endpoint the error body is parsed as BaseResult and its message is toasted
     * only when parsing worked and the result code is non-zero; other endpoints get only the base
     * class handling.
     */
    @Override
    public void onRequestFailure(String api, int code, String url, String errorInfo, Object... obj) {
        super.onRequestFailure(api, code, url, errorInfo, obj);
        if (getRequestUrl(UrlConstants.SUBSCRIBE_USER).equals(api)) {
            BaseResult baseResult = JsonUtils.toBean(errorInfo, BaseResult.class);
            if (baseResult != null) {
                if (baseResult.getResult() != 0) {
                    ToastUtils.show(this, baseResult.getMsg());
                }
            }
        } else if (getRequestUrl(UrlConstants.SAVE_ORDER_DATA).equals(api)) {
            BaseResult baseResult = JsonUtils.toBean(errorInfo, BaseResult.class);
            if (baseResult != null) {
                if (baseResult.getResult() != 0) {
                    ToastUtils.show(this, baseResult.getMsg());
                }
            }
        } else if (getRequestUrl(UrlConstants.UNSUBSCRIBE_USER).equals(api)) {
            BaseResult baseResult = JsonUtils.toBean(errorInfo, BaseResult.class);
            if (baseResult != null) {
                if (baseResult.getResult() != 0) {
                    ToastUtils.show(this, baseResult.getMsg());
                }
            }
        } else if (getRequestUrl(UrlConstants.ADD_COURSE_COMMENT).equals(api)) {
            BaseResult baseResult = JsonUtils.toBean(errorInfo, BaseResult.class);
            if (baseResult != null) {
                if (baseResult.getResult() != 0) {
                    ToastUtils.show(this, baseResult.getMsg());
                }
            }
        }
    }

    /**
     * Stores a minimal recently-played record under near_class: the lesson name, product id and
     * picture wrapped in the NeaPalyClassInfo nesting. Any exception while building or serializing
     * is caught and ignored, so the stored value then keeps its old content.
     */
    private void savaCourse(LessonListInfo.DataBean.ListBean bean) {
        if (bean == null)
            return;
        try {
            NeaPalyClassInfo playClassInfo = new NeaPalyClassInfo();
            NeaPalyClassInfo.DataBean dataBean = new NeaPalyClassInfo.DataBean();
            NeaPalyClassInfo.DataBean.CourseBean courseBean = new NeaPalyClassInfo.DataBean.CourseBean();
            courseBean.setName(bean.getName());
            courseBean.setId(bean.getProduct_id());
            NeaPalyClassInfo.DataBean.CourseBean.ExtraBean extraBean = new NeaPalyClassInfo.DataBean.CourseBean.ExtraBean();
            extraBean.setCourse_small_pic(bean.getPic());
            courseBean.setExtra(extraBean);
            dataBean.setCourse(courseBean);
            playClassInfo.setData(dataBean);
            PreferencesUtils.putString(this, "near_class", JsonUtils.toJSONString(playClassInfo));
        } catch (Exception e) {

        }
    }

    /**
     * Needs a loaded detail with a customer-service user id; without one the support button does
     * nothing. The reply opens the chat screen in onRequestSuccess.
     */
    private void doRequestUserInfo() {
        if (gropDeteailInfo == null || gropDeteailInfo.getData() == null || TextUtils.isEmpty(gropDeteailInfo.getData().getCustomer_service_user_id())) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("user_id", gropDeteailInfo.getData().getCustomer_service_user_id());
        sendRequest(getRequestUrl(UrlConstants.USERINFO_ME), params, "");
    }

    /**
     * Replies are told apart by comparing api with each endpoint URL; in this method the url
     * argument carries the response JSON that each branch parses.
     */
    @Override
    public void onRequestSuccess(String api, String url, Object... obj) {
        super.onRequestSuccess(api, url, obj);
        // Replies that arrive after onDestroy are dropped here.
        if (activity == null) return;

        if (getRequestUrl(UrlConstants.GET_COURSE_DETAIL).equals(api)) {
            // courseId is set before setView because setView builds the pages with it, and both
            // share dialogs read the detail just stored.
            gropDeteailInfo = JsonUtils.toBean(url, CourseGropDeteailInfo.class);
            if (gropDeteailInfo != null && gropDeteailInfo.getData() != null) {
                courseId = gropDeteailInfo.getData().getProduct_id();
                setView();

                initMyShareDialog();
                initShareDialog();
            }
        } else if (getRequestUrl(UrlConstants.USERINFO_ME).equals(api)) {
            // A parsed user opens chat with the support user's id, picture and name; an empty
            // reply shows the load-failed toast instead.
            UserInfo userInfo = JsonUtils.toBean(url, UserInfo.class);
            if (userInfo != null && userInfo.obj != null) {
                String avatarString = userInfo != null && userInfo.obj != null ? userInfo.obj.pic : "";
                String userNickName = userInfo != null && userInfo.obj != null ? userInfo.obj.username : "";
                startActivity(ChatActivity.actionToView(activity, gropDeteailInfo.getData().getCustomer_service_user_id(), avatarString, userNickName));

            } else {
                ToastUtils.show(activity, getString(R.string.get_data_failed));
            }
        } else if (getRequestUrl(UrlConstants.SAVE_ORDER_DATA).equals(api)) {
            // A saved order opens its group detail screen and refetches the course, so the buy bar
            // reflects the new order.
            OrderDataInfo saveOrderDataInfo = JsonUtils.toBean(url, OrderDataInfo.class);
            if (saveOrderDataInfo != null && saveOrderDataInfo.getData() != null) {
                String order_id = saveOrderDataInfo.getData().getId();
                GroupWorkDetailActivity.start(activity, order_id, true);
                doRequestCourseDetail();
            }
        } else if (getRequestUrl(UrlConstants.ADD_COURSE_COMMENT).equals(api)) {
            // The flag is cleared and setVisible(2) runs even when the reply did not parse, so the
            // rate button hides either way.
            BaseResult baseResult = JsonUtils.toBean(url, BaseResult.class);
            if (baseResult != null) {
                Toast.makeText(this, baseResult.getMsg(), Toast.LENGTH_LONG).show();
            }
            course_comment_btn = false;
            setVisible(2);
            EventBus.getDefault().post(new AddCommentSucessEvent());
        } else if (getRequestUrl(UrlConstants.SELECT_PRODUCT).equals(api)) {
            // Both branches send the same request; only a reply that fails to parse stops the
            // chain here.
            SelectProductInfo selectProductInfo = JsonUtils.toBean(url, SelectProductInfo.class);
            if (selectProductInfo != null) {
                if (selectProductInfo.getData() != null && selectProductInfo.getData().size() > 0) {
                    doRequestIntroduce(-1);
                } else {
                    doRequestIntroduce(-1);
                }
            }
        } else if (getRequestUrl(UrlConstants.INTRODUCE_TEACHER).equals(api)) {
            // A result of 200 closes the goods dialog, hides the teacher button and toasts, but
            // only when that dialog exists; the detail is refetched whatever the result.
            BaseResult result = JsonUtils.toBean(url, BaseResult.class);
            if (result.getResult() == 200) {
                if (goodsDialog != null) {
                    goodsDialog.dismiss();
                    tvTeach.setVisibility(View.GONE);
                    ToastUtils.show(this, getString(R.string.text_teach_inteach));
                }
            }
            doRequestCourseDetail();
        } else if (getRequestUrl(UrlConstants.SAVE_SHARE_RECORD).equals(api)) {
            // On 200 the share counts as done and detail, lessons and the list page reload; the
            // cast and call on the list page sit in a try so a different page at index 0 does not
            // abort the reply.
            BaseResult result = JsonUtils.toBean(url, BaseResult.class);
            if (result.getResult() == 200) {
                isShareCompelte = true;
                doRequestCourseDetail();
                doRequestLession();
                try {
                    if (fragments != null && fragments.size() > 1) {
                        CourseListFragment fragment = (CourseListFragment) fragments.get(0);
                        if (fragment != null) {
                            fragment.doRequestLession();
                        }
                    }
                } catch (Exception e) {

                }
            }

        } else if (getRequestUrl(UrlConstants.GET_COURSE_ADS).equals(api)) {
            // Ad present: the strip is shown and filled, picture and name only when non-empty,
            // price through StringUtils.getPrice. No data hides the strip; data without an ad
            // leaves the strip as it was.
            courseAdInfo = JsonUtils.toBean(url, CourseAdInfo.class);
            if (courseAdInfo != null) {
                if (courseAdInfo.getData() != null) {
                    CourseAdInfo.DataBean data = courseAdInfo.getData();
                    if (data.getCourse_ads() != null) {
                        showAd(true);
                        CourseAdInfo.DataBean.CourseAdsBean ad = data.getCourse_ads();
                        if (!TextUtils.isEmpty(ad.getPic())) {
                            ivAd.setImageURI(Uri.parse(ad.getPic()));
                        }
                        if (!TextUtils.isEmpty(ad.getName())) {
                            tvNameAd.setText(ad.getName());
                        }
                        tvPriceAd.setText(StringUtils.getPrice(ad.getPrice()));
                        // Replaces the activity as the strip's click listener with an empty one,
                        // so taps on the filled strip do nothing.
                        rlAd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    }
                } else {
                    showAd(false);
                }
            }
        } else if (getRequestUrl(UrlConstants.GET_COURSE_PLAY_NUM).equals(api)) {
            CoursePlayNum coursePlayNum = JsonUtils.toBean(url, CoursePlayNum.class);
            if (coursePlayNum != null && coursePlayNum.getData() != null) {
                // Fills the watch-count line with the formatted play count.
                tvNum.setText(String.format(getString(R.string.text_watch_people), StringUtils.getNum(coursePlayNum.getData().getPlay_num())));
            }
        } else if (getRequestUrl(UrlConstants.SVAE_VISIT_RECORD).equals(api)) {
            BaseResult result = JsonUtils.toBean(url, BaseResult.class);
            result.getResult();
        }
    }

    /**
     * Results go on to the page at index 3 only in a four-page set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragments != null && fragments.size() == 4) {
            fragments.get(3).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Autoplay is turned off before the player stops so the video does not start by itself on
     * return; onResume decides from isPause instead.
     */
    @Override
    protected void onStop() {
        if (detailPlayer != null) {
            detailPlayer.setAutoPlay(false);
            detailPlayer.onStop();
        }
        super.onStop();
    }

    /**
     * Full screen is left first; the activity finishes only from the small player.
     */
    @Override
    public void onBackPressed() {
        if (currentScreenMode == AliyunScreenMode.Small) {
            super.onBackPressed();
        } else {
            if (detailPlayer != null) {
                detailPlayer.exitFull();
            }
        }
    }

    /**
     * isPause is recorded before pausing, because isPlaying reads false once the player is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (detailPlayer != null && detailPlayer.isPlaying()) {
            isPause = true;
        }
        if (detailPlayer != null) {
            detailPlayer.pause();
        }
    }

    /**
     * Releases in turn audio focus, the self reference (so late replies are dropped), the player,
     * the badge animation, pending handler messages, the UPnP binding, the receiver, the cast
     * singletons and EventBus.
     */
    @Override
    protected void onDestroy() {
        AudioEndHold();
        activity = null;
        if (detailPlayer != null) {
            detailPlayer.onDestroy();
            detailPlayer = null;
        }
        if (animation != null) {
            animation.cancel();
        }
        // Clears every queued cast message so none reaches switchMsg after the views are gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mUpnpServiceConnection != null)
            unbindService(mUpnpServiceConnection);

        // Pairs with registerReceivers in onCreate; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        unregisterReceiver(mTransportStateBroadcastReceiver);
        ClingManager.getInstance().destroy();

        // Both cast singletons are torn down here, so a later screen that casts starts from a
        // fresh manager and device list.
        ClingDeviceList.getInstance().destroy();

        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the pages, then applies the default bottom-bar state through setVisible(0).
     */
    public void setFragments() {
        resetUnPayPageData();
        setVisible(0);
    }

    /**
     * Recomputes the buy bar on each detail reply. The owner sees only tv_buyd. Others see the
     * purchased label when is_purchased is true; otherwise group_buying_status 1 with status 3
     * shows a joining banner that opens the group by order id, status 4 the purchased label, any
     * other status both pay buttons plus, for free groups, the pulsing badge. A
     * group_buying_status other than 1 shows the event-ended label.
     */
    private void setView() {

        // Any running badge animation and the badge itself are cleared first, so every refetch
        // starts from a hidden badge.
        if (animation != null) {
            iv_for_free.clearAnimation();
        }
        iv_for_free.setVisibility(View.GONE);
        final CourseGropDeteailInfo.DataBean dataBean = gropDeteailInfo.getData();

        // Compares the logged-in user id text with the owner id turned into text; the owner never
        // gets the pay buttons.
        if (App.getInstance().getUserId_2().equals(dataBean.getUser_id() + "")) {

            tv_buyd.setVisibility(View.VISIBLE);
            ll_left_pay.setVisibility(View.GONE);
            ll_right_pay.setVisibility(View.GONE);
        } else {
            if (dataBean.isIs_purchased()) {

                tv_buyd.setText("已购买");
                tv_buyd.setVisibility(View.VISIBLE);
                ll_left_pay.setVisibility(View.GONE);
                ll_right_pay.setVisibility(View.GONE);
            } else {
                if (dataBean.getGroup_buying_status() == 1) {
                    if (dataBean.getStatus() == 3) {
                        tv_buyd.setText("拼团中");
                        iv_for_free.setVisibility(View.GONE);
                        tv_buyd.setBackgroundColor(getResources().getColor(R.color.color_ffff170d));
                        tv_buyd.setVisibility(View.VISIBLE);
                        ll_left_pay.setVisibility(View.GONE);
                        ll_right_pay.setVisibility(View.GONE);
                        tv_buyd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                GroupWorkDetailActivity.start(activity, dataBean.getOrder_id() + "", false);
                            }
                        });
                    } else if (dataBean.getStatus() == 4) {

                        tv_buyd.setText("已购买");
                        tv_buyd.setVisibility(View.VISIBLE);
                        ll_left_pay.setVisibility(View.GONE);
                        ll_right_pay.setVisibility(View.GONE);
                    } else {
                        tv_buyd.setVisibility(View.GONE);
                        ll_left_pay.setVisibility(View.VISIBLE);
                        ll_right_pay.setVisibility(View.VISIBLE);
                        if (dataBean.getIs_free() == 0) {
                            iv_for_free.setVisibility(View.GONE);
                        } else {
                            iv_for_free.setVisibility(View.VISIBLE);
                            // Loaded fresh each time and kept in animation so the next setView and
                            // onDestroy can stop it.
                            animation = AnimationUtils.loadAnimation(this, R.anim.sacale_anim);
                            iv_for_free.startAnimation(animation);
                        }
                    }
                } else {
                    tv_buyd.setText("活动已结束");
                    tv_buyd.setVisibility(View.VISIBLE);
                    ll_left_pay.setVisibility(View.GONE);
                    ll_right_pay.setVisibility(View.GONE);
                }
            }
        }


        // Prices arrive in cents: a price of 1990 becomes 19.9 before StringUtils.format and is
        // shown after ¥. A free group shows a free-open label instead of the group price; the head
        // count shows in both cases.
        if (dataBean.getIs_free() == 0) {

            tv_buy_group.setText("¥" + StringUtils.format(dataBean.getPrice() / 100.00));
            tv_buy_person.setText(dataBean.getPeople_number() + "人拼团");
        } else {
            tv_buy_group.setText("免费开团");
            tv_buy_person.setText(dataBean.getPeople_number() + "人拼团");
        }
        tv_buy_one.setText("¥" + StringUtils.format(dataBean.getOrigin_price() / 100.00));
        tv_group_name.setText(gropDeteailInfo.getData().getName());
        tv_price.setText("拼团价 ¥" + StringUtils.format(gropDeteailInfo.getData().getPrice() / 100.00));
        tv_nonal_price.setText("原价¥" + StringUtils.format(gropDeteailInfo.getData().getOrigin_price() / 100.00));
        tv_nonal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //利用了Paint.STRIKE_THRU_TEXT_FLAG这个常亮
        // setFragments must run first, because index 1 of the new list is the intro page loaded
        // below.
        setFragments();
        if (fragments != null && fragments.size() > 0) {
            WebH5Fragment webH5Fragment = (WebH5Fragment) fragments.get(1);
            // The intro page gets the course HTML; the video set up next uses video_url for
            // purchased users and experience_video_url otherwise, with the course picture as
            // cover.
            webH5Fragment.load(gropDeteailInfo.getData().getCourse_intro_html());
        }

        //播放视频
        play(dataBean.isIs_purchased() ? dataBean.getVideo_url() : dataBean.getExperience_video_url(), false, gropDeteailInfo.getData().getPic());
    }

    private int width;

    /**
     * Sizes the cast overlay to landscape whatever the current orientation: the longer screen side
     * plus the status bar height becomes the width and the shorter side the height, so 1080x2340
     * with an 80px status bar gives 2420 by 1080.
     */
    public void setRlToupin() {
        if (rlToupin != null) {
            int[] resolution = DeviceUtils.getResolution(this);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlToupin.getLayoutParams();
            if (resolution != null) {
                if (resolution[0] < resolution[1]) {
                    //竖屏
                    params.width = (resolution[1] + DeviceUtils.getStatusBarHeight(this));
                    params.height = (resolution[0]);
                } else {
                    //横屏
                    params.width = (resolution[0] + DeviceUtils.getStatusBarHeight(this));
                    params.height = (resolution[1]);
                }
            }
            rlToupin.setLayoutParams(params);
            rlToupin.setBackgroundColor(ContextCompat.getColor(this, R.color.color_000000));
        }
    }

    /**
     * bean must not be null, since its name is read at once; an empty name keeps the previous
     * share description.
     */
    public void resetCurrentLession(LessonListInfo.DataBean.ListBean bean) {
        this.currentLession = bean;
        if (!TextUtils.isEmpty(currentLession.getName())) {
            shareDetail = currentLession.getName();
        }
    }

    public void showAd(boolean isShowAd) {
        if (isShowAd) {
            rlAd.setVisibility(View.VISIBLE);
            ivCloseAd.setVisibility(View.VISIBLE);
        } else {
            rlAd.setVisibility(View.GONE);
            ivCloseAd.setVisibility(View.GONE);
        }
    }

    /**
     * Preselects the lesson in the pay dialog; with no dialog it shows the course-paid text
     * instead.
     */
    public void show(int id) {
        if (coursePayDialog != null) {
            coursePayDialog.chouseIdPay(id);
            coursePayDialog.show();
        } else
            ToastUtils.show(this, getString(R.string.text_course_paid));
    }

    /**
     * 2 is the rating layout, 3 the homework layout, and any other value the default, which hides
     * both rate and upload rows and shows the bottom bar unless VIDEO_SELF is 2001 or isPayALL is
     * set. Each branch writes rlPay and rlUpload itself, so the call fully decides those two rows.
     */
    public void setVisible(int type) {
        if (type == 2) {
            po_up = 2;
            llBottom.setVisibility(View.GONE);
            rlPay.setVisibility(View.GONE);

            // With the rate flag off, the upload row, its count and the button are all hidden,
            // though the button text is still set below.
            if (course_comment_btn) {
                rlUpload.setVisibility(View.VISIBLE);
                tv_upload.setVisibility(View.VISIBLE);
                if (comment_dance_coin > 0) {
                    tv_comment_num.setVisibility(View.VISIBLE);
                    tv_comment_num.setText("奖5" + comment_dance_coin + "舞博币");
                } else {
                    tv_comment_num.setVisibility(View.GONE);
                }
            } else {
                rlUpload.setVisibility(View.GONE);
                tv_comment_num.setVisibility(View.GONE);
                tv_upload.setVisibility(View.GONE);
            }
            tv_upload.setText("立即评价");
        } else if (type == 3) {
            po_up = 3;
            tv_comment_num.setVisibility(View.GONE);
            rlUpload.setVisibility(View.VISIBLE);
            // Upload stays hidden unless purchase is order_finish; an empty purchase hides it too.
            if (!TextUtils.isEmpty(purchase) && purchase.equals("order_finish")) {
                tv_upload.setText("上传作业");
                tv_upload.setVisibility(View.VISIBLE);
            } else {
                tv_upload.setVisibility(View.GONE);
            }
            rlPay.setVisibility(View.GONE);
        } else {
            tv_comment_num.setVisibility(View.GONE);
            audioTextInputView.setVisibility(View.GONE);
            rlUpload.setVisibility(View.GONE);
            rlPay.setVisibility(View.GONE);
            if (VIDEO_SELF == 2001){
                llBottom.setVisibility(View.GONE);
            }else {
                if (!isPayALL)
                    llBottom.setVisibility(View.VISIBLE);
                else
                    llBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * true shows the cover and hides the player layout; false does the reverse.
     */
    public void showCover(boolean isShow) {
        if (isShow) {
            rl.setVisibility(View.VISIBLE);
            rlPlayLayout.setVisibility(View.GONE);
        } else {
            rl.setVisibility(View.GONE);
            rlPlayLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showNoCover() {
        rl.setVisibility(View.GONE);
    }

    /**
     * The player layout is shown even for an empty url, but a source is set only for a non-empty
     * one, so an empty url leaves the player on its previous source.
     */
    public void play(String url, boolean isAutoPlay, String coverUrl) {
        rl.setVisibility(View.GONE);
        rlPlayLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            LogUtils.i("dbg", "--播放链接-url-" + url);
            setURL(coverUrl, url, isAutoPlay);
        }
    }

    public void setPlay(LessonListInfo.DataBean.ListBean bean, boolean isAutoPlay, boolean isShowCover) {
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive; built in onCreate on the
     * main thread, it delivers each message code to switchMsg there.
     */
    public static class InnerHandler extends Handler {
        WeakReference<AppCompatActivity> weakReference;

        public InnerHandler(AppCompatActivity activity) {
            weakReference = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The stored reference is cast to this activity, so the handler only works when built
            // with one.
            CourseGroupWorkActivity activity = (CourseGroupWorkActivity) weakReference.get();
            activity.switchMsg(msg.what);
        }
    }

    private Handler mHandler;

    /**
     * The local play type is set to URL, so the branch taken builds a UrlSource: mLocalVideoPath
     * when non-empty, otherwise GlobalPlayerConfig.mUrlPath, which setURL writes just before. The
     * current video id is reset to an empty string for URL playback.
     */
    private void initDataSource() {
        if (detailPlayer == null) {
            return;
        }
        GlobalPlayerConfig.PLAYTYPE mCurrentPlayType = GlobalPlayerConfig.PLAYTYPE.URL;
        if (mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.AUTH) {
            VidAuth vidAuth = getVidAuth(GlobalPlayerConfig.mVid);
            mCurrentVideoId = GlobalPlayerConfig.mVid;
            detailPlayer.setAuthInfo(vidAuth);
        } else if (mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.STS) {
            VidSts vidSts = getVidSts(GlobalPlayerConfig.mVid);
            mCurrentVideoId = GlobalPlayerConfig.mVid;
            detailPlayer.setVidSts(vidSts);
        } else if (mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.URL) {
            UrlSource urlSource = new UrlSource();
            mCurrentVideoId = "";
            if (TextUtils.isEmpty(mLocalVideoPath)) {
                urlSource.setUri(GlobalPlayerConfig.mUrlPath);
            } else {
                urlSource.setUri(mLocalVideoPath);
            }
            detailPlayer.setLocalSource(urlSource);
        } else if (mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.MPS) {
            VidMps vidMps = getVidMps(GlobalPlayerConfig.mVid);
            mCurrentVideoId = GlobalPlayerConfig.mVid;
            detailPlayer.setVidMps(vidMps);
        } else if (mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.LIVE_STS) {
            LiveSts liveSts = getLiveSts(GlobalPlayerConfig.mLiveStsUrl);
            detailPlayer.setLiveStsDataSource(liveSts);
        }

    }

    /**
     * Static mirror state shared by all instances, flipped by the mirror button.
     */
    public static boolean isMirror;
    /**
     * Video id used when credentials are refreshed; onPrepared fills it from the media info.
     */
    private String mCurrentVideoId;
    private String mLocalVideoPath;
    private AlivcShowMoreDialog showMoreDialog;

    private int mPos;


    /**
     * Copies buffer, delay, timeout, probe size, referrer, proxy, retry, SEI and clear-on-stop
     * settings from GlobalPlayerConfig into the player's config and writes it back, so changes to
     * those globals apply on the next setURL.
     */
    private void initPlayerConfig() {
        if (null != detailPlayer) {
            detailPlayer.setEnableHardwareDecoder(GlobalPlayerConfig.mEnableHardDecodeType);
            detailPlayer.setRenderMirrorMode(GlobalPlayerConfig.mMirrorMode);
            detailPlayer.setRenderRotate(GlobalPlayerConfig.mRotateMode);
            PlayerConfig playerConfig = detailPlayer.getPlayerConfig();
            playerConfig.mStartBufferDuration = GlobalPlayerConfig.PlayConfig.mStartBufferDuration;
            playerConfig.mHighBufferDuration = GlobalPlayerConfig.PlayConfig.mHighBufferDuration;
            playerConfig.mMaxBufferDuration = GlobalPlayerConfig.PlayConfig.mMaxBufferDuration;
            playerConfig.mMaxDelayTime = GlobalPlayerConfig.PlayConfig.mMaxDelayTime;
            playerConfig.mNetworkTimeout = GlobalPlayerConfig.PlayConfig.mNetworkTimeout;
            playerConfig.mMaxProbeSize = GlobalPlayerConfig.PlayConfig.mMaxProbeSize;
            playerConfig.mReferrer = GlobalPlayerConfig.PlayConfig.mReferrer;
            playerConfig.mHttpProxy = GlobalPlayerConfig.PlayConfig.mHttpProxy;
            playerConfig.mNetworkRetryCount = GlobalPlayerConfig.PlayConfig.mNetworkRetryCount;

            //sei 透传
            playerConfig.mEnableSEI = GlobalPlayerConfig.PlayConfig.mEnableSei;

            //停止时是否清除最后一帧
            playerConfig.mClearFrameWhenStop = GlobalPlayerConfig.PlayConfig.mEnableClearWhenStop;
            detailPlayer.setPlayerConfig(playerConfig);

            initCacheConfig();
            Log.e("5566", "cache dir : " + GlobalPlayerConfig.PlayCacheConfig.mDir
                    + " startBufferDuration = " + GlobalPlayerConfig.PlayConfig.mStartBufferDuration
                    + " highBufferDuration = " + GlobalPlayerConfig.PlayConfig.mHighBufferDuration
                    + " maxBufferDuration = " + GlobalPlayerConfig.PlayConfig.mMaxBufferDuration
                    + " maxDelayTime = " + GlobalPlayerConfig.PlayConfig.mMaxDelayTime
                    + " enableCache = " + GlobalPlayerConfig.PlayCacheConfig.mEnableCache
                    + " --- mMaxDurationS = " + GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS
                    + " --- mMaxSizeMB = " + GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB);
        }
    }

    /**
     * 初始化缓存配置
     */
    private void initCacheConfig() {
        CacheConfig cacheConfig = new CacheConfig();
        // The cache directory is the app directory plus CACHE_DIR_PATH, written back into
        // GlobalPlayerConfig first so the logged path matches the one the player receives.
        GlobalPlayerConfig.PlayCacheConfig.mDir = FileUtils.getDir(this) + GlobalPlayerConfig.CACHE_DIR_PATH;
        cacheConfig.mEnable = GlobalPlayerConfig.PlayCacheConfig.mEnableCache;
        cacheConfig.mDir = GlobalPlayerConfig.PlayCacheConfig.mDir; //缓存目录的位置
        cacheConfig.mMaxDurationS = GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS;
        cacheConfig.mMaxSizeMB = GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB;
        detailPlayer.setCacheConfig(cacheConfig);
    }

    /**
     * 初始化AliyunVodPlayerView
     */
    private void initAliyunPlayerView() {
        // Runs on every setURL, so each new source installs fresh listener objects; the My*
        // listeners reach the activity through a WeakReference and skip their callback once it is
        // collected.
        if (detailPlayer == null) {
            return;
        }
        //保持屏幕敞亮
        detailPlayer.setKeepScreenOn(true);

        detailPlayer.setTheme(Theme.Blue);
        //默认开启自动播放
        detailPlayer.setAutoPlay(true);

        //设置是否只有全屏，如果是true，则关闭小屏/全屏切换使能
        detailPlayer.needOnlyFullScreenPlay(false);

        //设置播放prepare的回调
        detailPlayer.setOnPreparedListener(new MyPrepareListener(this));
        //网络变化的回调
        detailPlayer.setNetConnectedListener(new MyNetConnectedListener(this));
        //播放结束的回调
        detailPlayer.setOnCompletionListener(new MyCompletionListener(this));
        //设置首帧显示
        detailPlayer.setOnFirstFrameStartListener(new MyFrameInfoListener(this));
        //设置轨道切换的回调
        detailPlayer.setOnTrackChangedListener(new MyOnTrackChangedListener(this));
        //设置停止的回调
        detailPlayer.setOnStoppedListener(new MyStoppedListener(this));
        //设置屏幕方向改变回调
        detailPlayer.setOrientationChangeListener(new MyOrientationChangeListener(this));
        //时间过期监听回调设置
        detailPlayer.setOnTimeExpiredErrorListener(new MyOnTimeExpiredErrorListener(this));
        detailPlayer.setOnShowMoreClickListener(new MyShowMoreClickLisener(this));
        detailPlayer.setOnPlayStateBtnClickListener(new MyPlayStateBtnClickListener(this));
        detailPlayer.setOnControlViewHideListener(new MyOnControlViewHideListener(this));

        //单图截取监听的回调
        detailPlayer.setOnScreenCostingSingleTagListener(new MyOnScreenCostingSingleTagListener(this));
        detailPlayer.setOnErrorListener(new MyOnErrorListener(this));


        detailPlayer.setScreenBrightness(BrightnessDialog.getActivityBrightness(this));
        detailPlayer.setOnTipClickListener(new MyOnTipClickListener(this));
        detailPlayer.setOnTipsViewBackClickListener(new MyOnTipsViewBackClickListener(this));
        detailPlayer.enableNativeLog();
        detailPlayer.setScreenBrightness(mCurrentBrightValue);

        detailPlayer.startNetWatch();

        // The speed button opens a popup preset to the current speed, and a choice is applied
        // straight to the player.
        detailPlayer.setOnSpeedChageListener(new AliyunVodPlayerView.OnSpeedChageListener() {
            @Override
            public void onSpeedChageClick(LinearLayout v) {
                ShowGoodsPopWindow showGoodsPopWindow = new ShowGoodsPopWindow(CourseGroupWorkActivity.this, new ShowGoodsPopWindow.onSelectListener() {
                    @Override
                    public void onSelect(float speed) {
                        detailPlayer.changeSpeed(speed);
                    }
                });
                showGoodsPopWindow.setSpeed(detailPlayer.getCurrentSpeed());
                showGoodsPopWindow.show(v);
            }
        });
    }

    /**
     * The URL goes into GlobalPlayerConfig before initDataSource reads it, and config and
     * listeners are installed before the source. isPlay is cleared so the mirror button waits for
     * the new first frame; niePlay is not read here.
     */
    private void setURL(String pic, String mUrlPath, boolean niePlay) {
        isPlay = false;
        GlobalPlayerConfig.mUrlPath = mUrlPath;
        initPlayerConfig();
        initAliyunPlayerView();
        initDataSource();
        LogUtils.E("url123", "url ===" + mUrlPath);
        if (detailPlayer != null) {
            detailPlayer.setCoverUri(pic);
        }
        if (highest_commission > 0) {
            tv_share_money.setText("分享赚¥" + highest_commission);
            tv_share_money.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records a course_play visit for the given item id.
     */
    private void doRequestCourseAction(int id) {
        RequestParams params = new RequestParams();
        params.put("item_id", id);
        params.put("product_type", "course");
        params.put("type", "course_play");
        sendRequest(getRequestUrl(UrlConstants.SVAE_VISIT_RECORD), params);
    }

    /**
     * A new dialog per detail reply. It is filled only when a token and a stored h5_url exist,
     * linking to h5_url, COURSE and &course_id= followed by the detail id; a completed share sends
     * a share record.
     */
    private void initShareDialog() {
        Log.e("234", "initShareDialog===");
        shareDialog = new CourseShareDialog(this, R.style.mydialog);

        if (gropDeteailInfo != null && gropDeteailInfo.getData() != null) {
            CourseGropDeteailInfo.DataBean dataBean = gropDeteailInfo.getData();
            if (!TextUtils.isEmpty(LoginUtils.getToken(this)) && !TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                String url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.COURSE + "&course_id=" + dataBean.getId();
                LogUtils.i("dbg", "-分享-" + url);
                shareDialog.createDialog(4, dataBean.getName(), shareDetail, url, dataBean.getPic());
                shareDialog.setOnComplete(new CourseShareDialog.OnComplete() {
                    @Override
                    public void onComplete() {
                        doRequestShareRecord();
                    }
                });
            }
        }
    }

    /**
     * The link ends with group_id and the subtitle quotes the group price in yuan, so 990 cents
     * reads 9.9. Without a token or h5_url the dialog is still created but left unfilled, and the
     * share buttons still open it.
     */
    public void initMyShareDialog() {
        myShareDialog = new MyShareDialog(this);
        if (gropDeteailInfo != null && gropDeteailInfo.getData() != null) {
            CourseGropDeteailInfo.DataBean dataBean = gropDeteailInfo.getData();
            if (!TextUtils.isEmpty(LoginUtils.getToken(this)) && !TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                String piPrice = StringUtils.format(gropDeteailInfo.getData().getPrice() / 100.00);
                String url = PreferencesUtils.getString(App.getContext(), "h5_url") + "/h5/dist/#/group-buy/course-detail/" + group_id;
                myShareDialog.setData(4, dataBean.getName(), "超值划算团购课等你来！每节仅需" + piPrice + "元！", url, "");
                myShareDialog.setSubTitle("超值划算团购课等你来！每节仅需" + piPrice + "元！");
                myShareDialog.setIcon(R.mipmap.image_pt_bg);
                myShareDialog.setOnShareActionListener(new MyShareDialog.OnShareActionListener() {
                    @Override
                    public void onComplete(Dialog dialog, Platform platform) {
                    }
                });
            }
        }
    }


    /**
     * 投放相关
     */

    private void switchMsg(int type){
        // PLAY marks state 1, shows and sizes the cast overlay and closes the device dialog; PAUSE
        // and STOP record states 2 and 3, and state 3 makes the next tvPlay push the media again.
        // EMPTY uses tvDeviceDialog without a check, so it needs a dialog opened by initDailog.
        switch (type) {
            case PLAY_ACTION:
                Toast.makeText(this,"正在投放",Toast.LENGTH_SHORT).show();
                mClingPlayControl.setCurrentState(1);
                rlToupin.setVisibility(View.VISIBLE);
                setRlToupin();
                if (tvDeviceDialog != null) {
                    tvDeviceDialog.dismiss();
                }
                break;
            case PAUSE_ACTION:
                mClingPlayControl.setCurrentState(2);
                break;
            case STOP_ACTION:
                mClingPlayControl.setCurrentState(3);
                break;
            case TRANSITIONING_ACTION:
                Toast.makeText(this,"正在连接",Toast.LENGTH_SHORT).show();
                break;
            case ERROR_ACTION:
                Toast.makeText(this,"投放失败",Toast.LENGTH_SHORT).show();
                break;
            case EMPTY:
                tvDeviceDialog.setEmptyLayout();
                break;
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; the same connection object is unbound in
     * onDestroy.
     */
    private void bindServices() {
        Intent upnpServiceIntent = new Intent(this, ClingUpnpService.class);
        bindService(upnpServiceIntent, mUpnpServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * On connect the ClingManager singleton gets the service and a new DeviceManager, the
     * activity's registry listener is added and a device search starts. Disconnect only clears the
     * service reference.
     */
    private ServiceConnection mUpnpServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            ClingUpnpService.LocalBinder binder = (ClingUpnpService.LocalBinder) service;
            ClingUpnpService beyondUpnpService = binder.getService();
            ClingManager clingUpnpServiceManager = ClingManager.getInstance();
            clingUpnpServiceManager.setUpnpService(beyondUpnpService);
            clingUpnpServiceManager.setDeviceManager(new DeviceManager());
            clingUpnpServiceManager.getRegistry().addListener(mBrowseRegistryListener);
            clingUpnpServiceManager.searchDevices();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            ClingManager.getInstance().setUpnpService(null);
        }
    };

    /**
     * The four transport actions become handler messages through TransportStateBroadcastReceiver;
     * onDestroy unregisters it.
     */
    private void registerReceivers() {
        mTransportStateBroadcastReceiver = new TransportStateBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivara.dancelog.action.playing");
        intentFilter.addAction("com.mivara.dancelog.action.paused_playback");
        intentFilter.addAction("com.mivara.dancelog.action.stopped");
        intentFilter.addAction("com.mivara.dancelog.action.transitioning");
        registerReceiver(mTransportStateBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver mTransportStateBroadcastReceiver;

    /**
     * Unknown actions are ignored; each known action becomes one empty message to mHandler.
     */
    private class TransportStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivara.dancelog.action.playing".equals(action)) {
                mHandler.sendEmptyMessage(PLAY_ACTION);
            } else if ("com.mivara.dancelog.action.paused_playback".equals(action)) {
                mHandler.sendEmptyMessage(PAUSE_ACTION);
            } else if ("com.mivara.dancelog.action.stopped".equals(action)) {
                mHandler.sendEmptyMessage(STOP_ACTION);
            } else if ("com.mivara.dancelog.action.transitioning".equals(action)) {
                mHandler.sendEmptyMessage(TRANSITIONING_ACTION);
            }
        }
    }
    /**
     * Sends stop to the selected renderer; both outcomes are ignored.
     */
    private void tvStop(){
        mClingPlayControl.stop(new ControlCallback() {
            @Override
            public void success(IResponse response) {
            }

            @Override
            public void fail(IResponse response) {
            }
        });
    }
    /**
     * Sends pause to the selected renderer; both outcomes are ignored.
     */
    private void tvPause(){
        mClingPlayControl.pause(new ControlCallback() {
            @Override
            public void success(IResponse response) {
            }

            @Override
            public void fail(IResponse response) {
            }
        });
    }
    /**
     * When the renderer is stopped, playNew pushes the URL and, on success, registers this
     * activity for AVTransport and rendering-control updates; any other state resumes with play.
     * Both failure paths send message 165, which switchMsg handles as ERROR_ACTION with the
     * cast-failed toast.
     */
    private void tvPlay(String url){
        // state 3 means stopped, so a new media has to be pushed
        if (mClingPlayControl.getCurrentState() == 3) {
            mClingPlayControl.playNew(url, new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    ClingManager.getInstance().registerAVTransport(CourseGroupWorkActivity.this);
                    ClingManager.getInstance().registerRenderingControl(CourseGroupWorkActivity.this);
                }

                @Override
                public void fail(IResponse response) {
                    mHandler.sendEmptyMessage(GET_POSITION_INFO_ACTION);
                }
            });
        } else {
            mClingPlayControl.play(new ControlCallback() {
                @Override
                public void success(IResponse response) {
                }

                @Override
                public void fail(IResponse response) {
                    mHandler.sendEmptyMessage(GET_POSITION_INFO_ACTION);
                }
            });
        }
    }
    /**
     * Builds a new device dialog on each open and fills it from the current device list. Picking a
     * device closes the dialog, selects it in ClingManager, passes url to tvPlay and shows the
     * device's friendly name when it has one; a null pick is ignored. The refresh action shows
     * progress and reloads the list.
     */
    public void initDailog(String url) {
        tvDeviceDialog = new TvDeviceDialog(this, R.style.mydialog);
        tvDeviceDialog.createDialog();
        tvDeviceDialog.setOnCommit(new TvDeviceDialog.OnCommit() {
            @Override
            public void onClick(ClingDevice clingDevice) {
                if (clingDevice == null)
                    return;
                if (tvDeviceDialog != null)
                    tvDeviceDialog.dismiss();
                ClingManager.getInstance().setSelectedDevice(clingDevice);
                Device device = clingDevice.getDevice();
                tvPlay(url);
                if (device != null && device.getDetails() != null && !TextUtils.isEmpty(device.getDetails().getFriendlyName())){
                    tvTpName.setText(device.getDetails().getFriendlyName());
                }
            }

            @Override
            public void onRefreshBegin() {
                if (tvDeviceDialog != null) {
                    tvDeviceDialog.setProgress();
                }
                refreshDeviceList();
            }
        });
        refreshDeviceList();
        tvDeviceDialog.show();

        // Replaces the shared registry listener's callback, so only the latest dialog receives
        // adds and removes; both callbacks move to the UI thread before touching the dialog.
        mBrowseRegistryListener.setOnDeviceListChangedListener(new DeviceListChangedListener() {
            @Override
            public void onDeviceAdded(final IDevice device) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvDeviceDialog != null)
                            tvDeviceDialog.add((ClingDevice) device);
                    }
                });
            }

            @Override
            public void onDeviceRemoved(final IDevice device) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvDeviceDialog!= null)
                            tvDeviceDialog.remove((ClingDevice) device);
                    }
                });
            }
        });
    }

    /**
     * tvDeviceDialog must be set, since its progress view is read without a check. A device
     * collection is stored in ClingDeviceList and handed to the dialog as a copy, after 1000 ms
     * when the dialog has a progress view and at once otherwise; a null collection posts EMPTY
     * after 1000 ms.
     */
    private void refreshDeviceList() {
        final Collection devices = ClingManager.getInstance().getDmrDevices();
        ClingDeviceList.getInstance().setClingDeviceList(devices);
        if (devices != null) {
            if (tvDeviceDialog.getLl_progress() != null) {
                tvDeviceDialog.getLl_progress().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (tvDeviceDialog != null)
                                    tvDeviceDialog.setList(new ArrayList<>(devices));
                            }
                        });
                    }
                }, 1000);
            } else {
                if (tvDeviceDialog != null)
                    tvDeviceDialog.setList(new ArrayList<>(devices));
            }
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(EMPTY);
                }
            },1000);
        }
    }

    /**
     * 找到刷新播放的课时并定位列表播放位置
     *
     * @param payId     刷新播放的ID
     * @param listBeans 传入的播放列别
     */
    public LessonListInfo.DataBean.ListBean getRefreshPayAutoPlay(int payId, List<LessonListInfo.DataBean.ListBean> listBeans) {
        // Linear search for the first lesson whose id equals payId; on a hit the list page's
        // adapter, when present, marks that position and the bean is returned. With ids 11, 12, 13
        // and payId 12 it calls setPlayPos(1) and returns the second bean. No match, or a null
        // list whose exception is caught, returns null.
        try {
            for (int i = 0; i < listBeans.size(); i++) {
                LogUtils.i("dbg", "--" + listBeans.get(i).getId());
                if (payId == listBeans.get(i).getId()) {
                    if (fragments != null && fragments.size() > 1) {
                    if (fragments.get(0) != null && fragments.get(0) instanceof CourseListFragment) {
                        if (((CourseListFragment) fragments.get(0)).courseListAdapter != null) {
                            ((CourseListFragment) fragments.get(0)).courseListAdapter.setPlayPos(i);
                        }
                    }}
                    return listBeans.get(i);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Passes player errors to onError while the activity is still alive.
     */
    private static class MyOnErrorListener implements IPlayer.OnErrorListener {
        private WeakReference<CourseGroupWorkActivity> weakReference;

        public MyOnErrorListener(CourseGroupWorkActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onError(com.aliyun.player.bean.ErrorInfo errorInfo) {
            CourseGroupWorkActivity activity = weakReference.get();
            if (activity != null) {
                activity.onError(errorInfo);
            }

        }


    }

    private static class MyOnScreenCostingSingleTagListener implements OnScreenCostingSingleTagListener {
        private WeakReference<CourseGroupWorkActivity> weakReference;

        private MyOnScreenCostingSingleTagListener(CourseGroupWorkActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onScreenCostingSingleTag() {
            CourseGroupWorkActivity activity = weakReference.get();
            if (activity != null) {
                activity.screenCostingSingleTag();
            }

        }
    }

    /**
     * Hides the commission label with the controls when canHide allows, and shows it again with
     * them only for a positive commission.
     */
    private static class MyOnControlViewHideListener implements ControlView.OnControlViewHideListener {
        WeakReference<CourseGroupWorkActivity> weakReference;

        MyOnControlViewHideListener(CourseGroupWorkActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onControlViewHide() {
            CourseGroupWorkActivity activity = weakReference.get();
            if (activity != null && activity.canHide){
                activity.tv_share_money.setVisibility(View.GONE);
            }
        }

        @Override
        public void onControlViewShow() {
            CourseGroupWorkActivity activity = weakReference.get();
            if (activity != null && activity.highest_commission > 0){
                activity.tv_share_money.setVisibility(View.VISIBLE);
            }
        }
    }

    private static class MyPlayStateBtnClickListener implements AliyunVodPlayerView.OnPlayStateBtnClickListener {
        WeakReference<CourseGroupWorkActivity> weakReference;

        MyPlayStateBtnClickListener(CourseGroupWorkActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onPlayBtnClick(int playerState) {
            CourseGroupWorkActivity activity = weakReference.get();
            if (activity != null) {
                activity.onPlayStateSwitch(playerState);
            }
        }
    }

    private static class MyShowMoreClickLisener implements ControlView.OnShowMoreClickListener {
        WeakReference<CourseGroupWorkActivity> weakReference;

        MyShowMoreClickLisener(CourseGroupWorkActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void showMore() {
            CourseGroupWorkActivity activity = weakReference.get();
            if (activity != null) {
                // FastClickUtil drops rapid repeat taps, so a burst of taps opens one settings
                // dialog.
                if (FastClickUtil.isFastClick()){
                    return;
                }
                activity.showMore(activity);
            }
        }
    }

    /**
     * 时间过期处理
     */
    public static class MyOnTimeExpiredErrorListener implements AliyunVodPlayerView.OnTimeExpiredErrorListener {
        WeakReference<CourseGroupWorkActivity> weakReference;

        public MyOnTimeExpiredErrorListener(CourseGroupWorkActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        /**
         * Expiry is passed to onTimExpiredError, which requests fresh STS credentials.
         */
        @Override
        public void onTimeExpiredError() {
            CourseGroupWorkActivity activity = weakReference.get();
            if (activity != null) {
                activity.onTimExpiredError();
            }
        }
    }

    private static class MyOrientationChangeListener implements AliyunVodPlayerView.OnOrientationChangeListener {
        private final WeakReference<CourseGroupWorkActivity> weakReference;

        public MyOrientationChangeListener(CourseGroupWorkActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void orientationChange(boolean from, AliyunScreenMode currentMode) {
            CourseGroupWorkActivity activity = weakReference.get();
            if (activity != null) {
                // The mode is stored first because back and share handling read currentScreenMode.
                // Small restores the 200dp header, fit scaling and no rotation, shows the support
                // button and hides rotate; full screen lets the header fill the window, hides the
                // support button and shows rotate.
                activity.currentScreenMode = currentMode;
                if (currentMode == AliyunScreenMode.Small) {
                    activity.im_kf.setVisibility(View.VISIBLE);
                    activity.tv_thanslate.setVisibility(View.GONE);
                    //小屏
                    activity.detailPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
                    activity.detailPlayer.setRenderRotate(IPlayer.RotateMode.ROTATE_0);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.rlTop.getLayoutParams();
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = DensityUtil.dp2px(200);
                    activity.rlTop.setLayoutParams(layoutParams);
                } else {
                    activity.tv_thanslate.setVisibility(View.VISIBLE);
                    activity.im_kf.setVisibility(View.GONE);
                    //全屏
                    activity.hideDownloadDialog(from, currentMode);
                    activity.hideShowMoreDialog(from, currentMode);
                    activity.hideDanmakuSettingDialog(from, currentMode);
                    activity.hideScreenSostDialog(from, currentMode);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.rlTop.getLayoutParams();
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

                    activity.rlTop.setLayoutParams(layoutParams);
                }
            }

        }
    }

    private void hideDownloadDialog(boolean from, AliyunScreenMode currentMode) {
    }

    private void hideShowMoreDialog(boolean from, AliyunScreenMode currentMode) {
        if (showMoreDialog != null && currentMode == AliyunScreenMode.Small) {
            showMoreDialog.dismiss();
            currentScreenMode = currentMode;
        }
    }

    private void hideDanmakuSettingDialog(boolean from, AliyunScreenMode currentMode) {
    }

    private void hideScreenSostDialog(boolean from, AliyunScreenMode currentMode) {
    }

    private void screenCostingSingleTag() {
    }

    /**
     * Requests STS for GlobalPlayerConfig.mVid; success reaches onStsRetrySuccess through
     * RetryExpiredSts, failure does nothing.
     */
    private void onTimExpiredError() {
        VidStsUtil.getVidSts(GlobalPlayerConfig.mVid, new RetryExpiredSts(this));
    }

    /**
     * Weak holder so a slow credential reply does not keep a finished screen alive.
     */
    private static class RetryExpiredSts implements VidStsUtil.OnStsResultListener {
        private WeakReference<CourseGroupWorkActivity> weakReference;

        public RetryExpiredSts(CourseGroupWorkActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(String vid, String akid, String akSecret, String token) {
            CourseGroupWorkActivity activity = weakReference.get();
            if (activity != null) {
                activity.onStsRetrySuccess(vid, akid, akSecret, token);
            }
        }

        @Override
        public void onFail() {
        }
    }

    /**
     * 重新请求后设置sts
     */
    private void onStsRetrySuccess(String vid, String akid, String akSecret, String token) {
        // The new credentials are stored in GlobalPlayerConfig before the VidSts is built, because
        // getVidSts reads them from there.
        GlobalPlayerConfig.mVid = vid;
        GlobalPlayerConfig.mStsAccessKeyId = akid;
        GlobalPlayerConfig.mStsAccessKeySecret = akSecret;
        GlobalPlayerConfig.mStsSecurityToken = token;
        VidSts vidSts = getVidSts(vid);
        detailPlayer.setVidSts(vidSts);
    }

    private void onError(com.aliyun.player.bean.ErrorInfo errorInfo) {
        long code = errorInfo.getCode().getValue();
        if (code == ErrorCode.ERROR_SERVER_POP_UNKNOWN.getValue()) {
            return;
        }
    }

    private void onPlayStateSwitch(int playerState) {
    }

    public void changePlay() {
    }

    private void onStopped() {
    }

    private static class MyOnTipsViewBackClickListener implements OnTipsViewBackClickListener {
        private WeakReference<CourseGroupWorkActivity> weakReference;

        public MyOnTipsViewBackClickListener(CourseGroupWorkActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onBackClick() {
            CourseGroupWorkActivity activity = weakReference.get();
            if (activity != null) {
                activity.onTipsViewClick();
            }
        }
    }

    private void onTipsViewClick() {
        finish();
    }

    private static class MyOnTipClickListener implements TipsView.OnTipClickListener {
        private WeakReference<CourseGroupWorkActivity> weakReference;

        public MyOnTipClickListener(CourseGroupWorkActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onContinuePlay() {
        }

        @Override
        public void onStopPlay() {
        }

        @Override
        public void onRefreshSts() {
        }

        @Override
        public void onRetryPlay(int code) {
            CourseGroupWorkActivity activity = weakReference.get();
            if (activity != null) {
                // A loading timeout retries the same source; any other code goes through
                // refresh(false), which renews credentials according to the global play type.
                if (code == ErrorCode.ERROR_LOADING_TIMEOUT.getValue()) {
                    activity.detailPlayer.reTry();
                } else {
                    activity.refresh(false);
                }

            }
        }

        @Override
        public void onReplay() {
        }

        @Override
        public void onWait() {
        }

        @Override
        public void onExit() {
            CourseGroupWorkActivity activity = weakReference.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Branches on GlobalPlayerConfig.mCurrentPlayType, not on the local URL type used in
     * initDataSource. STS and AUTH fetch new credentials and apply them unless showDownlod is
     * true; MPS applies its new data whenever the player exists; any other type just retries.
     * Fetch errors are shown as toasts.
     */
    private void refresh(boolean showDownlod) {
        if (GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.STS) {
            GetAuthInformation getAuthInformation = new GetAuthInformation();
            getAuthInformation.getVideoPlayStsInfo(new GetAuthInformation.OnGetStsInfoListener() {
                @Override
                public void onGetStsError(String errMessage) {
                    com.aliyun.svideo.common.utils.ToastUtils.show(CourseGroupWorkActivity.this, errMessage);
                }

                @Override
                public void onGetStsSuccess(AliyunSts.StsBean sts) {
                    if (sts != null) {
                        GlobalPlayerConfig.mStsAccessKeyId = sts.getAccessKeyId();
                        GlobalPlayerConfig.mStsSecurityToken = sts.getSecurityToken();
                        GlobalPlayerConfig.mStsAccessKeySecret = sts.getAccessKeySecret();
                        VidSts vidSts = getVidSts(mCurrentVideoId);
                        if (!showDownlod && detailPlayer != null) {
                            detailPlayer.setVidSts(vidSts);
                        }
                    }
                }
            });
        } else if (GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.AUTH) {
            GetAuthInformation getAuthInformation = new GetAuthInformation();
            getAuthInformation.getVideoPlayAuthInfo(new GetAuthInformation.OnGetPlayAuthInfoListener() {
                @Override
                public void onGetPlayAuthError(String errMessage) {
                    com.aliyun.svideo.common.utils.ToastUtils.show(CourseGroupWorkActivity.this, errMessage);
                }

                @Override
                public void onGetPlayAuthSuccess(AliyunPlayAuth.PlayAuthBean playAuth) {
                    if (playAuth != null) {
                        GlobalPlayerConfig.mPlayAuth = playAuth.getPlayAuth();
                        VidAuth vidAuth = getVidAuth(mCurrentVideoId);
                        if (!showDownlod && detailPlayer != null) {
                            detailPlayer.setAuthInfo(vidAuth);
                        }

                    }
                }
            });
        } else if (GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.MPS) {
            GetAuthInformation getAuthInformation = new GetAuthInformation();
            getAuthInformation.getVideoPlayMpsInfo(new GetAuthInformation.OnGetMpsInfoListener() {
                @Override
                public void onGetMpsError(String errMessage) {
                    com.aliyun.svideo.common.utils.ToastUtils.show(CourseGroupWorkActivity.this, errMessage);
                }

                @Override
                public void onGetMpsSuccess(AliyunMps.MpsBean mpsBean) {
                    if (mpsBean != null) {
                        GlobalPlayerConfig.mMpsRegion = mpsBean.getRegionId();
                        GlobalPlayerConfig.mMpsAuthInfo = mpsBean.getAuthInfo();
                        GlobalPlayerConfig.mMpsHlsUriToken = mpsBean.getHlsUriToken();
                        // The three MPS key fields come from getAkInfo, so the reply must carry
                        // that object.
                        GlobalPlayerConfig.mMpsAccessKeyId = mpsBean.getAkInfo().getAccessKeyId();
                        GlobalPlayerConfig.mMpsSecurityToken = mpsBean.getAkInfo().getSecurityToken();
                        GlobalPlayerConfig.mMpsAccessKeySecret = mpsBean.getAkInfo().getAccessKeySecret();
                        VidMps vidMps = getVidMps(mCurrentVideoId);
                        if (detailPlayer != null) {
                            detailPlayer.setVidMps(vidMps);
                        }

                    }
                }
            });
        } else {
            if (detailPlayer != null) {
                detailPlayer.reTry();
            }

        }
    }

    private void onFirstFrameStart() {
    }

    /**
     * Shows the completion toast and the player's replay view.
     */
    private void onCompletion() {
        Toast.makeText(this, R.string.toast_play_compleion, Toast.LENGTH_SHORT).show();
        if (detailPlayer != null) {
            detailPlayer.showReplay();
        }
    }


    private static class MyOnTrackChangedListener implements IPlayer.OnTrackChangedListener {
        private WeakReference<CourseGroupWorkActivity> weakReference;

        public MyOnTrackChangedListener(CourseGroupWorkActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onChangedSuccess(TrackInfo trackInfo) {
            CourseGroupWorkActivity activity = weakReference.get();
            if (activity != null) {
                activity.changeTrackSuccess(trackInfo);
            }

        }

        @Override
        public void onChangedFail(TrackInfo trackInfo, com.aliyun.player.bean.ErrorInfo errorInfo) {
            CourseGroupWorkActivity activity = weakReference.get();
            if (activity != null) {
                activity.changeTrackFail(trackInfo, errorInfo);
            }

        }
    }

    /**
     * Closes the settings dialog and reports the failed switch with the error code and message.
     */
    private void changeTrackFail(TrackInfo trackInfo, com.aliyun.player.bean.ErrorInfo error) {
        if (showMoreDialog != null && showMoreDialog.isShowing()) {
            showMoreDialog.dismiss();
        }
        Toast.makeText(this, getString(R.string.alivc_player_track_change_error, error.getCode(), error.getMsg()), Toast.LENGTH_SHORT).show();
    }

    /**
     * A null track is ignored; otherwise the toast reports bitrate for video tracks, definition
     * for VOD tracks and the description for any other type.
     */
    private void changeTrackSuccess(TrackInfo trackInfo) {
        if (trackInfo == null) {
            return;
        }
        if (showMoreDialog != null && showMoreDialog.isShowing()) {
            showMoreDialog.dismiss();
        }
        if (trackInfo.getType() == TrackInfo.Type.TYPE_VIDEO) {
            Toast.makeText(this, getString(R.string.alivc_player_track_bitrate_change_success, trackInfo.getVideoBitrate() + ""), Toast.LENGTH_SHORT).show();
        } else if (trackInfo.getType() == TrackInfo.Type.TYPE_VOD) {
            Toast.makeText(this, getString(R.string.alivc_player_track_definition_change_success, trackInfo.getVodDefinition()), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.alivc_player_track_change_success, trackInfo.getDescription()), Toast.LENGTH_SHORT).show();
        }

    }

    private static class MyStoppedListener implements OnStoppedListener {
        private WeakReference<CourseGroupWorkActivity> activityWeakReference;

        public MyStoppedListener(CourseGroupWorkActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onStop() {
            CourseGroupWorkActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onStopped();
            }
        }
    }

    private static class MyFrameInfoListener implements IPlayer.OnRenderingStartListener {
        private WeakReference<CourseGroupWorkActivity> activityWeakReference;

        public MyFrameInfoListener(CourseGroupWorkActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        /**
         * The first rendered frame sets isPlay, which unlocks the mirror button.
         */
        @Override
        public void onRenderingStart() {
            CourseGroupWorkActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onFirstFrameStart();
                activity.isPlay = true;
            }
        }
    }

    private static class MyCompletionListener implements IPlayer.OnCompletionListener {
        private WeakReference<CourseGroupWorkActivity> activityWeakReference;

        public MyCompletionListener(CourseGroupWorkActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onCompletion() {
            CourseGroupWorkActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCompletion();
            }
        }
    }

    private void onReNetConnected(boolean isReconnect) {
        //网络恢复
        currentError = ErrorInfo.Normal;
    }

    private void onNetUnConnected() {
        //网络断开
        currentError = ErrorInfo.UnConnectInternet;
    }

    private static class MyPrepareListener implements IPlayer.OnPreparedListener {
        private WeakReference<CourseGroupWorkActivity> activityWeakReference;

        public MyPrepareListener(CourseGroupWorkActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onPrepared() {
            CourseGroupWorkActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }
    }

    /**
     * Relays connection loss and recovery so currentError follows the network.
     */
    private class MyNetConnectedListener implements AliyunVodPlayerView.NetConnectedListener {
        WeakReference<CourseGroupWorkActivity> weakReference;

        public MyNetConnectedListener(CourseGroupWorkActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            CourseGroupWorkActivity activity = weakReference.get();
            if (activity != null) {
                activity.onReNetConnected(isReconnect);
            }
        }

        @Override
        public void onNetUnConnected() {
            CourseGroupWorkActivity activity = weakReference.get();
            if (activity != null) {
                activity.onNetUnConnected();
            }
        }
    }

    /**
     * A video taller than it is wide enables setcanHP, so 720x1280 gives true and 1280x720 false.
     * The media's video id becomes mCurrentVideoId for later credential refreshes.
     */
    private void onPrepared() {
        if (detailPlayer != null) {
            if (detailPlayer.getVideoWidth() < detailPlayer.getVideoHeight()) {
                //竖视频
                detailPlayer.setcanHP(true);
            } else {
                //横视频
                detailPlayer.setcanHP(false);
            }
            MediaInfo mediaInfo = detailPlayer.getMediaInfo();
            if (mediaInfo != null) {
                mCurrentVideoId = mediaInfo.getVideoId();
            }
        }

    }

    /**
     * Builds an STS source from the global region and keys. A positive preview time attaches a
     * preview config, and with auto switching on, DEFINITION_AUTO is the only definition
     * requested.
     */
    private VidSts getVidSts(String vid) {
        VidSts vidSts = new VidSts();
        vidSts.setVid(vid);
        vidSts.setRegion(GlobalPlayerConfig.mRegion);
        vidSts.setAccessKeyId(GlobalPlayerConfig.mStsAccessKeyId);
        vidSts.setSecurityToken(GlobalPlayerConfig.mStsSecurityToken);
        vidSts.setAccessKeySecret(GlobalPlayerConfig.mStsAccessKeySecret);
        if (GlobalPlayerConfig.mPreviewTime > 0) {
            VidPlayerConfigGen playerConfigGen = new VidPlayerConfigGen();
            playerConfigGen.setPreviewTime(GlobalPlayerConfig.mPreviewTime);
            vidSts.setPlayConfig(playerConfigGen);
        }
        if (GlobalPlayerConfig.PlayConfig.mAutoSwitchOpen) {
            List<Definition> definitionList = new ArrayList<>();
            definitionList.add(Definition.DEFINITION_AUTO);
            vidSts.setDefinition(definitionList);
        }
        return vidSts;
    }

    /**
     * Same rules as getVidSts, with the stored play auth in place of keys.
     */
    private VidAuth getVidAuth(String vid) {
        VidAuth vidAuth = new VidAuth();
        vidAuth.setVid(vid);
        vidAuth.setRegion(GlobalPlayerConfig.mRegion);
        vidAuth.setPlayAuth(GlobalPlayerConfig.mPlayAuth);
        //预览结束，会结束播放
        if (GlobalPlayerConfig.mPreviewTime > 0) {
            VidPlayerConfigGen playerConfigGen = new VidPlayerConfigGen();
            playerConfigGen.setPreviewTime(GlobalPlayerConfig.mPreviewTime);
            vidAuth.setPlayConfig(playerConfigGen);
        }
        if (GlobalPlayerConfig.PlayConfig.mAutoSwitchOpen) {
            List<Definition> definitionList = new ArrayList<>();
            definitionList.add(Definition.DEFINITION_AUTO);
            vidAuth.setDefinition(definitionList);
        }
        return vidAuth;
    }

    /**
     * Live STS source built wholly from the global live settings.
     */
    private LiveSts getLiveSts(String url) {
        LiveSts liveSts = new LiveSts();
        liveSts.setUrl(url);
        liveSts.setRegion(GlobalPlayerConfig.mRegion);
        liveSts.setAccessKeyId(GlobalPlayerConfig.mLiveStsAccessKeyId);
        liveSts.setAccessKeySecret(GlobalPlayerConfig.mLiveStsAccessKeySecret);
        liveSts.setSecurityToken(GlobalPlayerConfig.mLiveStsSecurityToken);
        liveSts.setDomain(GlobalPlayerConfig.mLiveStsDomain);
        liveSts.setApp(GlobalPlayerConfig.mLiveStsApp);
        liveSts.setStream(GlobalPlayerConfig.mLiveStsStream);
        return liveSts;
    }

    /**
     * MPS source from the global MPS settings that refresh fills; preview and auto definition
     * follow the same rules as getVidSts.
     */
    private VidMps getVidMps(String vid) {
        VidMps vidMps = new VidMps();
        vidMps.setMediaId(vid);
        vidMps.setRegion(GlobalPlayerConfig.mMpsRegion);
        vidMps.setAccessKeyId(GlobalPlayerConfig.mMpsAccessKeyId);
        vidMps.setAccessKeySecret(GlobalPlayerConfig.mMpsAccessKeySecret);
        vidMps.setSecurityToken(GlobalPlayerConfig.mMpsSecurityToken);
        vidMps.setAuthInfo(GlobalPlayerConfig.mMpsAuthInfo);
        vidMps.setHlsUriToken(GlobalPlayerConfig.mMpsHlsUriToken);
        //预览结束，会结束播放
        if (GlobalPlayerConfig.mPreviewTime > 0) {
            VidPlayerConfigGen playerConfigGen = new VidPlayerConfigGen();
            playerConfigGen.setPreviewTime(GlobalPlayerConfig.mPreviewTime);
            vidMps.setPlayConfig(playerConfigGen);
        }
        if (GlobalPlayerConfig.PlayConfig.mAutoSwitchOpen) {
            List<Definition> definitionList = new ArrayList<>();
            definitionList.add(Definition.DEFINITION_AUTO);
            vidMps.setDefinition(definitionList);
        }
        return vidMps;
    }


    /**
     * A new dialog on every open, seeded with the player's current speed, volume, scale mode and
     * loop flag; each control writes straight back to the player.
     */
    private void showMore(final CourseGroupWorkActivity activity) {
        showMoreDialog = new AlivcShowMoreDialog(activity);
        AliyunShowMoreValue mAliyunShowMoreValue = new AliyunShowMoreValue();
        mAliyunShowMoreValue.setSpeed(detailPlayer.getCurrentSpeed());
        mAliyunShowMoreValue.setVolume((int) detailPlayer.getCurrentVolume());
        mAliyunShowMoreValue.setScaleMode(detailPlayer.getScaleMode());
        mAliyunShowMoreValue.setLoop(detailPlayer.isLoop());
        ShowMoreView showMoreView = new ShowMoreView(activity, mAliyunShowMoreValue);
        showMoreDialog.setContentView(showMoreView);

        showMoreDialog.show();

        showMoreView.setOnScreenCastButtonClickListener(new ShowMoreView.OnScreenCastButtonClickListener() {
            @Override
            public void onScreenCastClick() {
            }
        });

        showMoreView.setOnBarrageButtonClickListener(new ShowMoreView.OnBarrageButtonClickListener() {
            @Override
            public void onBarrageClick() {
                if (showMoreDialog != null && showMoreDialog.isShowing()) {
                    showMoreDialog.dismiss();
                }
            }
        });
        showMoreView.setOnSpeedCheckedChangedListener(new ShowMoreView.OnSpeedCheckedChangedListener() {
            @Override
            public void onSpeedChanged(RadioGroup group, int checkedId) {
                // An id matching none of the four buttons leaves the speed unchanged.
                if (checkedId == R.id.rb_speed_normal) {
                    detailPlayer.changeSpeed(SpeedValue.One);
                } else if (checkedId == R.id.rb_speed_onequartern) {
                    detailPlayer.changeSpeed(SpeedValue.OneQuartern);
                } else if (checkedId == R.id.rb_speed_onehalf) {
                    detailPlayer.changeSpeed(SpeedValue.OneHalf);
                } else if (checkedId == R.id.rb_speed_twice) {
                    detailPlayer.changeSpeed(SpeedValue.Twice);
                }
            }
        });

        showMoreView.setOnScaleModeCheckedChangedListener(new ShowMoreView.OnScaleModeCheckedChangedListener() {
            @Override
            public void onScaleModeChanged(RadioGroup group, int checkedId) {
                // An unknown id falls back to aspect fit.
                IPlayer.ScaleMode scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
                if (checkedId == R.id.rb_scale_aspect_fit) {
                    scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
                } else if (checkedId == R.id.rb_scale_aspect_fill) {
                    scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FILL;
                } else if (checkedId == R.id.rb_scale_to_fill) {
                    scaleMode = IPlayer.ScaleMode.SCALE_TO_FILL;
                }
                detailPlayer.setScaleMode(scaleMode);
            }
        });

        showMoreView.setOnLoopCheckedChangedListener(new ShowMoreView.OnLoopCheckedChangedListener() {
            @Override
            public void onLoopChanged(RadioGroup group, int checkedId) {
                // Loop is on only for the open radio button.
                detailPlayer.setLoop(checkedId == R.id.rb_loop_open);
            }
        });

        if (detailPlayer != null) {
            showMoreView.setBrightness(detailPlayer.getScreenBrightness());
        }

        showMoreView.setOnLightSeekChangeListener(new ShowMoreView.OnLightSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {
            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // The slider changes both the window brightness and the value stored in the
                // player.
                setWindowBrightness(progress);
                if (detailPlayer != null) {
                    detailPlayer.setScreenBrightness(progress);
                }
            }

            @Override
            public void onStop(SeekBar seekBar) {
            }
        });

        if (detailPlayer != null) {
            showMoreView.setVoiceVolume(detailPlayer.getCurrentVolume());
        }


        showMoreView.setOnVoiceSeekChangeListener(new ShowMoreView.OnVoiceSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {
            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 100 maps to volume 0.0 to 1.0, so 50 gives 0.5.
                detailPlayer.setCurrentVolume(progress / 100f);
            }

            @Override
            public void onStop(SeekBar seekBar) {
            }
        });
    }


    /**
     * 设置当前Activity的brightness
     */
    private void setWindowBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Window brightness is a fraction of 1, so a progress of 40 sets 0.4.
        lp.screenBrightness = brightness / (float) 100;
        window.setAttributes(lp);
    }

    @Override
    public void initPageData() {

    }
}
