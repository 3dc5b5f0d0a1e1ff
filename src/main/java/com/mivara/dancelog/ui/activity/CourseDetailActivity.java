/*
 * Shows one course. It reads the course id from the launching intent, requests the course details,
 * lesson list and play count, and handles each reply in onRequestSuccess by matching the request
 * URL. The details reply rebuilds the tab fragments and the header. The lesson list reply picks
 * the current lesson and hands it to setPlay and play, which choose a video URL by visible_status
 * and load it into the embedded player through setURL. Player events come back through listener
 * classes holding a WeakReference to the activity. TV casting runs through a bound UPnP service, a
 * device dialog and a broadcast receiver feeding InnerHandler.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.binioter.guideview.GuideBuilder;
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
import com.mivara.dancelog.event.PayRefreshEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.CourseAdInfo;
import com.mivara.dancelog.model.CourseDetailInfo;
import com.mivara.dancelog.model.CoursePlayNum;
import com.mivara.dancelog.model.LessonListInfo;
import com.mivara.dancelog.model.NeaPalyClassInfo;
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
import com.mivara.dancelog.utils.UIUtils;
import com.mivara.dancelog.utils.net.GetAuthInformation;
import com.mivara.dancelog.views.audio.AudioTextInputView;
import com.mivara.dancelog.views.guideview.HomeTabComponent;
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
 * Every click registered in initView goes through the single onClick switch. Network replies
 * arrive in the overridden onRequestSuccess and onRequestFailure callbacks of the base activity.
 */
public class CourseDetailActivity extends BaseViewPagerActivity implements View.OnClickListener {
    /**
     * Static, so the mirror choice outlives this activity and is shared by later instances.
     * onClick applies the opposite mode first and then flips the flag, so true means the player
     * was last set to horizontal mirroring.
     */
    public static boolean isMirror;//镜像
    public static boolean isLanspace;//切换横屏
    public static boolean ENTER;
    CoordinatorLayout coordinator;
    AppBarLayout app_bar;
    RelativeLayout rlPayLayout;
    ImageView ivCloseAd;
    SimpleDraweeView ivAd;
    TextView tvNameAd;
    TextView tvPriceAd;
    RelativeLayout rlAd;
    TextView toPay;
    TextView bt_share_z;
    LinearLayout llBottom;
    CourseShareDialog shareDialog;
    TextView tv_play;
    LinearLayout ll_look_live_list;
    RelativeLayout rlToupin;
    RelativeLayout rl_user;
    RelativeLayout rlVideoTop;
    TextView tvTpName;
    TextView tv_yy;
    RelativeLayout rlTop;
    ImageView ivDmirror;
    RelativeLayout rlPlayLayout;
    LinearLayout ll_yy;
    AliyunVodPlayerView detailPlayer;
    /**
     * User id of the course author, copied from the details reply in setView. The follow and
     * unfollow requests send it as target_user_id.
     */
    private int currentUser;
    /**
     * Follow-button state from the server. onClick sends an unfollow when it is 1002 and a follow
     * when it is 1003; any other value does nothing. The success replies set it to 1002 or 1003,
     * so the next tap does the opposite.
     */
    private int subscribeBtn;
    LinearLayout tvTeach;
    LinearLayout llNotice;
    RelativeLayout rlContent;
    MyShareDialog myShareDialog;
    TextView tv_share_money;
    ClassItemAdaapter adaapter;
    SimpleDraweeView ivUser;
    TextView tvLevel;
    TextView tvNotice;
    TextView tvNum;
    TextView tvName;
    RelativeLayout rlPay;
    /**
     * Chooses what tv_upload does: 2 opens the rating dialog and 3 opens the homework editor.
     * setVisible sets it when the rating or homework tab is shown; other positions keep the last
     * value.
     */
    int po_up = 2;
    RelativeLayout rlUpload;
    AudioTextInputView audioTextInputView;
    TextView tv_comment_num;
    TextView tv_upload;
    /**
     * Reward shown next to the rating button. It is filled from the course extra in the details
     * reply, and setVisible(2) shows it only when it is greater than zero.
     */
    private int comment_dance_coin = 0;
    GoodsDialog goodsDialog;
    TvDeviceDialog tvDeviceDialog;
    RelativeLayout rl;
    /**
     * Highest share commission from the details reply. A value above zero makes the share-to-earn
     * labels visible and lets onControlViewShow bring tv_share_money back.
     */
    private float highest_commission = 0.0f;
    CourseAdInfo courseAdInfo;
    private String mLocalVideoPath;
    /**
     * Set to this in onCreate and cleared in onDestroy. onRequestSuccess returns early when it is
     * null, so replies that arrive after destruction touch no views.
     */
    private CourseDetailActivity activity;
    /**
     * Course id read from the "lessionId" extra. A value of 0, meaning the extra is missing, makes
     * doRequestCourseNum and doRequestCourseDetail send nothing.
     */
    private int courseId;
    /**
     * Static id of the lesson the user chose to play or just paid for. It is set from tv_play
     * clicks and from PayRefreshEvent, and other classes can read it.
     */
    public static int playLessionId = -1;
    private boolean form;
    /**
     * Copied from the details reply's reprint_btn in setFragments. With 2001, locked lessons play
     * their full video_url instead of the trial URL, and the bottom pay bar stays hidden.
     */
    public int VIDEO_SELF;
    /**
     * Lesson to select after a payment. PayRefreshEvent sets it, and the next lesson-list reply
     * uses it once and resets it to -1.
     */
    public int refreshPlayId = -1;
    /**
     * Set when the author's web profile is opened while nothing is playing. onResume then
     * refetches the course details once and clears it.
     */
    private boolean canResum = false;
    /**
     * Lesson used for the header, play, cast, pay and the button label. It is replaced on each
     * lesson-list reply and by resetCurrentLession.
     */
    LessonListInfo.DataBean.ListBean currentLession;
    CourseSelcetPayDialog coursePayDialog;
    /**
     * Lesson id passed by the second start overload, or -1 when absent. The lesson-list reply
     * selects that lesson. If it is not in the list, the first lesson is used and its id replaces
     * this value.
     */
    private int litlteId = -1;
    /**
     * Tracks whether the support icon is in its wide form. Any app bar offset change resets it to
     * false and shrinks the icon back.
     */
    private boolean isOpenKf = false;
    boolean isToPay = false;
    /**
     * While false, hiding the player controls does not hide tv_share_money. It is set to false
     * before the share guide is posted and back to true when the guide is dismissed.
     */
    private boolean canHide = true;
    /**
     * Opens the screen for a course. The id travels under the "lessionId" key, but initView reads
     * it as courseId. "from" marks an entry that adds a from parameter to the details request.
     */
    public static void start(Context context, int lessionId, boolean form) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("lessionId", lessionId);
        intent.putExtra("from", form);
        context.startActivity(intent);
    }

    /**
     * Same as the first start, plus the id of a lesson to preselect when the lesson list arrives
     * (see litlteId).
     */
    public static void start(Context context, int lessionId, int litlteId, boolean form) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("lessionId", lessionId);
        intent.putExtra("litlteId", litlteId);
        intent.putExtra("from", form);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is what the platform requires when starting an activity from a
     * non-activity context. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
     * instance of this screen in the task.
     */
    public static void startByJP(Context context, int lessionId, boolean form) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("lessionId", lessionId);
        intent.putExtra("from", form);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }

    /**
     * Same as the first start, plus a searchForm string that changes the from value sent by
     * doRequestCourseDetail.
     */
    public static void start(Context context, int lessionId, boolean form, String searchForm) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("lessionId", lessionId);
        intent.putExtra("from", form);
        intent.putExtra("searchForm", searchForm);
        context.startActivity(intent);
    }

    /**
     * Holds the "searchForm" extra. getStringExtra returns null when the extra is missing, and
     * TextUtils.isEmpty treats null as empty.
     */
    private String searchForm = "";

    /**
     * Order matters here. initView reads courseId from the intent before the three requests use
     * it, and mHandler exists before registerReceivers so broadcasts have a handler to post to.
     * EventBus registration is checked first because registering the same subscriber twice throws.
     * The copy dialog is built last and reused for every support-icon tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        this.activity = this;
        mHandler = new InnerHandler(this);
        SoftHideKeyBoardUtil.assistActivity(this);
        // Lays the content behind transparent status and navigation bars for a full-screen look.
        ImmersionBar.with(this).fullScreen(true).transparentBar().init();
        form = getIntent().getBooleanExtra("from", false);
        searchForm = getIntent().getStringExtra("searchForm");
        litlteId = getIntent().getIntExtra("litlteId", -1);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        doRequestLession();
        doRequestCourseDetail();
        doRequestCourseNum();
        bindServices();
        registerReceivers();
        AudioStartHold();
        ENTER = true;
        initCopyDialog();
    }

    /**
     * Requests audio focus through AudioHold with the application context. AudioEndHold in
     * onDestroy gives it up again.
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

    AudioHold mAudioHold;

    /**
     * Runs on the main thread after a payment. Setting refreshPlayId makes the next lesson-list
     * reply select and play the paid lesson instead of the default one. All three requests are
     * resent so the details, list and count reflect the purchase.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayRefreshEvent event) {
        if (event != null) {
            if (event.refresh) {
                //支付成功刷新课表
                refreshPlayId = event.lessionId;
                playLessionId = event.lessionId;
                LogUtils.i("hrx", "-refreshPlayId-" + refreshPlayId);
                doRequestCourseDetail();
                doRequestLession();
                doRequestCourseNum();
            }
        }
    }

    /**
     * After a login, the same three requests are resent so that fields depending on the user, such
     * as purchase status and follow state, are fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginComment event) {
        if (event != null) {
            if (event.login_refresh) {
                doRequestCourseDetail();
                doRequestLession();
                doRequestCourseNum();
            }
        }
    }

    public static final int REQUEST_CODE = 111;
    public static final int requestCode = 111;
    /**
     * Static share description: the name of the current lesson. setTitle and resetCurrentLession
     * write it, and the share dialogs read it when they are built, so it keeps its last value
     * across instances.
     */
    static String shareDetail = "";

    /**
     * onPause sets isPause only when the player was actually playing, so only an interrupted
     * playback is restarted here. The flag is cleared afterwards, so a later resume does not
     * restart a video the user had paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (canResum) {
            canResum = false;
            doRequestCourseDetail();
        }
        if (isPause) {
            if (detailPlayer != null) {
                detailPlayer.start();
            }
        }
        isPause = false;
    }

    /**
     * Play count request; the reply sets tvNum. It is also resent after each successful visit
     * record from doRequestCourseAction.
     */
    public void doRequestCourseNum() {
        if (courseId == 0) return;
        RequestParams params = new RequestParams();
        params.put("summary_type", "course_product");
        params.put("summary_id", courseId);
        sendRequest(getRequestUrl(UrlConstants.GET_COURSE_PLAY_NUM), params);
    }

    /**
     * Adds "from" only when the screen was opened with form true: a non-empty searchForm sends
     * "banner", otherwise "search". For example, start(context, 12, true) leaves searchForm null,
     * so the request carries from=search. The reply drives the main branch of onRequestSuccess.
     */
    public void doRequestCourseDetail() {
        if (courseId == 0) return;
        RequestParams params = new RequestParams();
        params.put("course_id", courseId);
        if (form) {
            if (!TextUtils.isEmpty(searchForm)) {
                params.put("from", "banner");
            } else {
                params.put("from", "search");
            }
        }
        sendRequest(getRequestUrl(UrlConstants.GET_COURSE_INTRO), params);
    }

    /**
     * Follow request. On success subscribeBtn becomes 1002; on a failure with a non-zero result
     * the server message is toasted.
     */
    public void doRequestNotice(int user_id) {
        RequestParams params = new RequestParams();
        params.put("target_user_id", user_id);
        sendRequest(getRequestUrl(UrlConstants.SUBSCRIBE_USER), params);
    }

    /**
     * Posts the star score picked in the rating dialog. On success the rating button is hidden and
     * AddCommentSucessEvent is posted.
     */
    private void doRequestAddComment(int score) {
        RequestParams params = new RequestParams();
        params.put("course_id", courseId);
        params.put("score", score);
        sendRequest(getRequestUrl(UrlConstants.ADD_COURSE_COMMENT), params);
    }

    public void doRequestUnNotice(int user_id) {
        RequestParams params = new RequestParams();
        params.put("target_user_id", user_id);
        sendRequest(getRequestUrl(UrlConstants.UNSUBSCRIBE_USER), params);
    }

    /**
     * The reply leads to doRequestIntroduce(-1) whether or not the product list is empty.
     */
    public void doRequestGoods() {
        sendRequest(getRequestUrl(UrlConstants.SELECT_PRODUCT), null);
    }

    /**
     * -1 means no ad id, so course_ads_id is left out of the request.
     */
    public void doRequestIntroduce(int id) {
        RequestParams params = new RequestParams();
        params.put("course_id", courseId);
        if (id != -1) {
            params.put("course_ads_id", id);
        }
        sendRequest(getRequestUrl(UrlConstants.INTRODUCE_TEACHER), params);
    }

    /**
     * Called when a share completes. A 200 result sets isShareCompelte and refetches the details
     * and lessons, including the list fragment's own copy.
     */
    public void doRequestShareRecord() {
        RequestParams params = new RequestParams();
        params.put("course_id", courseId);
        sendRequest(getRequestUrl(UrlConstants.SAVE_SHARE_RECORD), params);
    }

    /**
     * Unlike the details and count requests, this one is sent even when courseId is 0.
     */
    public void doRequestLession() {
        RequestParams params = new RequestParams();
        params.put("course_id", courseId);
        sendRequest(getRequestUrl(UrlConstants.GET_LESSON_LIST), params);
    }

    /**
     * The reply is handled in the GET_COURSE_ADS branch, which fills and shows the ad strip.
     */
    public void doReuqestAd() {
        RequestParams params = new RequestParams();
        params.put("course_id", courseId);
        sendRequest(getRequestUrl(UrlConstants.GET_COURSE_ADS), params);
    }

    LinearLayout tv_thanslate;
    private ImageView im_kf;

    /**
     * Must run before any request method. It fills courseId and mPos from the intent and binds the
     * views that the reply handlers later change.
     */
    private void initView() {
        mPos = getIntent().getIntExtra("pos", 0);
        courseId = getIntent().getIntExtra("lessionId", 0);
        getToolbar().setVisibility(View.GONE);
        tv_play = findViewById(R.id.tv_play);
        app_bar = findViewById(R.id.app_bar);
        coordinator = findViewById(R.id.coordinator);
        NestedScrollView nested_scrollview = findViewById(R.id.nested_scrollview);
        // Any app bar movement shrinks the support icon back to 35 dp. Pull-to-refresh in the
        // lesson and homework tabs is enabled only when the offset is 0 or more, that is, with the
        // bar fully expanded; any negative offset turns it off.
        app_bar.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtils.E("234", "verticalOffset===" + verticalOffset);
                im_kf.setImageResource(R.mipmap.image_close_kf);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) im_kf.getLayoutParams();
                params.width = DensityUtil.dp2px(35);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                im_kf.setLayoutParams(params);
                isOpenKf = false;
                if (verticalOffset >= 0) {
                    // Only the four-tab paid layout has a homework fragment at index 3; with three
                    // tabs this check is skipped.
                    if (fragments != null && fragments.size() == 4) {
                        CourseHwFragment fraFragment = (CourseHwFragment) fragments.get(3);
                        if (fraFragment != null) {
                            fraFragment.setCanReFresh(true);
                        }
                    }
                    if (fragments != null && fragments.size() > 1) {
                        CourseListFragment fraFragment = (CourseListFragment) fragments.get(0);
                        if (fraFragment != null) {
                            fraFragment.setCanReFresh(true);
                        }
                    }

                } else {
                    if (fragments != null && fragments.size() == 4) {
                        CourseHwFragment fraFragment = (CourseHwFragment) fragments.get(3);
                        if (fraFragment != null) {
                            fraFragment.setCanReFresh(false);
                        }
                    }
                    if (fragments != null && fragments.size() > 1) {
                        CourseListFragment fraFragment = (CourseListFragment) fragments.get(0);
                        if (fraFragment != null) {
                            fraFragment.setCanReFresh(false);
                        }
                    }
                }
            }
        });
        rl_user = findViewById(R.id.rl_user);
        adaapter = new ClassItemAdaapter(this);
        tv_play.setOnClickListener(this);
        rlPayLayout = findViewById(R.id.rl_pay_layout);
        ll_look_live_list = findViewById(R.id.ll_look_live_list);
        ll_look_live_list.setOnClickListener(this);
        toPay = (TextView) findViewById(R.id.to_pay);
        toPay.setOnClickListener(this);
        findViewById(R.id.ll_back_tp).setOnClickListener(this);
        bt_share_z = (TextView) findViewById(R.id.bt_share_z);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        bt_share_z.setOnClickListener(this);
        rlToupin = (RelativeLayout) findViewById(R.id.rl_toupin);
        tvTpName = findViewById(R.id.tv_tp_name);
        findViewById(R.id.tv_change).setOnClickListener(this);
        findViewById(R.id.tv_end).setOnClickListener(this);
        tv_upload = findViewById(R.id.tv_upload);
        tv_comment_num = findViewById(R.id.tv_comment_num);
        tv_yy = findViewById(R.id.tv_yy);
        ll_yy = findViewById(R.id.ll_yy);
        tv_thanslate = findViewById(R.id.tv_thanslate);
        tv_thanslate.setVisibility(View.GONE);
        im_kf = findViewById(R.id.im_kf);
        im_kf.setOnClickListener(this);
        tv_yy.setOnClickListener(this);
        tv_upload.setOnClickListener(this);
        findViewById(R.id.ll_pay).setOnClickListener(this);
        rlPlayLayout = findViewById(R.id.rl_play_layout);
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
        detailPlayer = findViewById(R.id.gsyplayer);
        tvTeach = findViewById(R.id.tv_teacher);
        tvTeach.setOnClickListener(this);
        llNotice = findViewById(R.id.ll_notice);
        llNotice.setOnClickListener(this);
        rlVideoTop = findViewById(R.id.rl_video_top);
        findViewById(R.id.ll_content).setOnClickListener(this);
        rlTop = findViewById(R.id.rl_top);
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
        // Starts with the cover shown and the player area hidden until a lesson is played.
        showCover(true);
        ivCloseAd = findViewById(R.id.iv_close_ad);
        rlAd = findViewById(R.id.rl_ad);
        ivAd = findViewById(R.id.iv_ad);
        tvPriceAd = findViewById(R.id.tv_price_ad);
        tvNameAd = findViewById(R.id.tv_name_ad);
        rlAd.setOnClickListener(this);
        ivCloseAd.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * Builds the four-tab layout (lessons, intro, reviews, homework). It reads courseDetailInfo
     * without null checks, so it runs only after a details reply. Each call replaces the fragment
     * list and rebuilds the indicator and the pager.
     */
    public void resetPayPageData() {
        courseId = getIntent().getIntExtra("lessionId", 0);
        titles = new String[]{
                getString(R.string.text_course_list),
                getString(R.string.text_course_intro),
                getString(R.string.text_course_pj),
                getString(R.string.text_course_hw)
        };
        fragments = new ArrayList<>();
        fragments.add(CourseListFragment.newInstance(courseId, courseDetailInfo.getData().getCourse().getUser_id(), this.VIDEO_SELF, litlteId));
        fragments.add(WebH5Fragment.newInstance(""));
        fragments.add(CourseEvaluateFragment.newInstance(courseId, courseDetailInfo.getData().getCourse().getUser_id()));
        fragments.add(CourseHwFragment.newInstance(courseId, courseDetailInfo.getData().getCourse().getUser_id()));
        initMagicIndicator();
        initViewPaper();
        try {
            // A pre-sale course opens on the intro tab. The try block swallows nulls in the extra
            // chain and leaves currentPage unchanged.
            if (courseDetailInfo.getData().getCourse().getExtra().getIs_pre_sale() == 1) {
                currentPage = 1;
            }
        } catch (Exception e) {
        }
        // Only page indices 0 to 2 are applied here; a larger currentPage leaves the pager on its
        // default item.
        if (currentPage < 3) {
            mViewPager.setCurrentItem(currentPage, false);
        }
    }

    /**
     * Three-tab layout without homework. The reviews fragment gets -1 instead of the author id.
     */
    public void resetUnPayPageData() {
        courseId = getIntent().getIntExtra("lessionId", 0);
        titles = new String[]{
                getString(R.string.text_course_list),
                getString(R.string.text_course_intro),
                getString(R.string.text_course_pj)
        };
        fragments = new ArrayList<>();
        fragments.add(CourseListFragment.newInstance(courseId, courseDetailInfo.getData().getCourse().getUser_id(), this.VIDEO_SELF, litlteId));
        fragments.add(WebH5Fragment.newInstance(""));
        fragments.add(CourseEvaluateFragment.newInstance(courseId, -1));
        initMagicIndicator();
        initViewPaper();
        try {
            if (courseDetailInfo.getData().getCourse().getExtra().getIs_pre_sale() == 1) {
                currentPage = 1;
            }
        } catch (Exception e) {
        }
        // With three tabs, only indices 0 and 1 are applied; other values leave the pager on its
        // default item.
        if (currentPage < 2) {
            mViewPager.setCurrentItem(currentPage, false);
        }
    }

    /**
     * Returns the URL used for casting. It picks the URL the same way play does for order_finish,
     * visible and non_purchased. Other statuses such as not_visible and in_group_buying give null,
     * and so do a missing status or an empty URL; onClick then opens no device dialog. Example: a
     * non_purchased lesson with VIDEO_SELF 2002 returns experience_video_url.
     */
    public String getUrl(LessonListInfo.DataBean.ListBean currentLession) {
        if (!TextUtils.isEmpty(currentLession.getVisible_status())) {
            String url = null;
            if (currentLession.getVisible_status().equals("order_finish")) {
                if (currentLession.getExtra() != null && !TextUtils.isEmpty(currentLession.getExtra().getVideo_url()))
                    url = currentLession.getExtra().getVideo_url();
            }
            if (currentLession.getVisible_status().equals("visible")) {
                if (currentLession.getExtra() != null && !TextUtils.isEmpty(currentLession.getExtra().getVideo_url()))
                    url = currentLession.getExtra().getVideo_url();
            }
            if (currentLession.getVisible_status().equals("non_purchased")) {
                if (VIDEO_SELF == 2001) {
                    if (currentLession.getExtra() != null && !TextUtils.isEmpty(currentLession.getExtra().getVideo_url()))
                        url = currentLession.getExtra().getVideo_url();
                } else {
                    if (currentLession.getExtra() != null && !TextUtils.isEmpty(currentLession.getExtra().getExperience_video_url()))
                        url = currentLession.getExtra().getExperience_video_url();
                }
            }
            return url;
        }
        return null;
    }

    /**
     * Routes each registered click by view id. Most account actions (pay, share, cast, tv_notice,
     * profile) send a logged-out user to LoginActivity instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close_ad:
                showAd(false);
                break;
            // Does not start the player itself. It records the chosen lesson as playLessionId for
            // the three playable statuses and sets isPlay, which unlocks the mirror button.
            case R.id.tv_play:
                LogUtils.i("hrx", "-currentLessionPlay-");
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
                if (detailPlayer != null && !isPlay) {
                    isPlay = true;
                }

                break;
            // Mirroring needs a video: isPlay is set by the first rendered frame or by tv_play.
            // The icon then shows the new state.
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
            // A current lesson with id 0 opens the whole pay dialog. Any other id preselects that
            // lesson through show, which shows a toast instead when nothing is left to buy.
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
            // Opens the pay dialog without preselecting a lesson. If the last lesson list had no
            // locked lesson, the dialog is null and nothing opens.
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
            // Dispatches on po_up, which setVisible sets: 3 opens the homework editor and 2 opens
            // the rating dialog.
            case R.id.tv_upload:
                if (po_up == 3) {
                    //上传作业
                    EventUtil.onEvent("课程上传作业");
                    EditHomeworkActivity.start(this, courseId);
                }
                if (po_up == 2) {
                    evaluate();
                }
                break;
            case R.id.ll_back_tp:
                finish();
                break;
            case R.id.tv_teacher:
                doRequestGoods();
                break;
            // Follows or unfollows depending on subscribeBtn and requires login. ll_notice below
            // sends the same requests without checking login.
            case R.id.tv_notice:
                EventUtil.onEvent("课程关注取消老师");
                LogUtils.i("hrx", "--tv_notice--");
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

                LogUtils.i("hrx", "--ll_notice--");
                if (subscribeBtn == 1002) {
                    doRequestUnNotice(currentUser);
                } else if (subscribeBtn == 1003) {
                    doRequestNotice(currentUser);
                }
                break;
            // Casting needs login and a URL from getUrl. Once a device is chosen, the device
            // dialog casts that URL.
            case R.id.iv_d_toupin:
                if (LoginUtils.getInstance().isLogin()) {
                    if (currentLession != null) {
                        if (!TextUtils.isEmpty(getUrl(currentLession))) {
                            initDailog(getUrl(currentLession));
                        }
                    }
                } else {
                    startActivity(LoginActivity.actionToView(this, true));
                }
                break;
            // Fullscreen is left first so the share dialog appears over the portrait layout.
            case R.id.iv_d_share:
                if (LoginUtils.getInstance().isLogin()) {
                    if (currentScreenMode != AliyunScreenMode.Small) {
                        if (detailPlayer != null) {
                            detailPlayer.exitFull();
                        }
                    }

                    if (myShareDialog != null) {
                        myShareDialog.show();
                    }
                    EventUtil.onEvent("课程分享");
                } else {
                    startActivity(LoginActivity.actionToView(this, true));
                }
                break;
            // Same rule as onBackPressed: fullscreen is left first, and the screen finishes only
            // in the small mode.
            case R.id.iv_d_back:
                if (currentScreenMode == AliyunScreenMode.Small) {
                    finish();
                } else {
                    if (detailPlayer != null) {
                        detailPlayer.exitFull();
                    }
                }
                break;
            case R.id.tv_share_money:
                if (LoginUtils.getInstance().isLogin()) {
                    if (currentScreenMode != AliyunScreenMode.Small) {
                        if (detailPlayer != null) {
                            detailPlayer.exitFull();
                        }
                    }
                    if (myShareDialog != null) {
                        myShareDialog.show();
                    }
                    EventUtil.onEvent("赚钱课程分享");
                } else {
                    startActivity(LoginActivity.actionToView(this, true));
                }
                LogUtils.E("", "");
                break;
            case R.id.bt_share_z:
                if (LoginUtils.getInstance().isLogin()) {
                    if (currentScreenMode != AliyunScreenMode.Small) {
                        if (detailPlayer != null) {
                            detailPlayer.exitFull();
                        }
                    }
                    if (myShareDialog != null) {
                        myShareDialog.show();
                    }
                    EventUtil.onEvent("赚钱课程分享");
                } else {
                    startActivity(LoginActivity.actionToView(this, true));
                }
                LogUtils.E("234", "");
                break;
            // Opens the author's web profile at h5_url + HOME_HEAD + user id + OTHER_HOME + token.
            // Nothing happens without a user id, a token or a stored h5_url. When nothing is
            // playing, canResum makes onResume refresh the details on return.
            case R.id.layout_portrait:
                if (LoginUtils.getInstance().isLogin()) {
                    if (courseDetailInfo != null && courseDetailInfo.getData() != null && courseDetailInfo.getData().getUser() != null) {
                        int userId = courseDetailInfo.getData().getUser().getUser_id();
                        if (userId != 0 && !TextUtils.isEmpty(LoginUtils.getToken(this))) {
                            String sign = LoginUtils.getToken(this);
                            if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                                startActivity(WebFullActivity.actionToView(this, PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + userId + UrlConstants.OTHER_HOME + sign, "", true));
                                if ((detailPlayer == null || !detailPlayer.isPlaying())) {
                                    canResum = true;
                                }
                            }
                        }
                    }

                } else {
                    startActivity(LoginActivity.actionToView(this, true));
                }

                break;
            // Same profile page as layout_portrait, but without the login redirect.
            case R.id.ll_content:
                if (courseDetailInfo != null && courseDetailInfo.getData() != null && courseDetailInfo.getData().getUser() != null) {
                    int userId = courseDetailInfo.getData().getUser().getUser_id();
                    if (userId != 0 && !TextUtils.isEmpty(LoginUtils.getToken(this))) {
                        String sign = LoginUtils.getToken(this);
                        if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                            startActivity(WebFullActivity.actionToView(this, PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + userId + UrlConstants.OTHER_HOME + sign, "", true));
                            if ((detailPlayer == null || !detailPlayer.isPlaying())) {
                                canResum = true;
                            }
                            Log.e("", "");
                        }
                    }
                }
                break;
            // Reopens the device dialog so the current lesson can be cast to another device.
            case R.id.tv_change:
                if (currentLession != null) {
                    if (!TextUtils.isEmpty(getUrl(currentLession))) {
                        initDailog(getUrl(currentLession));
                    }
                }
                break;
            // The overlay is hidden at once. The stop request's result is not awaited; the control
            // state changes only when a stopped broadcast arrives.
            case R.id.tv_end:
                tvStop();
                rlToupin.setVisibility(View.GONE);
                break;
            // Reads courseDetailInfo directly, so it expects the details reply to have arrived
            // already.
            case R.id.tv_yy:
                if (LoginUtils.getInstance().isLogin()) {
                    EventUtil.onEvent("课程进入预约小课");
                    enterWebActivityByclass(courseDetailInfo.getData().getCourse().getUser_id());
                } else {
                    startActivity(LoginActivity.actionToView(this, true));
                }

                break;
            // Opens the author's live schedule page; like tv_yy, it reads courseDetailInfo
            // directly.
            case R.id.ll_look_live_list:
                //老师直播时间表
                EventUtil.onEvent("课程进入老师直播时间表");
                enterWebActivity(courseDetailInfo.getData().getCourse().getUser_id());
                break;
            case R.id.tv_thanslate:
                detailPlayer.setRenderRotate();
                break;
            // The first tap widens the icon to 68 dp and sets isOpenKf, so the second if also runs
            // in that same tap. As a result, every tap shows the confirmation dialog and copies
            // the support account text to the clipboard.
            case R.id.im_kf:
                if (!isOpenKf) {
                    isOpenKf = true;
                    im_kf.setImageResource(R.mipmap.image_open_kf);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) im_kf.getLayoutParams();
                    params.width = DensityUtil.dp2px(68);
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    im_kf.setLayoutParams(params);
                }
                if (isOpenKf) {
                    //微信号
                    EventUtil.onEvent("复制微信号");
                    if (exitLiveSecondDialog != null) {
                        exitLiveSecondDialog.show();
                    }
                    copy(this, "sample-support");
                }

                break;
        }
    }

    /**
     * Confirmation dialog built once in initCopyDialog and reused for every copy.
     */
    ExitLiveSecondDialog exitLiveSecondDialog;

    /**
     * onSure only dismisses the dialog; the other callback is ignored.
     */
    private void initCopyDialog() {
        exitLiveSecondDialog = new ExitLiveSecondDialog(this, R.style.mydialog);
        exitLiveSecondDialog.createDialog();
        exitLiveSecondDialog.setText("微信号已复制，快去微信添加客服吧~");
        exitLiveSecondDialog.setOnClick(new ExitLiveSecondDialog.OnClick() {

            @Override
            public void onSure(View view) {
                if (exitLiveSecondDialog != null) {
                    exitLiveSecondDialog.dismiss();
                }
            }

            @Override
            public void onClick(View view, boolean isItemFalse) {
            }
        });
    }

    /**
     * Replaces the primary clip with a plain-text clip. "Label" is the clip's user-visible
     * description, not its content.
     */
    public void copy(Context context, String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", content);

        cmb.setPrimaryClip(clipData);
    }

    /**
     * Builds a new five-star dialog each time; the chosen score is posted by doRequestAddComment.
     */
    private void evaluate() {
        ScoreDialogCourse dialog = new ScoreDialogCourse(this, R.style.mydialog);
        dialog.createDialog(5);
        dialog.addCallBack(new ScoreDialog.OnScoreCallBack() {
            @Override
            public void getScore(int num) {
                doRequestAddComment(num);
            }
        });
        dialog.show();
    }

    /**
     * Opens the author's schedule page, built by UrlConstants from h5_url, the token and the
     * author id. A missing h5_url or token makes the tap do nothing.
     */
    public void enterWebActivity(int id) {
        String sign = LoginUtils.getToken(this);
        if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url")) && !TextUtils.isEmpty(sign)) {
            startActivity(WebFullActivity.actionToView(this, UrlConstants.getTeacherDetailUrl(PreferencesUtils.getString(App.getContext(), "h5_url"), sign, id), "", true));
        }
    }

    /**
     * Same checks as enterWebActivity, but with the class-booking page URL.
     */
    public void enterWebActivityByclass(int id) {
        String sign = LoginUtils.getToken(this);
        if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url")) && !TextUtils.isEmpty(sign)) {
            startActivity(WebFullActivity.actionToView(this, UrlConstants.getTeacherClasslUrl(PreferencesUtils.getString(App.getContext(), "h5_url"), sign, id), "", true));
        }
    }

    /**
     * Replaced on each details reply. Several handlers read it without a null check and depend on
     * that reply having come first.
     */
    private CourseDetailInfo courseDetailInfo;
    /**
     * Play button label. Because it is a field, a status that matches no case keeps the label of
     * the previous lesson.
     */
    String title;
    /**
     * Purchase status from the details reply. "order_finish" is the only value that shows the
     * homework upload button.
     */
    String purchase;

    /**
     * Last tab position passed to setVisible.
     */
    private int curposition = 0;
    /**
     * Id of the lesson most recently passed to play.
     */
    private int curPlayId = -1;

    /**
     * Updates the share text and the play button from currentLession. visible, order_finish and
     * not_visible show the play label, and non_purchased shows the trial label. Example:
     * in_group_buying matches no case, so the label stays as it was.
     */
    public void setTitle() {
        if (currentLession != null) {
            if (!TextUtils.isEmpty(currentLession.getName())) {
                shareDetail = currentLession.getName();
            }
            if (!TextUtils.isEmpty(currentLession.getVisible_status())) {
                if (currentLession.getVisible_status().equals("visible") ||
                        currentLession.getVisible_status().equals("order_finish")) {
                    title = "播放";
                }
                if (currentLession.getVisible_status().equals("not_visible")) {
                    title = "播放";
                }
                if (currentLession.getVisible_status().equals("non_purchased")) {
                    title = "试看";
                }
            }
            if (!TextUtils.isEmpty(title)) {
                tv_play.setText(title);
            }
        }
    }

    /**
     * Plays currentLession as neither the first lesson nor a fragment click, so a not_visible
     * lesson does not open the share prompt.
     */
    private void currentLessionPlay() {
        if (currentLession != null) {
            setPlay(currentLession, false, false);
        }
    }

    /**
     * Only the follow, unfollow and comment requests give feedback on failure. The server message
     * is toasted when the body parses and its result is non-zero.
     */
    @Override
    public void onRequestFailure(String url, int code, String errorMsg, String response, Object... objs) {
        super.onRequestFailure(url, code, errorMsg, response, objs);
        if (getRequestUrl(UrlConstants.SUBSCRIBE_USER).equals(url)) {
            BaseResult result = JsonUtils.toBean(response, BaseResult.class);
            if (result != null && result.getResult() != 0) {
                ToastUtils.show(this, result.getMsg());
            }
        } else if (getRequestUrl(UrlConstants.UNSUBSCRIBE_USER).equals(url)) {
            BaseResult result = JsonUtils.toBean(response, BaseResult.class);
            if (result != null && result.getResult() != 0) {
                ToastUtils.show(this, result.getMsg());
            }
        } else if (getRequestUrl(UrlConstants.ADD_COURSE_COMMENT).equals(url)) {
            BaseResult result = JsonUtils.toBean(response, BaseResult.class);
            if (result != null && result.getResult() != 0) {
                ToastUtils.show(this, result.getMsg());
            }
        }
    }

    /**
     * Stores a minimal "recently played" record under "near_class": the lesson name, its product
     * id as the course id, and its picture. Any exception is swallowed, so a failure only loses
     * that record.
     */
    private void savaCourse(LessonListInfo.DataBean.ListBean currentLession) {
        if (currentLession == null) return;
        try {
            NeaPalyClassInfo palyClassInfo = new NeaPalyClassInfo();
            NeaPalyClassInfo.DataBean dataBean = new NeaPalyClassInfo.DataBean();
            NeaPalyClassInfo.DataBean.CourseBean course = new NeaPalyClassInfo.DataBean.CourseBean();
            course.setName(currentLession.getName());
            course.setId(currentLession.getProduct_id());
            NeaPalyClassInfo.DataBean.CourseBean.ExtraBean extraBean = new NeaPalyClassInfo.DataBean.CourseBean.ExtraBean();
            extraBean.setCourse_small_pic(currentLession.getPic());
            course.setExtra(extraBean);
            dataBean.setCourse(course);
            palyClassInfo.setData(dataBean);
            PreferencesUtils.putString(this, "near_class", JsonUtils.toJSONString(palyClassInfo));
        } catch (Exception e) {
        }

    }

    /**
     * Writes course_guid = 1 before showing the guide, so the check in the details reply skips it
     * while that preference stays 1. The guide is anchored to the given view with the share-money
     * image, and dismissing it restores canHide.
     */
    public void showGuideView(TextView view, int gravity) {
        PreferencesUtils.putInt(this, "course_guid", 1);
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view)
                .setAlpha(180);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                canHide = true;
            }
        });
        HomeTabComponent component = new HomeTabComponent(R.mipmap.image_share_money, gravity, 0);
        builder.addComponent(component);
        builder.createGuide().show(CourseDetailActivity.this);
    }

    /**
     * Looks up the customer service user; the reply opens a chat with that user. It is sent only
     * when the details reply carries a customer service id.
     */
    private void doRequestUserInfo() {
        if (courseDetailInfo != null && courseDetailInfo.getData() != null && !TextUtils.isEmpty(courseDetailInfo.getData().getCustomer_service_user_id())) {
            RequestParams params = new RequestParams();
            params.put("user_id", courseDetailInfo.getData().getCustomer_service_user_id());
            sendRequest(getRequestUrl(UrlConstants.USERINFO_ME), params, "");
        }
    }

    /**
     * Whether the user may still rate the course. It comes from the details reply and is cleared
     * after a comment is posted.
     */
    private boolean course_comment_btn = false;

    /**
     * Replies are matched by comparing the request URL with getRequestUrl of each constant, so
     * each constant must map to a distinct URL. A null activity means onDestroy already ran, and
     * the reply is dropped.
     */
    @Override
    public void onRequestSuccess(String url, String response, Object... obj) {
        super.onRequestSuccess(url, response, obj);
        if (null == activity) return;
        // Main details reply. It toggles the live-schedule and booking links, the share-money
        // labels and the comment reward. It then rebuilds the tabs and header (setView) and the
        // share dialogs, and replays the current lesson if the lesson list arrived first.
        if (getRequestUrl(UrlConstants.GET_COURSE_INTRO).equals(url)) {
            courseDetailInfo = JsonUtils.toBean(response, CourseDetailInfo.class);
            if (courseDetailInfo == null || courseDetailInfo.getData() == null)
                return;

            // The live-schedule link shows only when the course reports a live course.
            if (courseDetailInfo != null && courseDetailInfo.getData() != null && courseDetailInfo.getData().getCourse() != null && courseDetailInfo.getData().getCourse().isHave_live_course()) {
                ll_look_live_list.setVisibility(View.VISIBLE);
            } else {
                ll_look_live_list.setVisibility(View.GONE);
            }

            course_comment_btn = courseDetailInfo.getData().isCourse_comment_btn();
            unRead = courseDetailInfo.getData().getRead_reply_num();
            // The booking link needs an appointable course and a subscribe_btn other than 1001.
            if (courseDetailInfo != null && courseDetailInfo.getData() != null && courseDetailInfo.getData().getCourse() != null && courseDetailInfo.getData().getCourse().isHave_appoint_course() && courseDetailInfo.getData().getSubscribe_btn() != 1001) {
                ll_yy.setVisibility(View.VISIBLE);
            } else {
                ll_yy.setVisibility(View.GONE);
            }
            if (courseDetailInfo.getData().getCourse() != null) {
                highest_commission = courseDetailInfo.getData().getCourse().getHighest_commission();
                // Example: a commission of 9.9 shows both labels with the amount formatted by
                // StringUtils.format. A commission of 0 hides bt_share_z but leaves tv_share_money
                // as it was.
                if (highest_commission > 0) {
                    tv_share_money.setText("分享赚¥" + StringUtils.format(highest_commission));
                    bt_share_z.setText("分享赚¥" + StringUtils.format(highest_commission));
                    bt_share_z.setVisibility(View.VISIBLE);
                    tv_share_money.setVisibility(View.VISIBLE);
                    // While course_guid is not 1, canHide is cleared so the control bar cannot
                    // hide the label, and the guide is posted 50 ms later on the label's message
                    // queue.
                    if (PreferencesUtils.getInt(this, "course_guid") != 1) {
                        canHide = false;
                        tv_share_money.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showGuideView(tv_share_money, Gravity.TOP);
                            }
                        }, 50);
                    }
                } else {
                    bt_share_z.setVisibility(View.GONE);
                }
                if (courseDetailInfo.getData().getCourse().getExtra() != null) {
                    comment_dance_coin = courseDetailInfo.getData().getCourse().getExtra().getComment_dance_coin();
                }
            }
            // play here passes isFromFragmentClick as false, so no share prompt opens from this
            // path. initShareDialog afterwards rebuilds the prompt for later lesson clicks.
            setView();
            initMyShareDialog();
            CourseListFragment fragment = (fragments != null && fragments.size() > 0) ? (CourseListFragment) fragments.get(0) : null;
            if (currentLession != null) {
                play(currentLession, false, false);
            }
            initShareDialog();
        } else if (getRequestUrl(UrlConstants.USERINFO_ME).equals(url)) {
            //点击老师头像去往聊天界面
            if (courseDetailInfo == null || courseDetailInfo.getData() == null || TextUtils.isEmpty(courseDetailInfo.getData().getCustomer_service_user_id()))
                return;
            // Chat reply: opens ChatActivity with the customer service id and the returned picture
            // and name. If the body has no user object, a failure toast is shown.
            UserInfo userInfo = JsonUtils.toBean(response, UserInfo.class);
            if (userInfo != null && userInfo.obj != null) {
                String pic = "";
                if (userInfo != null && userInfo.obj != null) {
                    pic = userInfo.obj.pic;
                }
                String name = "";
                if (userInfo != null && userInfo.obj != null) {
                    name = userInfo.obj.username;
                }
                startActivity(ChatActivity.actionToView(activity, courseDetailInfo.getData().getCustomer_service_user_id(), pic, name));
            } else {
                ToastUtils.show(activity, getString(R.string.get_data_failed));
            }
        } else if (getRequestUrl(UrlConstants.SUBSCRIBE_USER).equals(url)) {
            //关注老师
            UIUtils.setNoticeBtn(1002, tvNotice, llNotice, courseDetailInfo);
            // Follow succeeded: the button is redrawn as followed, and the next tap unfollows.
            subscribeBtn = 1002;
        } else if (getRequestUrl(UrlConstants.UNSUBSCRIBE_USER).equals(url)) {
            //取消关注老师
            UIUtils.setNoticeBtn(1003, tvNotice, llNotice, courseDetailInfo);
            // Unfollow succeeded: the next tap follows again.
            subscribeBtn = 1003;
        } else if (getRequestUrl(UrlConstants.ADD_COURSE_COMMENT).equals(url)) {
            //添加课程评论
            BaseResult result = JsonUtils.toBean(response, BaseResult.class);
            // The server message is toasted whatever its result code. course_comment_btn is then
            // cleared, and setVisible(2) hides the rating button.
            if (result != null) {
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_LONG).show();
            }
            course_comment_btn = false;
            setVisible(2);
            EventBus.getDefault().post(new AddCommentSucessEvent());
        } else if (getRequestUrl(UrlConstants.SELECT_PRODUCT).equals(url)) {
            // Both branches ask for the introduction with no ad id, so this reply does not open
            // the goods dialog.
            SelectProductInfo info = JsonUtils.toBean(response, SelectProductInfo.class);
            if (info != null) {
                if (info.getData() != null && info.getData().size() > 0) {
                    doRequestIntroduce(-1);
                } else {
                    doRequestIntroduce(-1);
                }
            }
        } else if (getRequestUrl(UrlConstants.INTRODUCE_TEACHER).equals(url)) {
            // A 200 result with the goods dialog present closes it, hides the teach button and
            // shows a confirmation. The details are refetched in every case.
            BaseResult result = JsonUtils.toBean(response, BaseResult.class);
            if (result != null && result.getResult() == 200) {
                if (goodsDialog != null) {
                    goodsDialog.dismiss();
                    tvTeach.setVisibility(View.GONE);
                    ToastUtils.show(this, getString(R.string.text_teach_inteach));
                }
            }
            doRequestCourseDetail();
        } else if (getRequestUrl(UrlConstants.SAVE_SHARE_RECORD).equals(url)) {
            // Share recorded. The details and lessons are reloaded in this activity and in the
            // list fragment so lesson states reflect the share; errors from the fragment are
            // swallowed.
            BaseResult result = JsonUtils.toBean(response, BaseResult.class);
            if (result != null && result.getResult() == 200) {
                isShareCompelte = true;
                doRequestCourseDetail();
                doRequestLession();
                try {
                    if (fragments != null && fragments.size() > 1) {
                        CourseListFragment fraFragment = (CourseListFragment) fragments.get(0);
                        if (fraFragment != null) {
                            fraFragment.doRequestLession();
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if (getRequestUrl(UrlConstants.GET_LESSON_LIST).equals(url)) {
            // Lesson list reply. The pay dialog is rebuilt from the locked lessons and the list
            // fragment's adapter gets the list. Then the current lesson is chosen and played, and
            // the button label is set. An empty list changes neither the current lesson nor the
            // player; a body that fails to parse hides the bottom bar.
            LessonListInfo lessonInfo = JsonUtils.toBean(response, LessonListInfo.class);
            if (lessonInfo != null) {
                if (lessonInfo.getData() != null && lessonInfo.getData().getList() != null) {
                    initCoursePayDialog(lessonInfo.getData().getList());
                    if (lessonInfo.getData().getList() != null && lessonInfo.getData().getList().size() > 0) {
                        if (fragments != null && fragments.size() > 1) {
                            if (fragments.get(1) != null) {
                                if (fragments.get(0) instanceof CourseListFragment) {
                                    CourseListFragment fraFragment = (CourseListFragment) fragments.get(0);
                                    if (fraFragment.courseListAdapter != null) {
                                        fraFragment.courseListAdapter.setList(lessonInfo.getData().getList(), courseId, 0);
                                    }
                                }
                            }
                        }
                        // The lesson matching litlteId is chosen if present. Otherwise the first
                        // lesson is chosen, and litlteId takes its id; with litlteId -1 the first
                        // lesson is used. A pending refreshPlayId overrides this choice when found
                        // and is cleared either way. Example: litlteId 7 with ids [3, 5] selects
                        // lesson 3 and sets litlteId to 3.
                        LessonListInfo.DataBean.ListBean currentLession = null;
                        if (litlteId != -1) {
                            for (int i = 0; i < lessonInfo.getData().getList().size(); i++) {
                                if (litlteId == lessonInfo.getData().getList().get(i).getId()) {
                                    currentLession = lessonInfo.getData().getList().get(i);
                                    break;
                                }
                            }
                            if (currentLession == null) {
                                currentLession = lessonInfo.getData().getList().get(0);
                                litlteId = lessonInfo.getData().getList().get(0).getId();
                            }
                        } else {
                            //默认第一个视频
                            currentLession = lessonInfo.getData().getList().get(0);
                        }
                        this.currentLession = currentLession;
                        if (refreshPlayId != -1) {
                            // getRefreshPayAutoPlay runs twice here. The first call already moves
                            // the adapter's play position.
                            if (getRefreshPayAutoPlay(refreshPlayId, lessonInfo.getData().getList()) != null) {
                                this.currentLession = getRefreshPayAutoPlay(refreshPlayId, lessonInfo.getData().getList());
                                LogUtils.i("hrx", "--refreshPlayId--");
                            }
                            refreshPlayId = -1;
                        }
                        currentLessionPlay();
                        setTitle();
                    }
                }
            } else {
                llBottom.setVisibility(View.GONE);
            }
        } else if (getRequestUrl(UrlConstants.GET_COURSE_ADS).equals(url)) {
            // Ad reply: a non-null course_ads shows the strip with its picture, name and price,
            // and missing data hides it. The strip's click listener is replaced with an empty one,
            // so tapping it no longer reaches onClick.
            courseAdInfo = JsonUtils.toBean(response, CourseAdInfo.class);
            if (courseAdInfo != null) {
                if (courseAdInfo.getData() != null) {
                    CourseAdInfo.DataBean dataBean = courseAdInfo.getData();
                    if (dataBean.getCourse_ads() != null) {
                        showAd(true);
                        CourseAdInfo.DataBean.CourseAdsBean ads = dataBean.getCourse_ads();
                        if (!TextUtils.isEmpty(ads.getPic())) {
                            ivAd.setImageURI(Uri.parse(ads.getPic()));
                        }
                        if (!TextUtils.isEmpty(ads.getName())) {
                            tvNameAd.setText(ads.getName());
                        }
                        tvPriceAd.setText(StringUtils.getPrice(ads.getPrice()));
                        rlAd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                } else {
                    showAd(false);
                }
            }
        } else if (getRequestUrl(UrlConstants.GET_COURSE_PLAY_NUM).equals(url)) {
            // Play count reply: the count is formatted by StringUtils.getNum into the watch-people
            // string.
            CoursePlayNum num = JsonUtils.toBean(response, CoursePlayNum.class);
            if (num != null) {
                if (num.getData() != null) {
                    tvNum.setText(String.format(getString(R.string.text_watch_people), StringUtils.getNum(num.getData().getPlay_num())));
                }
            }
        } else if (getRequestUrl(UrlConstants.SVAE_VISIT_RECORD).equals(url)) {
            // Visit recorded: the play count is requested again so the new visit shows.
            BaseResult baseResult = JsonUtils.toBean(response, BaseResult.class);
            if (baseResult != null && baseResult.getResult() == 200) {
                doRequestCourseNum();
            }
        }
    }


    /**
     * Results are forwarded to the homework fragment only in the four-tab layout, where index 3 is
     * a CourseHwFragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == fragments) return;
        if (fragments.size() == 4 && fragments != null) {
            CourseHwFragment fraFragment = (CourseHwFragment) fragments.get(3);
            fraFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Autoplay is switched off before the player is stopped. Playback comes back only through
     * onResume, and only when onPause saw it playing.
     */
    @Override
    protected void onStop() {
        if (detailPlayer != null) {
            detailPlayer.setAutoPlay(false);
            detailPlayer.onStop();
        }
        super.onStop();
    }

    @Override
    public void initPageData() {

    }

    //重新设置当前的lession
    public void resetCurrentLession(LessonListInfo.DataBean.ListBean currentLession) {
        // Replaces the current lesson without playing it and updates the share text; the argument
        // must not be null.
        this.currentLession = currentLession;
        if (!TextUtils.isEmpty(this.currentLession.getName())) {
            shareDetail = this.currentLession.getName();
        }
    }

    /**
     * In fullscreen, back leaves fullscreen instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        //如果播放器全屏，退出全屏
        if (currentScreenMode == AliyunScreenMode.Small) {
            super.onBackPressed();
        } else {
            if (detailPlayer != null) {
                detailPlayer.exitFull();
            }
        }
    }

    /**
     * The ad strip and its close button are shown or hidden together.
     */
    public void showAd(boolean canShow) {
        if (canShow) {
            rlAd.setVisibility(View.VISIBLE);
            ivCloseAd.setVisibility(View.VISIBLE);
        } else {
            rlAd.setVisibility(View.GONE);
            ivCloseAd.setVisibility(View.GONE);
        }
    }

    /**
     * Goods picker: the chosen id is sent as course_ads_id through doRequestIntroduce.
     */
    private void initDialog(List<SelectProductInfo.DataBean> list) {
        goodsDialog = new GoodsDialog(this, R.style.mydialog);
        goodsDialog.createDialog(list);
        goodsDialog.show();
        goodsDialog.setOnCommit(new GoodsDialog.OnCommit() {
            @Override
            public void onGoodId(int select_id) {
                doRequestIntroduce(select_id);
            }
        });
    }

    /**
     * Collects the lessons whose status is non_purchased and, if there are any, builds the pay
     * dialog from them. isPayALL becomes true when nothing is locked or VIDEO_SELF is 2001, and
     * the bottom bar is hidden. Example: statuses [order_finish, non_purchased, visible] give a
     * one-lesson dialog and a visible bar unless VIDEO_SELF is 2001. When nothing is locked,
     * coursePayDialog keeps its previous value.
     */
    public void initCoursePayDialog(List<LessonListInfo.DataBean.ListBean> list) {
        if (list != null && list.size() > 0) {
            List<LessonListInfo.DataBean.ListBean> mlist = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                LessonListInfo.DataBean.ListBean bean = list.get(i);
                if (!TextUtils.isEmpty(bean.getVisible_status())) {
                    if (bean.getVisible_status().equals("non_purchased")) {
                        mlist.add(bean);
                    }
                }
            }
            if (mlist.size() > 0) {
                coursePayDialog = new CourseSelcetPayDialog(this, mlist);
                if (VIDEO_SELF == 2001) {
                    isPayALL = true;
                    llBottom.setVisibility(View.GONE);
                } else {
                    llBottom.setVisibility(View.VISIBLE);
                }
            } else {
                isPayALL = true;
                llBottom.setVisibility(View.GONE);
            }
        } else {
            isPayALL = true;
            llBottom.setVisibility(View.GONE);
        }
    }

    /**
     * True when nothing is left to buy. setVisible then keeps the bottom bar hidden on the lesson
     * and intro tabs. Nothing in this class sets it back to false.
     */
    boolean isPayALL = false;

    /**
     * Preselects the lesson in the pay dialog. A null dialog means the last lesson list had no
     * locked lesson, so a "paid" toast is shown instead.
     */
    public void show(int lessionId) {
        if (coursePayDialog != null) {
            coursePayDialog.chouseIdPay(lessionId);
            coursePayDialog.show();
        } else {
            ToastUtils.show(this, getString(R.string.text_course_paid));
        }
    }

    /**
     * Adjusts the bottom area for each tab. Position 2 shows the rating button, with reward text
     * when comment_dance_coin > 0, only while course_comment_btn is true. Position 3 shows the
     * upload button only for an order_finish purchase. Any other position shows the pay row, and
     * also the bottom bar unless VIDEO_SELF is 2001 or isPayALL is set.
     */
    public void setVisible(int position) {
        this.curposition = position;
        if (position == 2) {
            po_up = 2;
            llBottom.setVisibility(View.GONE);
            rlPay.setVisibility(View.GONE);
            if (course_comment_btn) {
                rlUpload.setVisibility(View.VISIBLE);
                tv_upload.setVisibility(View.VISIBLE);
                if (comment_dance_coin > 0) {
                    tv_comment_num.setVisibility(View.VISIBLE);
                    tv_comment_num.setText("奖" + comment_dance_coin + "舞博币");
                } else {
                    tv_comment_num.setVisibility(View.GONE);
                }
            } else {
                rlUpload.setVisibility(View.GONE);
                tv_comment_num.setVisibility(View.GONE);
                tv_upload.setVisibility(View.GONE);
            }
            tv_upload.setText("立即评价");
        } else if (position == 3) {
            po_up = 3;
            tv_comment_num.setVisibility(View.GONE);
            rlUpload.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(this.purchase) && this.purchase.equals("order_finish")) {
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
            rlPay.setVisibility(View.VISIBLE);
            if (VIDEO_SELF == 2001) {
                llBottom.setVisibility(View.GONE);
            } else {
                if (!isPayALL) {
                    llBottom.setVisibility(View.VISIBLE);
                } else {
                    llBottom.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * reprint_btn 2001 or 2003 gets four tabs. 2002 gets four only when the purchase status is
     * order_finish, three for any other status, and no rebuild at all when the status is empty.
     * Any other value gets three. setVisible(0) then resets the bottom area for the first tab.
     */
    public void setFragments(CourseDetailInfo.DataBean data) {
        this.VIDEO_SELF = data.getReprint_btn();
        purchase = data.getPurchaseStatus();
        if (data.getReprint_btn() == 2003 || data.getReprint_btn() == 2001) {
            resetPayPageData();
        } else if (data.getReprint_btn() == 2002) {
            if (!TextUtils.isEmpty(data.getPurchaseStatus())) {
                if (data.getPurchaseStatus().equals("order_finish")) {
                    resetPayPageData();
                } else {
                    resetUnPayPageData();
                }
            }
        } else {
            resetUnPayPageData();
        }
        setVisible(0);
    }

    /**
     * Rebuilds the tabs first and fills the header afterwards. The intro HTML is loaded into index
     * 1, which holds the WebH5Fragment in both layouts. The teach button appears only for
     * reprint_btn 2004.
     */
    private void setView() {
        if (courseDetailInfo != null && courseDetailInfo.getData() != null) {
            CourseDetailInfo.DataBean data = courseDetailInfo.getData();
            setFragments(courseDetailInfo.getData());
            if (data == null) return;
            if (data.getCourse() != null) {
                CourseDetailInfo.DataBean.CourseBean course = data.getCourse();
                TextUtils.isEmpty(course.getPic());
                if (!TextUtils.isEmpty(course.getName())) {
                    tvLevel.setText(course.getName());
                }
                if (data.getCourse().getExtra() != null && !TextUtils.isEmpty(data.getCourse().getExtra().getCourse_intro_html())
                        && fragments != null && fragments.size() > 0) {
                    ((WebH5Fragment) fragments.get(1)).load(data.getCourse().getExtra().getCourse_intro_html());
                }
            }
            if (data.getUser() != null) {
                CourseDetailInfo.DataBean.UserBean user = data.getUser();
                // The author's head image URL is parsed into a Uri and loaded into the avatar
                // view.
                ivUser.setImageURI(Uri.parse(user.getHead_img()));
                tvName.setText(user.getUsername());
                currentUser = user.getUser_id();
            }
            subscribeBtn = data.getSubscribe_btn();
            // UIUtils redraws the follow button from subscribeBtn.
            UIUtils.setNoticeBtn(subscribeBtn, tvNotice, llNotice, courseDetailInfo);
            if (data.getReprint_btn() == 2004) {
                tvTeach.setVisibility(View.VISIBLE);
            } else {
                tvTeach.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The cover and the player area are shown one at a time, never together.
     */
    public void showCover(boolean show) {
        if (show) {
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
     * Chooses the URL by visible_status. order_finish and visible use video_url. not_visible,
     * non_purchased and in_group_buying use video_url when VIDEO_SELF is 2001. Otherwise
     * non_purchased and in_group_buying fall back to experience_video_url and show the pay
     * overlay, while not_visible plays nothing and opens the share prompt on a fragment click. The
     * player is reloaded only for a non-empty URL, but a visit is recorded for every lesson.
     */
    public void play(LessonListInfo.DataBean.ListBean item, boolean first, boolean isFromFragmentClick) {
        if (item == null) return;
        String url = "";
        if (item != null) {
            curPlayId = item.getId();
            // Keeps the pay dialog's selection on the lesson being shown.
            if (coursePayDialog != null) {
                coursePayDialog.chouseIdPay(curPlayId);
            }
            if (!TextUtils.isEmpty(item.getVisible_status())) {
                if (item.getVisible_status().equals("order_finish")) {
                    if (item.getExtra() != null && !TextUtils.isEmpty(item.getExtra().getVideo_url())) {
                        url = item.getExtra().getVideo_url();
                        LogUtils.i("hrx", "--已购买--" + url );
                    }
                    rlPayLayout.setVisibility(View.GONE);
                }
                if (item.getVisible_status().equals("visible")) {
                    //免费一已分享
                    if (item.getExtra() != null && !TextUtils.isEmpty(item.getExtra().getVideo_url())) {
                        url = item.getExtra().getVideo_url();
                        LogUtils.i("hrx", "--免费-已分享--" +  url);
                    }
                    rlPayLayout.setVisibility(View.GONE);
                }
                if (item.getVisible_status().equals("not_visible")) {
                    if (VIDEO_SELF == 2001) {
                        if (item.getExtra() != null && !TextUtils.isEmpty(item.getExtra().getVideo_url())) {
                            url = item.getExtra().getVideo_url();
                            LogUtils.i("hrx", "--免费-已分享--" +  url);
                        }
                        rlPayLayout.setVisibility(View.GONE);
                    } else {
                        //免费一未分享
                        if (shareDialog != null && isFromFragmentClick)
                            shareDialog.show();
                        rlPayLayout.setVisibility(View.GONE);
                        LogUtils.i("hrx", "--免费-未分享--" );
                    }
                }
                if (item.getVisible_status().equals("non_purchased")) {

                    if (VIDEO_SELF == 2001) {
                        if (item.getExtra() != null && !TextUtils.isEmpty(item.getExtra().getVideo_url())) {
                            url = item.getExtra().getVideo_url();
                            LogUtils.i("hrx", "--免费-已分享--" +  url);
                        }
                        rlPayLayout.setVisibility(View.GONE);
                    } else {
                        //收费一未购买
                        if (item.getExtra() != null && !TextUtils.isEmpty(item.getExtra().getExperience_video_url())) {
                            url = item.getExtra().getExperience_video_url();
                        }
                        LogUtils.i("hrx", "--收费-未购买--" +  url);
                        rlPayLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (item.getVisible_status().equals("in_group_buying")) {
                    if (VIDEO_SELF == 2001) {
                        if (item.getExtra() != null && !TextUtils.isEmpty(item.getExtra().getVideo_url())) {
                            url = item.getExtra().getVideo_url();
                            LogUtils.i("hrx", "--免费-已分享--" +  url);
                        }
                        rlPayLayout.setVisibility(View.GONE);
                    } else {
                        //收费一未购买
                        if (item.getExtra() != null && !TextUtils.isEmpty(item.getExtra().getExperience_video_url())) {
                            url = item.getExtra().getExperience_video_url();
                        }
                        LogUtils.i("hrx", "--收费-未购买--" +  url);
                        rlPayLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The cover is hidden even when no URL was found, which leaves the player area visible.
        rl.setVisibility(View.GONE);
        rlPlayLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            LogUtils.i("hrx", "--播放链接-url-" + url);
            // Example: a non_purchased lesson with VIDEO_SELF 2002 and a non-empty
            // experience_video_url loads the trial clip here, and the pay overlay stays visible.
            setURL(item.getPic(), url, first);
        }
        if (item != null) doRequestCourseAction(item.getId());
    }

    /**
     * Copies the shared GlobalPlayerConfig values (decoder, mirror, rotation, buffering, timeouts,
     * retries, referrer, proxy) onto the player, then applies the cache settings. setURL runs it
     * before the data source is set.
     */
    private void initPlayerConfig() {
        if (detailPlayer == null) {
            return;
        }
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
        playerConfig.mEnableSEI = GlobalPlayerConfig.PlayConfig.mEnableSei;
        playerConfig.mClearFrameWhenStop = GlobalPlayerConfig.PlayConfig.mEnableClearWhenStop;

        detailPlayer.setPlayerConfig(playerConfig);
        initCacheConfig();

        Log.e("5566", "cache dir : " + GlobalPlayerConfig.PlayCacheConfig.mDir + " startBufferDuration = " + GlobalPlayerConfig.PlayConfig.mStartBufferDuration + " highBufferDuration = " + GlobalPlayerConfig.PlayConfig.mHighBufferDuration + " maxBufferDuration = " + GlobalPlayerConfig.PlayConfig.mMaxBufferDuration + " maxDelayTime = " + GlobalPlayerConfig.PlayConfig.mMaxDelayTime + " enableCache = " + GlobalPlayerConfig.PlayCacheConfig.mEnableCache + " --- mMaxDurationS = " + GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS + " --- mMaxSizeMB = " + GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB);

    }

    /**
     * The cache directory is recomputed from the app directory on each call and written back into
     * GlobalPlayerConfig, so the log line in initPlayerConfig shows the value set here.
     */
    private void initCacheConfig() {
        CacheConfig cacheConfig = new CacheConfig();
        //开启缓存功能
        GlobalPlayerConfig.PlayCacheConfig.mDir = FileUtils.getDir(this) + GlobalPlayerConfig.CACHE_DIR_PATH;
        cacheConfig.mEnable = GlobalPlayerConfig.PlayCacheConfig.mEnableCache;
        // 能够缓存的单个文件最大时长。超过此长度则不缓存
        cacheConfig.mMaxDurationS = GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS;
        // 缓存目录的位置
        cacheConfig.mDir = GlobalPlayerConfig.PlayCacheConfig.mDir;
        // 缓存目录的最大大小。超过此大小，将会删除最旧的缓存文件
        cacheConfig.mMaxSizeMB = GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB;

        detailPlayer.setCacheConfig(cacheConfig);
    }

    /**
     * Called from setURL for every lesson, so each load installs fresh listener objects and
     * restarts the network watch. Most listeners are static nested classes that hold only a
     * WeakReference, so the player does not keep this activity reachable through them.
     */
    private void initAliyunPlayerView() {
        if (detailPlayer == null) {
            return;
        }

        detailPlayer.setKeepScreenOn(true);
        detailPlayer.setTheme(Theme.Blue);
        detailPlayer.setAutoPlay(true);
        detailPlayer.needOnlyFullScreenPlay(false);
        detailPlayer.setOnPreparedListener(new MyPrepareListener(this));
        detailPlayer.setNetConnectedListener(new MyNetConnectedListener(this));
        detailPlayer.setOnCompletionListener(new MyCompletionListener(this));
        detailPlayer.setOnFirstFrameStartListener(new MyFrameInfoListener(this));
        detailPlayer.setOnTrackChangedListener(new MyOnTrackChangedListener(this));
        detailPlayer.setOnStoppedListener(new MyStoppedListener(this));
        detailPlayer.setOrientationChangeListener(new MyOrientationChangeListener(this));
        detailPlayer.setOnTimeExpiredErrorListener(new MyOnTimeExpiredErrorListener(this));

        detailPlayer.setOnShowMoreClickListener(new MyShowMoreClickLisener(this));
        detailPlayer.setOnPlayStateBtnClickListener(new MyPlayStateBtnClickListener(this));
        detailPlayer.setOnControlViewHideListener(new MyOnControlViewHideListener(this));

        detailPlayer.setOnScreenCostingSingleTagListener(new MyOnScreenCostingSingleTagListener(this));
        detailPlayer.setOnErrorListener(new MyOnErrorListener(this));
        detailPlayer.setScreenBrightness(BrightnessDialog.getActivityBrightness(this));

        detailPlayer.setOnTipClickListener(new MyOnTipClickListener(this));
        detailPlayer.setOnTipsViewBackClickListener(new MyOnTipsViewBackClickListener(this));
        detailPlayer.enableNativeLog();
        detailPlayer.setScreenBrightness(mCurrentBrightValue);

        detailPlayer.startNetWatch();
        // The speed picker is a ShowGoodsPopWindow anchored to the speed control; the chosen float
        // goes straight to changeSpeed.
        detailPlayer.setOnSpeedChageListener(new AliyunVodPlayerView.OnSpeedChageListener() {
            @Override
            public void onSpeedChageClick(LinearLayout ll_speed) {
                ShowGoodsPopWindow view = new ShowGoodsPopWindow(CourseDetailActivity.this, new ShowGoodsPopWindow.onSelectListener() {
                    @Override
                    public void onSelect(float position) {
                        detailPlayer.changeSpeed(position);
                    }
                });
                view.setSpeed(detailPlayer.getCurrentSpeed());
                view.show(ll_speed);
            }
        });
    }

    private void initDataSource() {
        if (detailPlayer == null) {
            return;
        }

        // 固定使用URL播放源
        GlobalPlayerConfig.PLAYTYPE playType = GlobalPlayerConfig.PLAYTYPE.URL;
        // playType is fixed to URL, so only the URL branch runs. A non-empty mLocalVideoPath wins
        // over GlobalPlayerConfig.mUrlPath, which setURL has just written, and mCurrentVideoId is
        // cleared.
        if (playType == GlobalPlayerConfig.PLAYTYPE.AUTH) {
            VidAuth vidAuth = getVidAuth(GlobalPlayerConfig.mVid);
            mCurrentVideoId = GlobalPlayerConfig.mVid;
            detailPlayer.setAuthInfo(vidAuth);
        } else if (playType == GlobalPlayerConfig.PLAYTYPE.STS) {
            VidSts vidSts = getVidSts(GlobalPlayerConfig.mVid);
            mCurrentVideoId = GlobalPlayerConfig.mVid;
            detailPlayer.setVidSts(vidSts);
        } else if (playType == GlobalPlayerConfig.PLAYTYPE.URL) {
            UrlSource urlSource = new UrlSource();
            mCurrentVideoId = "";
            if (TextUtils.isEmpty(mLocalVideoPath)) {
                urlSource.setUri(GlobalPlayerConfig.mUrlPath);
            } else {
                urlSource.setUri(mLocalVideoPath);
            }
            detailPlayer.setLocalSource(urlSource);
        } else if (playType == GlobalPlayerConfig.PLAYTYPE.MPS) {
            VidMps vidMps = getVidMps(GlobalPlayerConfig.mVid);
            mCurrentVideoId = GlobalPlayerConfig.mVid;
            detailPlayer.setVidMps(vidMps);
        } else if (playType == GlobalPlayerConfig.PLAYTYPE.LIVE_STS) {
            LiveSts liveSts = getLiveSts(GlobalPlayerConfig.mLiveStsUrl);
            detailPlayer.setLiveStsDataSource(liveSts);
        }
    }

    /**
     * The URL is stored globally first because initDataSource reads it from GlobalPlayerConfig,
     * and configuration and listeners are applied before the source. isPlay stays false until the
     * first frame renders. Example: a commission of 12.5 shows as ¥12.5 on the label without
     * StringUtils.format.
     */
    private void setURL(String pic, String url, boolean isFrist) {
        isPlay = false;
        GlobalPlayerConfig.mUrlPath = url;
        initPlayerConfig();
        initAliyunPlayerView();
        initDataSource();

        LogUtils.E("url123","url ==="+url);

        if (detailPlayer != null) {
            detailPlayer.setCoverUri(pic);
        }
        if (highest_commission > 0) {
            tv_share_money.setText("分享赚¥" + highest_commission);
            tv_share_money.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records a course_play visit for the lesson; a 200 reply refreshes the play count.
     */
    private void doRequestCourseAction(int item_id) {
        RequestParams params = new RequestParams();
        params.put("item_id", item_id);
        params.put("product_type", "course");
        params.put("type", "course_play");
        sendRequest(getRequestUrl(UrlConstants.SVAE_VISIT_RECORD), params);
    }

    /**
     * Value of the "pos" extra, 0 when absent.
     */
    private int mPos;
    private boolean mNeedOnlyFullScreen;

    /**
     * Shows the player, saves the recent-course record and plays the lesson, then sets the bottom
     * bar. A locked lesson shows the bar unless VIDEO_SELF is 2001, a purchased lesson hides it,
     * and other statuses leave it unchanged.
     */
    public void setPlay(LessonListInfo.DataBean.ListBean details, boolean first, boolean isFromFragmentClick) {
        showCover(false);
        savaCourse(details);
        play(details, first, isFromFragmentClick);

        if (!TextUtils.isEmpty(details.getVisible_status())) {
            if (details.getVisible_status().equals("non_purchased")) {
                if (VIDEO_SELF == 2001) {
                    llBottom.setVisibility(View.GONE);
                } else {
                    llBottom.setVisibility(View.VISIBLE);
                }
            } else if (details.getVisible_status().equals("order_finish")) {
                llBottom.setVisibility(View.GONE);
            }
        }

        if (fragments != null && fragments.size() > 1) {
            CourseListFragment fragment = (CourseListFragment) fragments.get(0);
        }
    }

    /**
     * A new dialog replaces the old one on each details reply, but it is filled only when a token
     * and h5_url exist. The share link is h5_url + COURSE + "&course_id=" + id, and a completed
     * share is reported through doRequestShareRecord.
     */
    private void initShareDialog() {
        Log.e("234", "initShareDialog===");
        shareDialog = new CourseShareDialog(this, R.style.mydialog);
        if (courseDetailInfo == null || courseDetailInfo.getData() == null || courseDetailInfo.getData().getCourse() == null)
            return;
        CourseDetailInfo.DataBean.CourseBean bean = courseDetailInfo.getData().getCourse();
        if (!TextUtils.isEmpty(LoginUtils.getToken(this)) && !TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
            String url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.COURSE + "&course_id=" + bean.getId();
            LogUtils.i("hrx", "-分享-" + url);
            shareDialog.createDialog(4, bean.getName(), shareDetail, url, bean.getPic());
            shareDialog.setOnComplete(new CourseShareDialog.OnComplete() {
                @Override
                public void onComplete() {
                    doRequestShareRecord();
                }
            });
        }
    }

    /**
     * Same checks as initShareDialog. The link also carries the current user's id, ending for
     * example in &course_id=12&share_user_id=345.
     */
    public void initMyShareDialog() {
        myShareDialog = new MyShareDialog(this);
        if (courseDetailInfo == null || courseDetailInfo.getData() == null || courseDetailInfo.getData().getCourse() == null)
            return;
        CourseDetailInfo.DataBean.CourseBean bean = courseDetailInfo.getData().getCourse();
        if (!TextUtils.isEmpty(LoginUtils.getToken(this)) && !TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
            String url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.COURSE + "&course_id=" + bean.getId() + "&share_user_id=" + App.getInstance().getUserId_2();
            myShareDialog.setData(4, bean.getName(), shareDetail, url, bean.getPic());
            myShareDialog.setOnShareActionListener(new MyShareDialog.OnShareActionListener() {
                @Override
                public void onComplete(Dialog dialog, Platform platform) {
                    doRequestShareRecord();
                }
            });
        }
    }

    private void onStopped() {
    }

    private void screenCostingSingleTag() {

    }

    private void onPlayStateSwitch(int playState) {
    }

    boolean isShareCompelte = false;

    /**
     * Turns the four transport actions registered in registerReceivers into handler messages, so
     * control-state changes run in switchMsg on the handler's thread. Other actions are ignored.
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

    public static final int PLAY_ACTION = 0xa1;
    public static final int PAUSE_ACTION = 0xa2;
    public static final int STOP_ACTION = 0xa3;
    public static final int TRANSITIONING_ACTION = 0xa4;
    public static final int GET_POSITION_INFO_ACTION = 0xa5;
    public static final int ERROR_ACTION = 0xa5;

    /**
     * Static, holding only a WeakReference, so queued messages do not keep the activity reachable;
     * onDestroy also clears the queue. handleMessage casts to CourseDetailActivity, so the handler
     * must be built with this activity. The no-argument Handler constructor binds it to the
     * creating thread's looper, here the main thread in onCreate.
     */
    public static class InnerHandler extends Handler {
        WeakReference<AppCompatActivity> weakReference;

        public InnerHandler(AppCompatActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CourseDetailActivity activity = (CourseDetailActivity) weakReference.get();
            activity.switchMsg(msg.what);
        }
    }

    private Handler mHandler;

    /**
     * PLAY_ACTION records state 1, shows and sizes the cast overlay, and closes the device dialog.
     * Pause records state 2 and stop records state 3; tvPlay reads this state to decide between
     * casting anew and resuming. EMPTY and NOT_EMPTY are accepted and ignored.
     */
    private void switchMsg(int what) {
        switch (what) {
            case PLAY_ACTION:
                Toast.makeText(this, "正在投放", Toast.LENGTH_SHORT).show();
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
                Toast.makeText(this, "正在连接", Toast.LENGTH_SHORT).show();
                break;

            case ERROR_ACTION:
                Toast.makeText(this, "投放失败", Toast.LENGTH_SHORT).show();
                break;
            case EMPTY:
                break;
            case NOT_EMPTY:
                break;
        }
    }

    /**
     * Added to the device registry when the service connects. initDailog installs the callback
     * that mirrors added and removed devices into the dialog.
     */
    private BrowseRegistryListener mBrowseRegistryListener = new BrowseRegistryListener();
    /**
     * Holds the casting state that switchMsg sets and tvPlay reads.
     */
    private ClingPlayControl mClingPlayControl = new ClingPlayControl();
    /**
     * Binding is asynchronous. ClingManager gets its service, device manager and registry listener
     * only here, and device search starts after that. A disconnect clears the service.
     */
    private ServiceConnection mUpnpServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // 当Activity与Service成功绑定时，初始化ClingManager，并且搜索设备
            ClingUpnpService.LocalBinder binder = (ClingUpnpService.LocalBinder) service;
            ClingUpnpService beyondUpnpService = binder.getService();

            ClingManager clingUpnpServiceManager = ClingManager.getInstance();
            clingUpnpServiceManager.setUpnpService(beyondUpnpService);
            clingUpnpServiceManager.setDeviceManager(new DeviceManager());

            clingUpnpServiceManager.getRegistry().addListener(mBrowseRegistryListener);
            //Search devices
            clingUpnpServiceManager.searchDevices();
        }

        public void onServiceDisconnected(ComponentName className) {
            ClingManager.getInstance().setUpnpService(null);
        }
    };
    /**
     * Sent one second after a device refresh finds no device collection; switchMsg does nothing
     * with it.
     */
    public static final int EMPTY = 9001;
    public static final int NOT_EMPTY = 9002;

    /**
     * isPause is set only for a player that is playing, but the player is paused either way.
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

    private boolean isPause;//中断= true
    private boolean isPlay;//是否已经开始播放

    /**
     * Releases audio focus, the activity reference that late replies check, the player, queued
     * handler messages, the service binding, the receiver, the casting singletons and EventBus.
     * unbindService and unregisterReceiver rely on onCreate having bound the service and
     * registered the receiver.
     */
    @Override
    protected void onDestroy() {
        AudioEndHold();
        activity = null;
        if (detailPlayer != null) {
            detailPlayer.onDestroy();
            detailPlayer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mUpnpServiceConnection != null) {
            unbindService(mUpnpServiceConnection);
        }
        unregisterReceiver(mTransportStateBroadcastReceiver);
        ClingManager.getInstance().destroy();
        ClingDeviceList.getInstance().destroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * A static nested listener with a WeakReference. Unlike an inner class, it holds no implicit
     * reference to the activity, and events arriving after the activity is gone are dropped.
     */
    private static class MyStoppedListener implements OnStoppedListener {
        private WeakReference<CourseDetailActivity> activityWeakReference;

        public MyStoppedListener(CourseDetailActivity activity) {
            activityWeakReference = new WeakReference<CourseDetailActivity>(activity);

        }

        @Override
        public void onStop() {
            CourseDetailActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onStopped();
            }
        }
    }


    /**
     * 播放器准备完成
     */
    private void onPrepared() {
        // A portrait video (width less than height) enables setcanHP: for example, 720x1280 gives
        // true and 1920x1080 gives false. When media info is available, its video id replaces
        // mCurrentVideoId.
        if (detailPlayer != null) {
            if (detailPlayer.getVideoWidth() < detailPlayer.getVideoHeight()) {
                detailPlayer.setcanHP(true);
            } else {
                detailPlayer.setcanHP(false);
            }
            MediaInfo mMediaInfo = detailPlayer.getMediaInfo();
            if (mMediaInfo != null) {
                mCurrentVideoId = mMediaInfo.getVideoId();
            }
        }
    }

    private static class MyPrepareListener implements IPlayer.OnPreparedListener {
        private WeakReference<CourseDetailActivity> activityWeakReference;

        public MyPrepareListener(CourseDetailActivity activity) {
            activityWeakReference = new WeakReference<CourseDetailActivity>(activity);
        }

        @Override
        public void onPrepared() {
            CourseDetailActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }

    }


    /**
     * Declared as an inner class, so it also holds an implicit reference to the activity besides
     * the WeakReference.
     */
    private class MyNetConnectedListener implements AliyunVodPlayerView.NetConnectedListener {
        WeakReference<CourseDetailActivity> weakReference;

        public MyNetConnectedListener(CourseDetailActivity activity) {
            weakReference = new WeakReference<CourseDetailActivity>(activity);
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            CourseDetailActivity activity = weakReference.get();
            if (activity != null) {
                activity.onReNetConnected(isReconnect);
            }
        }

        @Override
        public void onNetUnConnected() {
            CourseDetailActivity activity = weakReference.get();
            if (activity != null) {
                activity.onNetUnConnected();
            }
        }
    }

    /**
     * currentError tracks the network state reported by the player view.
     */
    private void onNetUnConnected() {
        currentError = ErrorInfo.UnConnectInternet;
    }

    private void onReNetConnected(boolean isReconnect) {
        currentError = ErrorInfo.Normal;
    }

    private ErrorInfo currentError = ErrorInfo.Normal;

    /**
     * The first rendered frame sets isPlay, which the mirror button checks.
     */
    private static class MyFrameInfoListener implements IPlayer.OnRenderingStartListener {
        private WeakReference<CourseDetailActivity> activityWeakReference;

        public MyFrameInfoListener(CourseDetailActivity activity) {
            activityWeakReference = new WeakReference<CourseDetailActivity>(activity);
        }

        @Override
        public void onRenderingStart() {
            CourseDetailActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onFirstFrameStart();
                activity.isPlay = true;
            }
        }
    }


    private void onFirstFrameStart() {

    }

    /**
     * Updated by the orientation listener. The back, share and share-money clicks leave fullscreen
     * whenever it is not Small.
     */
    private AliyunScreenMode currentScreenMode = AliyunScreenMode.Small;

    /**
     * Small mode restores the portrait layout: support icon shown, rotate button hidden,
     * aspect-fit scaling, no rotation and a 200 dp player box. Other modes hide the support icon,
     * show the rotate button, call the dialog-hiding hooks and let the player box fill its parent.
     */
    private static class MyOrientationChangeListener implements AliyunVodPlayerView.OnOrientationChangeListener {

        private final WeakReference<CourseDetailActivity> weakReference;

        public MyOrientationChangeListener(CourseDetailActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void orientationChange(boolean from, AliyunScreenMode currentMode) {
            CourseDetailActivity activity = weakReference.get();
            if (activity != null) {
                activity.currentScreenMode = currentMode;
                if (currentMode == AliyunScreenMode.Small) {
                    activity.im_kf.setVisibility(View.VISIBLE);
                    activity.tv_thanslate.setVisibility(View.GONE);
                    //设置view的布局，宽高
                    activity.detailPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
                    activity.detailPlayer.setRenderRotate(IPlayer.RotateMode.ROTATE_0);
                    RelativeLayout.LayoutParams aliVcVideoViewLayoutParams = (RelativeLayout.LayoutParams) activity.rlTop.getLayoutParams();
                    aliVcVideoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    aliVcVideoViewLayoutParams.height = DensityUtil.dp2px(200);
                    activity.rlTop.setLayoutParams(aliVcVideoViewLayoutParams);
                } else {
                    activity.tv_thanslate.setVisibility(View.VISIBLE);
                    activity.im_kf.setVisibility(View.GONE);
                    activity.hideDownloadDialog(from, currentMode);
                    activity.hideShowMoreDialog(from, currentMode);
                    activity.hideDanmakuSettingDialog(from, currentMode);
                    activity.hideScreenSostDialog(from, currentMode);
                    RelativeLayout.LayoutParams aliVcVideoViewLayoutParams = (RelativeLayout.LayoutParams) activity.rlTop.getLayoutParams();
                    aliVcVideoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    aliVcVideoViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    activity.rlTop.setLayoutParams(aliVcVideoViewLayoutParams);
                }
            }
        }
    }

    /**
     * Sizes the cast overlay for landscape whatever the current orientation. The longer screen
     * side plus the status bar height becomes the width, and the shorter side becomes the height.
     * Example: 1080x2340 with an 80 px status bar gives 2420x1080.
     */
    public void setRlToupin() {
        if (rlToupin != null) {
            int[] size = DeviceUtils.getResolution(this);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlToupin.getLayoutParams();
            if (size != null) {
                if (size[0] < size[1]) {
                    layoutParams.width = size[1] + DeviceUtils.getStatusBarHeight(this);
                    layoutParams.height = size[0];
                } else {
                    layoutParams.width = size[0] + DeviceUtils.getStatusBarHeight(this);
                    layoutParams.height = size[1];
                }
            }
            rlToupin.setLayoutParams(layoutParams);
            rlToupin.setBackgroundColor(ContextCompat.getColor(this, R.color.color_000000));
        }
    }

    private int width;


    /**
     * Gives both boxes the shorter screen side as width and 56 percent of it as height. Example: a
     * width of 1080 gives a height of 604 after truncating 604.8. The ad strip is also hidden.
     */
    public void setVisiblePortait() {
        int[] size = DeviceUtils.getResolution(this);
        if (rlPlayLayout != null) {
            RelativeLayout.LayoutParams playLayoutLayoutParams = (RelativeLayout.LayoutParams) rlPlayLayout.getLayoutParams();
            if (size != null) {
                if (size[0] < size[1]) {
                    playLayoutLayoutParams.width = size[0];
                    playLayoutLayoutParams.height = (int) (size[0] * 0.56);
                } else {
                    playLayoutLayoutParams.width = size[1];
                    playLayoutLayoutParams.height = (int) (size[1] * 0.56);
                }
                rlPlayLayout.setLayoutParams(playLayoutLayoutParams);
            }
            rlPlayLayout.setVisibility(View.VISIBLE);
        }
        // 设置View的布局，宽高之类
        if (rlTop != null) {
            RelativeLayout.LayoutParams aliVcVideoViewLayoutParams = (RelativeLayout.LayoutParams) rlTop.getLayoutParams();
            if (size[0] < size[1]) {
                aliVcVideoViewLayoutParams.width = size[0];
                aliVcVideoViewLayoutParams.height = (int) (size[0] * 0.56);
            } else {
                aliVcVideoViewLayoutParams.width = size[1];
                aliVcVideoViewLayoutParams.height = (int) (size[1] * 0.56);
            }
            rlTop.setLayoutParams(aliVcVideoViewLayoutParams);
        }
        showAd(false);
    }

    /**
     * Landscape counterpart of setVisiblePortait, sizing both boxes as setRlToupin does. rlTop is
     * resized only when rlPlayLayout exists.
     */
    public void setVisibleLanspace() {
        // 设置View的布局，宽高之类
        if (rlPlayLayout != null) {
            RelativeLayout.LayoutParams playLayoutLayoutParams = (RelativeLayout.LayoutParams) rlPlayLayout.getLayoutParams();
            int[] size = DeviceUtils.getResolution(this);
            if (size != null) {
                if (size[0] < size[1]) {
                    playLayoutLayoutParams.width = size[1] + DeviceUtils.getStatusBarHeight(this);
                    playLayoutLayoutParams.height = size[0];
                } else {
                    playLayoutLayoutParams.width = size[0] + DeviceUtils.getStatusBarHeight(this);
                    playLayoutLayoutParams.height = size[1];
                }
                rlPlayLayout.setLayoutParams(playLayoutLayoutParams);
            }
            if (rlTop != null) {
                RelativeLayout.LayoutParams aliVcVideoViewLayoutParams = (RelativeLayout.LayoutParams) rlTop.getLayoutParams();
                if (size != null) {
                    if (size[0] < size[1]) {
                        aliVcVideoViewLayoutParams.width = size[1] + DeviceUtils.getStatusBarHeight(this);
                        aliVcVideoViewLayoutParams.height = size[0];
                    } else {
                        aliVcVideoViewLayoutParams.width = size[0] + DeviceUtils.getStatusBarHeight(this);
                        aliVcVideoViewLayoutParams.height = size[1];
                    }
                }
                rlTop.setLayoutParams(aliVcVideoViewLayoutParams);
            }
        }
    }

    private static class MyShowMoreClickLisener implements ControlView.OnShowMoreClickListener {
        WeakReference<CourseDetailActivity> weakReference;

        MyShowMoreClickLisener(CourseDetailActivity activity) {
            weakReference = new WeakReference<CourseDetailActivity>(activity);
        }

        @Override
        public void showMore() {
            CourseDetailActivity activity = weakReference.get();
            if (activity != null) {
                //弹出更多操作界面
                if (FastClickUtil.isFastClick()) {
                    // FastClickUtil drops taps that follow the previous one too closely, so
                    // repeated taps cannot stack several more-options dialogs.
                    return;
                }
                activity.showMore(activity);
            }
        }

    }

    private static class MyPlayStateBtnClickListener implements AliyunVodPlayerView.OnPlayStateBtnClickListener {
        WeakReference<CourseDetailActivity> weakReference;
        MyPlayStateBtnClickListener(CourseDetailActivity activity) {
            weakReference = new WeakReference<CourseDetailActivity>(activity);

        }
        @Override
        public void onPlayBtnClick(int playState) {
            CourseDetailActivity activity = weakReference.get();
            if (activity != null) {
                activity.onPlayStateSwitch(playState);
            }
        }
    }

    /**
     * The share-money label follows the controls. It hides with them unless canHide is false
     * during the guide, and it comes back with them only when there is a commission.
     */
    private static class MyOnControlViewHideListener implements ControlView.OnControlViewHideListener {


        WeakReference<CourseDetailActivity> weakReference;

        MyOnControlViewHideListener(CourseDetailActivity activity) {
            weakReference = new WeakReference<CourseDetailActivity>(activity);
        }



        @Override
        public void onControlViewHide() {
            CourseDetailActivity activity = weakReference.get();
            if (activity != null) {
                if(activity.canHide){
                    activity.tv_share_money.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onControlViewShow() {
            CourseDetailActivity activity = weakReference.get();
            if (activity != null) {
                if(activity.highest_commission>0) {
                    activity.tv_share_money.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private static class MyOnScreenCostingSingleTagListener implements OnScreenCostingSingleTagListener{

        private WeakReference<CourseDetailActivity> weakReference;

        private MyOnScreenCostingSingleTagListener(CourseDetailActivity activity){
            weakReference = new WeakReference<CourseDetailActivity>(activity);
        }

        @Override
        public void onScreenCostingSingleTag() {
            CourseDetailActivity activity = weakReference.get();
            if (activity != null){
                activity.screenCostingSingleTag();
            }
        }
    }

    private static class  MyOnErrorListener implements IPlayer.OnErrorListener{
        private WeakReference<CourseDetailActivity> weakReference;

        public MyOnErrorListener(CourseDetailActivity activity) {
            weakReference = new WeakReference<CourseDetailActivity>(activity);
        }
        @Override
        public void onError(com.aliyun.player.bean.ErrorInfo errorInfo) {
            CourseDetailActivity activity = weakReference.get();
            if (activity != null){
                activity.onError(errorInfo);
            }
        }
    }

    private void onError(com.aliyun.player.bean.ErrorInfo errorInfo) {
        errorInfo.getCode().getValue();
        ErrorCode.ERROR_SERVER_POP_UNKNOWN.getValue();
    }

    private static class MyCompletionListener implements IPlayer.OnCompletionListener{

        private WeakReference<CourseDetailActivity> activityWeakReference;

        public MyCompletionListener(CourseDetailActivity activity){
            activityWeakReference = new WeakReference<CourseDetailActivity>(activity);
        }

        @Override
        public void onCompletion() {
            CourseDetailActivity activity = activityWeakReference.get();
            if (activity != null){
                activity.onCompletion();
            }
        }
    }

    /**
     * 播放完成回调
     */
    private void onCompletion() {
        // Shows a completion toast and the player's replay control.
        Toast.makeText(this, R.string.toast_play_compleion, Toast.LENGTH_SHORT).show();

        if (detailPlayer != null) {
            detailPlayer.showReplay();
        }
    }

    private static class MyOnTrackChangedListener implements IPlayer.OnTrackChangedListener{
        private WeakReference<CourseDetailActivity> weakReference;
        public MyOnTrackChangedListener(CourseDetailActivity activity) {
            weakReference = new WeakReference<CourseDetailActivity>(activity);
        }
        @Override
        public void onChangedSuccess(TrackInfo trackInfo) {
            CourseDetailActivity activity = weakReference.get();
            if (activity != null) {
                activity.changeTrackSuccess(trackInfo);
            }
        }

        @Override
        public void onChangedFail(TrackInfo trackInfo, com.aliyun.player.bean.ErrorInfo errorInfo) {
            CourseDetailActivity activity = weakReference.get();
            if (activity != null) {
                activity.changeTrackFail(trackInfo, errorInfo);
            }
        }
    }

    /**
     * Closes any open more-options dialog before the error toast, which shows the player's error
     * code and message.
     */
    private void changeTrackFail(TrackInfo trackInfo, com.aliyun.player.bean.ErrorInfo errorInfo) {
        if(showMoreDialog!=null&&showMoreDialog.isShowing()){
            showMoreDialog.dismiss();
        }
        Toast.makeText(this, getString(R.string.alivc_player_track_change_error,
                errorInfo.getCode(),
                errorInfo.getMsg()),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * A null track is ignored. Otherwise the toast depends on the track type: bitrate for video
     * tracks, definition for VOD tracks, description for all others.
     */
    private void changeTrackSuccess(TrackInfo trackInfo) {
        if(trackInfo ==null)return;
        if (showMoreDialog!=null&&showMoreDialog.isShowing()){
            showMoreDialog.dismiss();
        }
        if (trackInfo.getType()==TrackInfo.Type.TYPE_VIDEO){
            String  text = getString(R.string.alivc_player_track_bitrate_change_success,""+trackInfo.getVideoBitrate());
            Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
        }else if (trackInfo.getType()==TrackInfo.Type.TYPE_VOD){
            Toast.makeText(this, getString(R.string.alivc_player_track_definition_change_success,trackInfo.getVodDefinition()), Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this, getString(R.string.alivc_player_track_change_success,trackInfo.getDescription()), Toast.LENGTH_SHORT).show();
        }
    }

    private AlivcShowMoreDialog showMoreDialog;

    /**
     * 显示更多弹框
     */
    private void showMore(CourseDetailActivity activity) {
        // Builds a new dialog on each call, seeded with the player's current speed, volume, scale
        // mode, loop flag and brightness. Each control writes straight back to the player.
        showMoreDialog = new AlivcShowMoreDialog(activity);
        AliyunShowMoreValue moreValue = new AliyunShowMoreValue();
        moreValue.setSpeed(detailPlayer.getCurrentSpeed());
        moreValue.setVolume((int) detailPlayer.getCurrentVolume());
        moreValue.setScaleMode(detailPlayer.getScaleMode());
        moreValue.setLoop(detailPlayer.isLoop());
        ShowMoreView showMoreView = new ShowMoreView(activity, moreValue);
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
                if(showMoreDialog !=null&&showMoreDialog.isShowing()){
                    showMoreDialog.dismiss();
                }
            }
        });

        showMoreView.setOnSpeedCheckedChangedListener(new ShowMoreView.OnSpeedCheckedChangedListener() {
            @Override
            public void onSpeedChanged(RadioGroup radioGroup, int checkedId) {
                  // Ids other than the four speed buttons leave the speed unchanged.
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
            public void onScaleModeChanged(RadioGroup radioGroup, int checkedId) {

                // Ids other than the three scale options fall back to aspect fit.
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
            public void onLoopChanged(RadioGroup radioGroup, int checkedId) {

                // Only rb_loop_open turns looping on; any other checked id turns it off.
                boolean loop = checkedId == R.id.rb_loop_open;
                detailPlayer.setLoop(loop);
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
                // The 0 to 100 slider drives both the window brightness and the player's own
                // brightness value.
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
                // The 0 to 100 slider becomes a volume from 0.0 to 1.0; for example, 40 gives 0.4.
                detailPlayer.setCurrentVolume((float) progress / 100);
            }

            @Override
            public void onStop(SeekBar seekBar) {
            }
        });
    }

    /**
     * 设置当前Window的屏幕亮度值 值范围[0,100]
     *
     * @param screenBrightness 亮度值
     */
    private void setWindowBrightness(int screenBrightness) {
        // Example: 75 sets the window's screenBrightness to 0.75. Values outside 0 to 100 are
        // passed on unchecked.
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = (float) screenBrightness / 100;
        window.setAttributes(attributes);
    }

    private void hideDanmakuSettingDialog(boolean changed, AliyunScreenMode currentScreenMode) {

    }

    private void hideScreenSostDialog(boolean changed, AliyunScreenMode currentScreenMode) {
    }

    private void hideDownloadDialog(boolean changed, AliyunScreenMode currentScreenMode) {
    }

    /**
     * Dismisses the dialog only when the new mode is Small, and records that mode.
     */
    private void hideShowMoreDialog(boolean changed, AliyunScreenMode currentScreenMode) {
        if (showMoreDialog != null && currentScreenMode == AliyunScreenMode.Small) {
            showMoreDialog.dismiss();
            this.currentScreenMode = currentScreenMode;
        }
    }

    public static class MyOnTimeExpiredErrorListener implements AliyunVodPlayerView.OnTimeExpiredErrorListener {
        WeakReference<CourseDetailActivity> weakReference;

        public MyOnTimeExpiredErrorListener(CourseDetailActivity activity) {
            weakReference = new WeakReference<CourseDetailActivity>(activity);
        }

        @Override
        public void onTimeExpiredError() {
            CourseDetailActivity activity = weakReference.get();
            if (activity != null) {
                activity.onTimExpiredError();
            }
        }
    }

    /**
     * Video id used by the STS, auth and MPS rebuilds in refresh. It is cleared for URL sources
     * and set from the media info once the player is prepared.
     */
    private String mCurrentVideoId;

    /**
     * 播放过程中，sts/auth过期
     */
    private void onTimExpiredError() {
        //重新获取sts和auth
        VidStsUtil.getVidSts(GlobalPlayerConfig.mVid, new RetryExpiredSts(this));
    }

    /**
     * On success, the new credentials are applied through onStsRetrySuccess; a failure is ignored.
     */
    private static class RetryExpiredSts implements VidStsUtil.OnStsResultListener {
        private WeakReference<CourseDetailActivity> weakReference;
        public RetryExpiredSts(CourseDetailActivity activity) {
            weakReference = new WeakReference<CourseDetailActivity>(activity);
        }

        @Override
        public void onSuccess(String vid, String akid, String akSecret, String token) {
            CourseDetailActivity activity = weakReference.get();
            if (activity != null) {
                activity.onStsRetrySuccess(vid, akid, akSecret, token);
            }
        }

        @Override
        public void onFail() {
        }
    }

    private void onStsRetrySuccess(String vid, String akid, String akSecret, String token) {
        // The globals are written before getVidSts because that method reads the credentials from
        // GlobalPlayerConfig.
        GlobalPlayerConfig.mVid = vid;
        GlobalPlayerConfig.mStsAccessKeyId = akid;
        GlobalPlayerConfig.mStsAccessKeySecret = akSecret;
        GlobalPlayerConfig.mStsSecurityToken = token;
        VidSts vidSts = getVidSts(vid);
        detailPlayer.setVidSts(vidSts);
    }

    /**
     * A retry after a loading timeout just retries the player. Any other error goes through
     * refresh(false), which fetches new credentials when the current play type needs them.
     */
    private static class MyOnTipClickListener implements TipsView.OnTipClickListener {
        private WeakReference<CourseDetailActivity> weakReference;

        public MyOnTipClickListener(CourseDetailActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onContinuePlay() {
        }

        @Override
        public void onStopPlay() {
        }

        @Override
        public void onRetryPlay(int errorCode) {
            CourseDetailActivity activity = weakReference.get();
            if (activity != null) {
                if (errorCode == ErrorCode.ERROR_LOADING_TIMEOUT.getValue()) {
                    activity.detailPlayer.reTry();
                } else {
                    activity.refresh(false);
                }
            }
        }

        /**
         * 提示信息界面点击退出按钮
         */
        @Override
        public void onExit() {
            CourseDetailActivity activity = weakReference.get();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onRefreshSts() {
        }

        @Override
        public void onWait() {

        }

        @Override
        public void onReplay() {

        }
    }

    /**
     * Chooses by the global mCurrentPlayType, not by the fixed URL type in initDataSource. For STS
     * and AUTH, the fresh credentials are stored and reapplied only when reStart is false. MPS
     * reapplies them in either case, and any other type just retries. Fetch errors are shown as
     * toasts.
     */
    private void refresh(boolean reStart) {
        if (GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.STS) {

            new GetAuthInformation().getVideoPlayStsInfo(new GetAuthInformation.OnGetStsInfoListener() {
                @Override
                public void onGetStsError(String message) {
                    com.aliyun.svideo.common.utils.ToastUtils.show(CourseDetailActivity.this, message);
                }

                @Override
                public void onGetStsSuccess(AliyunSts.StsBean stsBean) {
                    if (stsBean != null) {
                        GlobalPlayerConfig.mStsAccessKeyId = stsBean.getAccessKeyId();
                        GlobalPlayerConfig.mStsSecurityToken = stsBean.getSecurityToken();
                        GlobalPlayerConfig.mStsAccessKeySecret = stsBean.getAccessKeySecret();
                        VidSts vidSts = getVidSts(mCurrentVideoId);
                        if (!reStart) {
                            if (detailPlayer != null) {
                                detailPlayer.setVidSts(vidSts);
                            }
                        }
                    }
                }
            });
        } else if (GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.AUTH) {
            new GetAuthInformation().getVideoPlayAuthInfo(new GetAuthInformation.OnGetPlayAuthInfoListener() {
                @Override
                public void onGetPlayAuthError(String message) {
                    com.aliyun.svideo.common.utils.ToastUtils.show(CourseDetailActivity.this, message);
                }
                @Override
                public void onGetPlayAuthSuccess(AliyunPlayAuth.PlayAuthBean playAuthBean) {
                    if (playAuthBean != null) {
                        GlobalPlayerConfig.mPlayAuth = playAuthBean.getPlayAuth();
                        VidAuth vidAuth = getVidAuth(mCurrentVideoId);
                        if (!reStart) {
                            if (detailPlayer != null) {
                                detailPlayer.setAuthInfo(vidAuth);
                            }
                        }
                    }
                }
            });
        }  else if (GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.MPS) {
            new GetAuthInformation().getVideoPlayMpsInfo(new GetAuthInformation.OnGetMpsInfoListener() {
                @Override
                public void onGetMpsError(String message) {
                    com.aliyun.svideo.common.utils.ToastUtils.show(CourseDetailActivity.this, message);
                }

                @Override
                public void onGetMpsSuccess(AliyunMps.MpsBean mpsBean) {
                    if (mpsBean != null) {
                        GlobalPlayerConfig.mMpsRegion = mpsBean.getRegionId();
                        GlobalPlayerConfig.mMpsAuthInfo = mpsBean.getAuthInfo();
                        GlobalPlayerConfig.mMpsHlsUriToken = mpsBean.getHlsUriToken();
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

    private void onTipsViewClick() {
        finish();
    }

    private static class MyOnTipsViewBackClickListener implements OnTipsViewBackClickListener {
        private WeakReference<CourseDetailActivity> weakReference;

        public MyOnTipsViewBackClickListener(CourseDetailActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onBackClick() {
            CourseDetailActivity activity = weakReference.get();
            if (activity != null) {
                activity.onTipsViewClick();
            }
        }
    }

    //构建点播sts资源
    private VidSts getVidSts(String vid) {
        // A preview time above zero attaches a player config carrying that time. With auto switch
        // on, the definition list holds only DEFINITION_AUTO. getVidAuth and getVidMps follow the
        // same two rules.
        VidSts vidSts = new VidSts();
        vidSts.setVid(vid);
        vidSts.setRegion(GlobalPlayerConfig.mRegion);
        vidSts.setAccessKeyId(GlobalPlayerConfig.mStsAccessKeyId);
        vidSts.setSecurityToken(GlobalPlayerConfig.mStsSecurityToken);
        vidSts.setAccessKeySecret(GlobalPlayerConfig.mStsAccessKeySecret);
        if (GlobalPlayerConfig.mPreviewTime > 0) {
            VidPlayerConfigGen vidPlayerConfigGen = new VidPlayerConfigGen();
            vidPlayerConfigGen.setPreviewTime(GlobalPlayerConfig.mPreviewTime);
            vidSts.setPlayConfig(vidPlayerConfigGen);
        }

        if (GlobalPlayerConfig.PlayConfig.mAutoSwitchOpen){
           List<Definition> definitionList = new ArrayList<>();
            definitionList.add(Definition.DEFINITION_AUTO);
            vidSts.setDefinition(definitionList);
        }

        return vidSts;
    }

    private VidAuth getVidAuth(String vid) {
        // Same preview and definition rules as getVidSts, but with the stored play auth instead of
        // STS keys.
        VidAuth vidAuth = new VidAuth();
        vidAuth.setVid(vid);
        vidAuth.setRegion(GlobalPlayerConfig.mRegion);
        vidAuth.setPlayAuth(GlobalPlayerConfig.mPlayAuth);
        if (GlobalPlayerConfig.mPreviewTime > 0) {
            VidPlayerConfigGen vidPlayerConfigGen = new VidPlayerConfigGen();
            vidPlayerConfigGen.setPreviewTime(GlobalPlayerConfig.mPreviewTime);
            vidAuth.setPlayConfig(vidPlayerConfigGen);
        }
        if (GlobalPlayerConfig.PlayConfig.mAutoSwitchOpen) {
            List<Definition> definitionList = new ArrayList<>();
            definitionList.add(Definition.DEFINITION_AUTO);
            vidAuth.setDefinition(definitionList);
        }
        return vidAuth;
    }

    private LiveSts getLiveSts(String url) {
        // Builds a live STS source from the live-specific global credentials and the stream's
        // domain, app and stream names.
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

    private VidMps getVidMps(String vid) {
        // The given id becomes the media id; the MPS region and keys come from their own globals.
        VidMps vidMps = new VidMps();
        vidMps.setMediaId(vid);
        vidMps.setRegion(GlobalPlayerConfig.mMpsRegion);
        vidMps.setAccessKeyId(GlobalPlayerConfig.mMpsAccessKeyId);
        vidMps.setAccessKeySecret(GlobalPlayerConfig.mMpsAccessKeySecret);
        vidMps.setSecurityToken(GlobalPlayerConfig.mMpsSecurityToken);
        vidMps.setAuthInfo(GlobalPlayerConfig.mMpsAuthInfo);
        vidMps.setHlsUriToken(GlobalPlayerConfig.mMpsHlsUriToken);
        if (GlobalPlayerConfig.mPreviewTime > 0) {
            VidPlayerConfigGen vidPlayerConfigGen = new VidPlayerConfigGen();
            vidPlayerConfigGen.setPreviewTime(GlobalPlayerConfig.mPreviewTime);
            vidMps.setPlayConfig(vidPlayerConfigGen);
        }
        if (GlobalPlayerConfig.PlayConfig.mAutoSwitchOpen) {
            List<Definition> definitionList = new ArrayList<>();
            definitionList.add(Definition.DEFINITION_AUTO);
            vidMps.setDefinition(definitionList);
        }
        return vidMps;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isPlay && !isPause) {

        }
    }

    private int mCurrentBrightValue;

    /**
     * Builds a new dialog on each call; refreshDeviceList fills its list now and on every
     * pull-to-refresh. Picking a device selects it in ClingManager, casts tpPath and shows the
     * device's friendly name. The registry callback set at the end replaces any earlier one and
     * updates the dialog on the UI thread.
     */
    public void initDailog(String tpPath) {
        tvDeviceDialog = new TvDeviceDialog(this, R.style.mydialog);
        tvDeviceDialog.createDialog();
        tvDeviceDialog.setOnCommit(new TvDeviceDialog.OnCommit() {
            @Override
            public void onRefreshBegin() {
                if (tvDeviceDialog != null) {
                    tvDeviceDialog.setProgress();
                }
                refreshDeviceList();
            }

            @Override
            public void onClick(ClingDevice position) {
                if (position == null) return;
                if (tvDeviceDialog != null) {
                    tvDeviceDialog.dismiss();
                }
                ClingManager.getInstance().setSelectedDevice(position);
                Device device = position.getDevice();
                //连接设备
                tvPlay(tpPath);

                if (null != device && null != device.getDetails() && !TextUtils.isEmpty(device.getDetails().getFriendlyName())) {
                    tvTpName.setText(device.getDetails().getFriendlyName());
                }
            }
        });
        refreshDeviceList();
        tvDeviceDialog.show();
        mBrowseRegistryListener.setOnDeviceListChangedListener(new DeviceListChangedListener() {
            @Override
            public void onDeviceAdded(IDevice device) {
                LogUtils.E("345", "device==" + ((ClingDevice) device).getDevice().getDetails().getFriendlyName());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvDeviceDialog != null) {
                            tvDeviceDialog.add((ClingDevice) device);
                        }
                    }
                });
            }

            @Override
            public void onDeviceRemoved(IDevice device) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvDeviceDialog != null) {
                            tvDeviceDialog.remove((ClingDevice) device);
                        }
                    }
                });
            }
        });
    }

    /**
     * Keep the latest sequence of devices to the local {@link ClingDeviceList}
     */
    private void refreshDeviceList() {
        // The device collection is copied to ClingDeviceList even when it is null. With a progress
        // view, the list is pushed to the dialog one second later on that view's queue; without
        // one, it is pushed at once. A null collection posts EMPTY after one second instead.
        Collection<ClingDevice> devices = ClingManager.getInstance().getDmrDevices();
        ClingDeviceList.getInstance().setClingDeviceList(devices);
        if (null != devices) {
            if (tvDeviceDialog.getLl_progress() != null) {
                // 延迟1秒后刷新设备列表
                tvDeviceDialog.getLl_progress().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != tvDeviceDialog && tvDeviceDialog != null) {
                                    tvDeviceDialog.setList(new ArrayList<>(devices));
                                }
                            }
                        });
                    }
                }, 1000);
            } else {
                if (null != tvDeviceDialog && tvDeviceDialog != null) {
                    tvDeviceDialog.setList(new ArrayList<>(devices));
                }
            }

        } else {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    mHandler.sendEmptyMessage(EMPTY);
                }
            }, 1000);

        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; mUpnpServiceConnection receives the binder
     * later.
     */
    private void bindServices() {
        Intent upnpServiceIntent = new Intent(this, ClingUpnpService.class);
        bindService(upnpServiceIntent, mUpnpServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * These four actions match the ones TransportStateBroadcastReceiver handles. The receiver is
     * unregistered in onDestroy.
     */
    private void registerReceivers() {
        mTransportStateBroadcastReceiver = new TransportStateBroadcastReceiver();
        IntentFilter transportStateIntentFilter = new IntentFilter();
        transportStateIntentFilter.addAction("com.mivara.dancelog.action.playing");
        transportStateIntentFilter.addAction("com.mivara.dancelog.action.paused_playback");
        transportStateIntentFilter.addAction("com.mivara.dancelog.action.stopped");
        transportStateIntentFilter.addAction("com.mivara.dancelog.action.transitioning");
        registerReceiver(mTransportStateBroadcastReceiver, transportStateIntentFilter);
    }

    private void tvStop() {
        // Both results are ignored; the caller has already hidden the overlay.
        mClingPlayControl.stop(new ControlCallback() {
            @Override
            public void success(IResponse response) {
            }

            @Override
            public void fail(IResponse response) {
            }
        });
    }

    private void tvPause() {
        mClingPlayControl.pause(new ControlCallback() {
            @Override
            public void success(IResponse response) {
            }

            @Override
            public void fail(IResponse response) {
            }
        });
    }

    private void tvPlay(String curPath) {

        // 已停止时投放新地址，否则继续播放
        if (mClingPlayControl.getCurrentState() == 3) {
            // A new cast also registers the transport and rendering-control callbacks with
            // ClingManager on success. A failure of either play call posts ERROR_ACTION, which
            // shows a failure toast.
            mClingPlayControl.playNew(curPath, new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    ClingManager.getInstance().registerAVTransport(CourseDetailActivity.this);
                    ClingManager.getInstance().registerRenderingControl(CourseDetailActivity.this);
                }

                @Override
                public void fail(IResponse response) {
                    mHandler.sendEmptyMessage(ERROR_ACTION);
                }
            });

        } else {
            mClingPlayControl.play(new ControlCallback() {
                @Override
                public void success(IResponse response) {

                }

                @Override
                public void fail(IResponse response) {
                    mHandler.sendEmptyMessage(ERROR_ACTION);
                }
            });
        }
    }

    /**
     * Returns the lesson with the given id, or null if it is absent or an exception occurs. The
     * play position is pushed to the fragment at index 0 only when that fragment is a
     * CourseListFragment.
     */
    public LessonListInfo.DataBean.ListBean getRefreshPayAutoPlay(int id, List<LessonListInfo.DataBean.ListBean> list) {
        // The first matching lesson is returned. Its index becomes the adapter's play position
        // only when fragments has more than one entry and the adapter exists. Example: id 5 in ids
        // [3, 5, 8] returns the second lesson and sets position 1.
        try {
            for (int i = 0; i < list.size(); i++) {
                LogUtils.i("hrx", "--" + list.get(i).getId());
                if (id == list.get(i).getId()) {
                    if (fragments != null && fragments.size() > 1) {
                        if (fragments.get(0) != null) {
                            if (fragments.get(0) instanceof CourseListFragment) {
                                CourseListFragment fraFragment = (CourseListFragment) fragments.get(0);
                                if (fraFragment.courseListAdapter != null) {
                                    fraFragment.courseListAdapter.setPlayPos(i);
                                }
                            }
                        }
                    }
                    return list.get(i);
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    public void changePlay() {
    }

    /**
     * Created in registerReceivers and unregistered in onDestroy.
     */
    private BroadcastReceiver mTransportStateBroadcastReceiver;
}
