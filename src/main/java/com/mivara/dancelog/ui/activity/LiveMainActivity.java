/*
 * Shows the live-room list screen: a two-column grid of rooms filtered by a tag row or a search
 * box, with an optional ad banner, a replay list and a share overlay. Every request goes through
 * the inherited sendRequest, and every answer returns to onRequestSuccess or onRequestFailure,
 * which pick a branch by comparing the url with getRequestUrl of each endpoint. The first room
 * list waits for the tags answer so that tag_id holds the first tag. An entry with an authId extra
 * instead searches for that code and opens the first matching room. Tapping a room either resumes
 * the user's own broadcast, after a permission check, or opens LiveIntroActivity with fields
 * copied from the row.
 */
package com.mivara.dancelog.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.common.utils.ToastUtil;
import com.aliyun.svideo.common.utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.alive.LivePushActivity;
import com.mivara.dancelog.base.BaseRecyclerListBySwActivity;
import com.mivara.dancelog.event.NearClassEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ActivityAdPicInfo;
import com.mivara.dancelog.model.BasePayInfo;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.LiveTagsInfo;
import com.mivara.dancelog.model.NexyClassInfo;
import com.mivara.dancelog.model.OtherClassInco;
import com.mivara.dancelog.model.QrCodeInfo;
import com.mivara.dancelog.model.ReplayInfo;
import com.mivara.dancelog.model.RoleTypeInfo;
import com.mivara.dancelog.model.RoomEnterInfo;
import com.mivara.dancelog.model.RoomListInfo;
import com.mivara.dancelog.model.UserDataInfo;
import com.mivara.dancelog.ui.adapter.LiveRoomAdapter;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.views.AskDialog;
import com.mivara.dancelog.ui.views.LiveShareDialog;
import com.mivara.dancelog.ui.views.RoomDialog;
import com.mivara.dancelog.utils.CacheUtils;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.KeyboardUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.VCProgressDialog;
import com.mivara.dancelog.views.FlowLayout;
import com.mivara.dancelog.views.dialog.ShowNextClassDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Uses the inherited currentPage, total, refreshLayout, emptyLayout and recyclerView for paging
 * and empty states. Handles clicks for header views and receives the EasyPermissions callbacks for
 * its two permission requests.
 */
public class LiveMainActivity extends BaseRecyclerListBySwActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request code for the storage-only permission asked before sharing; requestPermissions and
     * onPermissionsGranted both key on it.
     */
    public final static int REQUEST_CODE_STORAGE_PERMISSIONS = 13;
    /**
     * Request code for the full set in permissionManifest, asked both at start-up and before
     * pushing a stream.
     */
    public static final int REQUEST_LIVE = 999;
    private EditText searchEt;
    LiveRoomAdapter liveMainAdapter;
    /**
     * Channel id from the last recover-live answer, handed on to LivePushActivity.
     */
    private String channel_id;

    public static void start(Context context) {
        Intent intent = new Intent(context, LiveMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the list with an auth code; onResume then searches for it, and the first answer opens
     * that room directly.
     */
    public static void start(Context context, String authCode) {
        Intent intent = new Intent(context, LiveMainActivity.class);
        intent.putExtra("authId", authCode);
        context.startActivity(intent);
    }
    /**
     * Same as the auth-code entry, plus a password that is passed to LiveIntroActivity; when it is
     * non-empty, this screen finishes after opening the room.
     */
    public static void start(Context context, String authCode,String password) {
        Intent intent = new Intent(context, LiveMainActivity.class);
        intent.putExtra("authId", authCode);
        intent.putExtra("password", password);
        context.startActivity(intent);
    }
    TextView tvPush;
    /**
     * The share overlay is a view inside the layout, not a window, so its visibility is toggled
     * and the back key hides it first.
     */
    LiveShareDialog liveShareDialog;
    int price;
    /**
     * One shared instance, overwritten on each room tap or deep-link match and passed to
     * LiveIntroActivity.
     */
    BasePayInfo basePayInfo = new BasePayInfo();
    boolean ispay = false;
    //直播分类id
    String tag_id = "0";
    FlowLayout flowLayout;
    /**
     * Auth code from the intent; while non-empty, the next room-list answer is treated as a
     * deep-link match, after which it is reset to empty.
     */
    String authId = "";
    /**
     * Room password from the intent, never null after onCreate; it is cleared once a tap hands it
     * to LiveIntroActivity.
     */
    String password= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_main);
        isShowError = false;
        // getStringExtra returns null after the plain start, so authId can be null here; the later
        // TextUtils.isEmpty checks treat null as empty.
        authId = getIntent().getStringExtra("authId");
        password=getIntent().getStringExtra("password");
        if (password==null){
            password="";
        }
        // Registration is guarded because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // findView must run before initView and the requests, because the answer handlers touch
        // flowLayout, tvPush and rl_ad, and initView creates the adapter that the tag and room
        // handlers use.
        findView();
        initView();
        requestMyPermissions();
        // The tags answer sets tag_id and then triggers the first room list, so the list itself is
        // not requested here.
        doRequestTagas();
        doRequestAd();
        doRequestRepaly();
    }

    /**
     * Asks for the banner of the live_list entry; the answer goes to setAd.
     */
    public void doRequestAd() {
        RequestParams params = new RequestParams();
        params.put("entry", "live_list");
        sendRequest(getRequestUrl(UrlConstants.GET_ACTIVITY_PIC), params);
    }

    /**
     * Asks for the live permissions up front only if any is missing; a denial reaches
     * onPermissionsDenied with REQUEST_LIVE.
     */
    private void requestMyPermissions() {
        if (!EasyPermissions.hasPermissions(this, permissionManifest)) {
            EasyPermissions.requestPermissions(this, getString(R.string.live_authority), REQUEST_LIVE, permissionManifest);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a visible share overlay and consumes the key; otherwise default
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (liveShareDialog != null && liveShareDialog.getVisibility() == View.VISIBLE) {
                liveShareDialog.setVisibility(View.GONE);
                return true;
            }


        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen refreshes user data and role, and resets paging to the first
        // page.
        doRequestUserData();
        currentPage = 1;
        // A pending auth code takes priority, and its search replaces the normal list load for
        // this resume.
        if (!TextUtils.isEmpty(authId)) {
            doRequestRoomListByAuto(authId);
        } else {
            // Clearing the rows before the reload keeps stale rooms from showing while the new
            // first page loads.
            if (liveMainAdapter != null) {
                if (liveMainAdapter.getDatas() != null) {
                    liveMainAdapter.getDatas().clear();
                }
                liveMainAdapter.notifyDataSetChanged();
            }

            // On the first resume isFirstEnter is still true, so the list load is left to the tags
            // answer; later resumes reload directly.
            if (!isFirstEnter) {
                doRequestRoomList();
            }
        }

        // The role lookup needs a token, so without one live_auth keeps its default of 0.
        if (!TextUtils.isEmpty(LoginUtils.getToken(this))) {
            doRequestRole(LoginUtils.getToken(this));
        }
    }

    ImageView ad_image;
    RelativeLayout rl_ad;
    @Override
    protected boolean showTitleBar() {
        return false;
    }

    /**
     * Spaces the two grid columns by padding each item view. The left column (span 0) gets 16dp
     * outside and 5dp inside, the right column (span 1) 5dp inside and 16dp outside, and both get
     * 11dp on top. outRect is never changed, so the spacing comes only from the item padding.
     */
    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only grid items carry a span index; views with other layout params are left
                // untouched.
                if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
                    GridLayoutManager.LayoutParams param = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                    if (param.getSpanIndex() == 0) {
                        LogUtils.i("hrx", "---<<1");

                        view.setPadding(DensityUtil.dp2px(16), DensityUtil.dp2px(11), DensityUtil.dp2px(5), DensityUtil.dp2px(0));
                    } else if (param.getSpanIndex() == 1) {
                        LogUtils.i("hrx", "---<<2");
                        view.setPadding(DensityUtil.dp2px(5), DensityUtil.dp2px(11), DensityUtil.dp2px(16), DensityUtil.dp2px(0));
                    }
                }
            }
        };
    }

    /**
     * Runs on the main thread because it builds a dialog. The static flag marks that the
     * next-class prompt has been handled, and the two course answers fill the new dialog when they
     * arrive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NearClassEvent nearClassEvent) {
        CacheUtils.HASSHOWNEXTCLASS = true;
        nextClassDialog = new ShowNextClassDialog(this);
        doRequestNextCourse(nearClassEvent.courseId);
        doRequestOtherCourse(nearClassEvent.courseId);
    }

    /**
     * The answer goes to the GET_NEXT_COURSE branch, which passes the next course to
     * nextClassDialog.initNextStudy.
     */
    private void doRequestNextCourse(int courseId) {
        RequestParams params = new RequestParams();
        params.put("course_user_id", courseId);
        sendRequest(getRequestUrl(UrlConstants.GET_NEXT_COURSE), params);
    }

    /**
     * The answer goes to the GET_OTHER_COURSE branch, which fills the dialog only when the list is
     * non-empty.
     */
    private void doRequestOtherCourse(int courseId) {
        RequestParams params = new RequestParams();
        params.put("course_user_id", courseId);
        sendRequest(getRequestUrl(UrlConstants.GET_OTHER_COURSE), params);
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        currentPage = 1;
        liveMainAdapter.getDatas().clear();
        liveMainAdapter.notifyDataSetChanged();
        doRequestUserData();
        doRequestRoomList();
        doRequestAd();
        doRequestRepaly();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Two spans; the item decoration handles span index 0 and 1 only.
        return new GridLayoutManager(this, 2);
    }

    public LiveMainActivity() {
    }

    @Override
    public void performRefresh() {
        if (refreshLayout == null || emptyLayout == null) {
            return;
        }
        emptyLayout.setOnRefreshListener(() -> {
            // 刷新数据
            currentPage = 1;
            liveMainAdapter.getDatas().clear();
            liveMainAdapter.notifyDataSetChanged();
            VCProgressDialog.show(this, "");
            doRequestUserData();
            doRequestRoomList();
            doRequestAd();
        });
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        doRequestRoomList();
    }

    /**
     * Tags for the room_list scene; the answer builds the tag row and, on first entry, starts the
     * first room load.
     */
    public void doRequestTagas() {
        RequestParams params = new RequestParams();
        params.put("scene", "room_list");
        sendRequest(getRequestUrl(UrlConstants.GET_LIVE_TAGS), params);

    }

    /**
     * The answer sets live_auth and caches the role flags in preferences.
     */
    public void doRequestRole(String token) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        sendRequest(getRequestUrl(UrlConstants.GET_ROLE_TYPE), params);
    }

    private void initView() {
        liveMainAdapter = new LiveRoomAdapter(this);
        setListAdapter(liveMainAdapter);
        // The 16dp left and 5dp right padding of the list pairs with the per-column item padding
        // from getItemDecoration.
        recyclerView.setPadding(DensityUtil.dp2px(16), DensityUtil.dp2px(16), DensityUtil.dp2px(5), 0);
        liveMainAdapter.setOnClickListener(new LiveRoomAdapter.OnClickListener() {
            @Override
            public void onClick(View view, boolean isPassword, String authCode, RoomListInfo.DataBean.ListBean bean) {
                EventUtil.onEvent("进入直播详情页");
                initBasePayInfo(bean);
                // isFastClick also records this tap's time, so a burst keeps being rejected as
                // long as each gap stays under FAST_CLICK_DELAY_TIME.
                if(isFastClick()){
                    LogUtils.i("hrx", "--"+"两次点击间隔不能少于2s"+"--");
                    return;
                }

                // The user's own room resumes broadcasting only once its appointment has come.
                // appoint_time is in seconds and is multiplied by 1000 for the millisecond clock,
                // so appoint_time 100 is compared against 100000 ms.
                if(null != bean&&bean.is_self){
                    if(bean.getAppoint_time() * 1000 > System.currentTimeMillis()){
                        ToastUtil.showToast(LiveMainActivity.this, "未到预约时间不能开播");
                    }else{
                        doRequestRecoverLive();
                    }

                }else{
                // Other rooms open the intro screen; the two calls differ only in the mode
                // argument, 0 when the status is wait and 1 for any other status.
                if (bean.live_status.equals("wait")){
                    LiveIntroActivity.start(LiveMainActivity.this, bean.getRoom_id(),
                            bean.getBack_pic(),basePayInfo,bean.getPic(),bean.getUsername(),bean.getHead_img(),  bean.is_pay,bean.subscribe_num, String.valueOf(bean.getUser_id()), bean.getUser_id(), bean.getPrice(), bean.getLive_status(), bean.getAppoint_time(), bean.getStop_time(), 0, bean.getVideo_url(), isPassword, password,bean.getAppoint_order_id(),bean);
                    // The password is handed over once; later taps pass an empty string.
                    password="";
                } else {
                    LiveIntroActivity.start(LiveMainActivity.this, bean.getRoom_id(),
                            bean.getBack_pic(),basePayInfo,bean.getPic(),bean.getUsername(),bean.getHead_img(),  bean.is_pay,bean.subscribe_num, String.valueOf(bean.getUser_id()), bean.getUser_id(), bean.getPrice(), bean.getLive_status(), bean.getAppoint_time(), bean.getStop_time(), 1, bean.getVideo_url(), isPassword, password,bean.getAppoint_order_id(),bean);
                    password="";
                }}
            }

            @Override
            public void onShare(RoomListInfo.DataBean.ListBean bean) {
                // The bean is kept because, when storage must be granted first,
                // onPermissionsGranted shows the share overlay from mListBean.
                mListBean = bean;
                requestPermissions(bean);
            }
        });

        // Called after the adapter exists, because the retry listener clears adapter rows.
        performRefresh();
    }

    /**
     * Room chosen for sharing, read back after storage permission is granted.
     */
    public RoomListInfo.DataBean.ListBean mListBean;

    /**
     * Copies the row into basePayInfo, with empty strings for a missing image or title, and into
     * the loose fields below; a null bean leaves all of them unchanged.
     */
    public void initBasePayInfo(RoomListInfo.DataBean.ListBean bean) {
        if(null != bean){
            basePayInfo.id = bean.getProduct_item_id();
            basePayInfo.image = bean.getBack_pic()==null?"":bean.getBack_pic();
            basePayInfo.price = String.valueOf(bean.getPrice());
            basePayInfo.title = bean.getLive_title()!=null?bean.getLive_title():"";
            pic = bean.getBack_pic();
            name = bean.getUsername();
            head = bean.getHead_img();
            ispay=bean.is_pay;
            num=bean.subscribe_num;
            pushUser=String.valueOf(bean.getUser_id());
            userid = bean.getUser_id();
            price = bean.getPrice();
            live_status = bean.getLive_status();
            appoint_time = bean.getAppoint_time();
            stop_time = bean.getStop_time();
            videUrl = bean.getVideo_url();
        }

    }
    String pushUser;
    String pic;
    String name;
    String head;
    int userid;

    /**
     * Page 1 replaces the adapter rows and any later page appends, so currentPage must already be
     * set when the answer arrives.
     */
    private void initData(List<RoomListInfo.DataBean.ListBean> listBeanList) {
        if (currentPage != 1) {
            liveMainAdapter.addList(listBeanList);
        } else {
            liveMainAdapter.setList(listBeanList);
        }
    }

    /**
     * The answer stores the invite_user QR code under INVITE_CODE in preferences.
     */
    public void doRequestQrCode() {
        RequestParams params = new RequestParams();
        params.put("action", "invite_user");
        sendRequest(getRequestUrl(UrlConstants.GET_QRCODE), params);
    }

    /**
     * Sends the typed text as search_name instead of tag_id, then empties the box; the answer
     * takes the ordinary room-list path.
     */
    private void doSearch() {
        String searchName = searchEt.getText().toString();
        RequestParams params = getLoadMoreRequestParams();
        params.put("search_name", searchName);
        sendRequest(getRequestUrl(UrlConstants.GET_ROOM_LIST), params);
        searchEt.setText("");
    }

    ImageView im_drmp;

    /**
     * Binds the views and their listeners; the search box reacts only to the keyboard's search
     * action.
     */
    private void findView() {
        liveShareDialog = findViewById(R.id.dialogs);
        tvPush = findViewById(R.id.tv_push);
        im_drmp = findViewById(R.id.im_drmp);
        flowLayout = findViewById(R.id.flow_layout);
        tvPush.setOnClickListener(this);
        ad_image = findViewById(R.id.ad_image);
        rl_ad = findViewById(R.id.rl_ad);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.rl_top).setOnClickListener(this);
        im_drmp.setOnClickListener(this);
        searchEt = findViewById(R.id.et_search);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    // A search restarts at page 1 and drops the current rows, so the answer
                    // replaces them.
                    currentPage = 1;
                    if (liveMainAdapter != null) {
                        liveMainAdapter.getDatas().clear();
                    }
                    doSearch();
                }
                // Returning false lets the editor apply its default handling as well.
                return false;
            }
        });
        KeyboardUtils.hideKeyboard(searchEt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_push:
                // Creating a live needs a login. With one, live_auth from the role answer chooses
                // between the create screen (1) and the institution application web page (any
                // other value, including 0 before the role answers).
                if (LoginUtils.getInstance().isLogin()) {
                    if (live_auth == 1) {
                        EventUtil.onEvent("直播列表进入创建直播");
                        CreateLiveActivity.start(LiveMainActivity.this);
                    } else {
                        enterWebActivityByclass();
                    }
                } else {
                    startActivity(LoginActivity.actionToView(this, true));
                }
                break;
            case R.id.rl_top:
                showAskDialog();
                break;
            case R.id.im_drmp:
                // Opens the mall page; the missing break is harmless because default only breaks.
                enterGoodsWebActivity();
            default:
                break;
        }
    }
    /**
     * Opens the institution-apply-status page built from the cached h5_url and the token; if
     * either is empty, the tap does nothing.
     */
    public void enterWebActivityByclass() {
        String token = LoginUtils.getToken(this);
        if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(),"h5_url")) && !TextUtils.isEmpty(token)) {
            String url = UrlConstants.getCommtUrl(PreferencesUtils.getString(App.getContext(), "h5_url"), "institution-apply-status", token);
            Intent intent = WebFullActivity.actionToView(this, url, "", true);
            startActivity(intent);
        }
    }
    /**
     * Opens the mall page from the cached live_url and the token, and also does nothing when
     * either is missing.
     */
    public void enterGoodsWebActivity() {
        String token = LoginUtils.getToken(this);
        if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(),"live_url")) && !TextUtils.isEmpty(token)) {
            String url = UrlConstants.getMallUrl(PreferencesUtils.getString(App.getContext(), "live_url"), LoginUtils.getToken(this));
            Intent intent = WebFullActivity.actionToView(this, url, "", true);
            startActivity(intent);
        }
    }

    /**
     * Plain list load for the selected tag; tag_id is "0" until the tags answer picks the first
     * tag.
     */
    public void doRequestRoomList() {
        RequestParams params = getLoadMoreRequestParams();
        params.put("tag_id", tag_id);
        sendRequest(getRequestUrl(UrlConstants.GET_ROOM_LIST), params);
    }

    /**
     * Takes no parameters; the answer hands the replay list to the adapter.
     */
    public void doRequestRepaly() {
        sendRequest(getRequestUrl(UrlConstants.HOME_v2_GET_REPLAY_LIST),null);
    }

    /**
     * Puts the code in the search box so the user sees it, then searches by it with the paging
     * params and without tag_id.
     */
    public void doRequestRoomListByAuto(String authId) {
        if (searchEt != null) {
            searchEt.setText(authId);
        }
        RequestParams params = getLoadMoreRequestParams();
        params.put("search_name", authId);
        sendRequest(getRequestUrl(UrlConstants.GET_ROOM_LIST), params);
    }

    @Override
    public void onRequestSuccess(String url, String msg, Object... com) {
        super.onRequestSuccess(url, msg, com);
        if (getRequestUrl(UrlConstants.GET_ROOM_LIST).equals(url)) {
            // The progress dialog and the swipe spinner stop before parsing, so they also stop for
            // empty answers.
            VCProgressDialog.dismiss();
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            RoomListInfo roomInfo = JsonUtils.toBean(msg, RoomListInfo.class);
            // Only a non-empty list counts as data; total drives paging in completeLoad.
            if (roomInfo != null && roomInfo.getData() != null && roomInfo.getData().getList() != null && roomInfo.getData().getList().size() > 0) {
                total = roomInfo.getData().getTotal_count();
                initData(roomInfo.getData().getList());
                completeLoad(total, LIST_SUCCESS, "");
                // With a pending auth code the first row is the searched room, and it is opened at
                // once with the same rules as the tap handler.
                if (!TextUtils.isEmpty(authId)) {
                    RoomListInfo.DataBean.ListBean listBean = roomInfo.getData().getList().get(0);
                    if (listBean != null) {
                        if (listBean.is_self) {
                            if (listBean.getAppoint_time() * 1000 > System.currentTimeMillis()) {
                                ToastUtil.showToast(LiveMainActivity.this, "未到预约时间不能开播");
                            } else {
                                doRequestRecoverLive();
                            }
                        } else {

                            // basePayInfo is filled here without initBasePayInfo, so loose fields
                            // such as price and pic keep their earlier values.
                            basePayInfo.id = listBean.getProduct_item_id();
                            basePayInfo.image = listBean.getBack_pic() == null ? "" : listBean.getBack_pic();
                            basePayInfo.price = String.valueOf(listBean.getPrice());
                            basePayInfo.title = listBean.getLive_title() == null ? "" : listBean.getLive_title();
                            if (listBean.live_status.equals("wait")) {
                                LiveIntroActivity.start(LiveMainActivity.this, listBean.getRoom_id(),
                                        listBean.getBack_pic(), basePayInfo, listBean.getPic(), listBean.getUsername(), listBean.getHead_img(), listBean.is_pay,listBean.subscribe_num, String.valueOf(listBean.getUser_id()), listBean.getUser_id(), listBean.getPrice(), listBean.getLive_status(), listBean.getAppoint_time(), listBean.getStop_time(), 0, listBean.getVideo_url(), listBean.isPassword(),password,listBean.getAppoint_order_id(),listBean);
                                // With a password entry the list closes after starting the intro,
                                // so back does not return here.
                                if (!TextUtils.isEmpty(password)){
                                    finish();
                                }

                            } else {
                                LiveIntroActivity.start(LiveMainActivity.this, listBean.getRoom_id(),
                                        listBean.getBack_pic(), basePayInfo, listBean.getPic(), listBean.getUsername(), listBean.getHead_img(), listBean.is_pay,listBean.subscribe_num, String.valueOf(listBean.getUser_id()), listBean.getUser_id(), listBean.getPrice(), listBean.getLive_status(), listBean.getAppoint_time(), listBean.getStop_time(), 1, listBean.getVideo_url(), listBean.isPassword(),password,listBean.getAppoint_order_id(),listBean);
                                if (!TextUtils.isEmpty(password)){
                                    finish();
                                }
                            }

                        }

                    } else {
                        // A null first row falls back to an ordinary list load; authId is cleared
                        // below, so that answer is handled as a normal page.
                        doRequestRoomList();
                    }
                } else {
                    // Without a code, leftover text from a search or from doRequestRoomListByAuto
                    // is cleared.
                    if (searchEt != null) {
                        searchEt.setText("");
                    }
                }

                // The code is consumed by the first room-list answer on both the data and the
                // empty branch, so it opens at most one room.
                authId = "";
                emptyLayout.setVisibility(View.GONE);
            } else {
                authId = "";
                if (liveMainAdapter != null) {
                    completeRefresh();
                    liveMainAdapter.notifyDataSetChanged();
                    if (liveMainAdapter.getDatas() == null || liveMainAdapter.getDatas().size() == 0) {
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                }
                // An empty answer also closes the keyboard left open by a search.
                KeyboardUtils.hideKeyboard(searchEt);
            }

        } else if (getRequestUrl(UrlConstants.HOME_v2_GET_REPLAY_LIST).equals(url)) {
            ReplayInfo replayInfo = JsonUtils.toBean(msg, ReplayInfo.class);
            // A null replay list leaves the adapter's previous replays in place.
            if (replayInfo!=null&&replayInfo.getData() != null) {
                if (replayInfo.getData().getReplay_list()!=null) {
                    liveMainAdapter.setReplayListBeans(replayInfo.getData().getReplay_list());
                }
            }
        } else if (getRequestUrl(UrlConstants.GET_ROLE_TYPE).equals(url)) {
            // The role answer updates live_auth for tv_push and caches the role flags, the
            // download QR, the replay-edit flag and the user's own id in preferences.
            RoleTypeInfo roleTypeInfo = JsonUtils.toBean(msg, RoleTypeInfo.class);
            if (roleTypeInfo != null && roleTypeInfo.getData() != null) {
                LoginUtils.setRoleType(this, roleTypeInfo.getData().getRole_type());
                live_auth = roleTypeInfo.getData().getLive_auth();

                if (roleTypeInfo.getData().getLive_auth() == 1) {

                    tvPush.setVisibility(View.VISIBLE);

                } else {
                    tvPush.setVisibility(View.VISIBLE);
                }
                LogUtils.i("hrx", "--" + "roleTypeInfo--" + roleTypeInfo.toString() + roleTypeInfo.getData().getLive_auth()+roleTypeInfo.getData().getAndroid_app_download_qr());
                PreferencesUtils.putInt(this, "live_auth", roleTypeInfo.getData().getLive_auth());
                PreferencesUtils.putString(this, "apk_img", roleTypeInfo.getData().getAndroid_app_download_qr());
                PreferencesUtils.putBoolean(this, "live_replay_edit", roleTypeInfo.getData().isLive_replay_edit());
                PreferencesUtils.putInt(this, "self_user_id", roleTypeInfo.getData().getSelf_user_id());
            }
        } else if (getRequestUrl(UrlConstants.RECOVER_LIVE).equals(url)) {
            // A resumed broadcast needs back_pic, push url and room id all non-empty; otherwise
            // the server message, if any, is shown. With all three present, the values are kept in
            // fields and the live permissions are checked before LivePushActivity starts.
            VCProgressDialog.dismiss();
            RoomEnterInfo enterInfo = JsonUtils.toBean(msg, RoomEnterInfo.class);
            if (enterInfo != null && enterInfo.getData() != null && enterInfo.getData().getRoom_info() != null) {
                if (!TextUtils.isEmpty(enterInfo.getData().getRoom_info().getBack_pic())
                        && !TextUtils.isEmpty(enterInfo.getData().getRoom_info().getPushUrl())
                        && !TextUtils.isEmpty(enterInfo.getData().getRoom_info().getRoom_id())) {
                    image = enterInfo.getData().getRoom_info().getBack_pic();
                    pushUrl = enterInfo.getData().getRoom_info().getPushUrl();
                    roomIdpush = enterInfo.getData().getRoom_info().getRoom_id();
                    num=enterInfo.getData().getRoom_info().subscribe_num;
                    userId=enterInfo.getData().getRoom_info().getUser_id();
                    channel_id= enterInfo.getData().getRoom_info().getChannel_id();
                    requestPermissionsLive(pushUrl, roomIdpush, image,num,userId,channel_id,enterInfo.getData().getRoom_info().getScreen_align());
                } else {
                    if (!TextUtils.isEmpty(enterInfo.getMsg())) {
                        ToastUtils.show(this, enterInfo.getMsg());
                    }
                }
            }

        }
        else if (getRequestUrl(UrlConstants.GET_USER_DATA).equals(url)) {
            UserDataInfo userDataInfo = JsonUtils.toBean(msg, UserDataInfo.class);
            if (userDataInfo != null && userDataInfo.getData() != null) {
                 if (userDataInfo.getData().getUser()!=null){
                     // competition_no is cached even when it is null; the name and picture
                     // overwrite the App values only when non-empty.
                     CacheUtils.competition_no=userDataInfo.getData().getUser().getCompetition_no();
                     Log.e("234", " CacheUtils.competition_no222222222222==="+CacheUtils.competition_no);
                     if (!TextUtils.isEmpty(userDataInfo.getData().getUser().getUsername())) {
                         App.getInstance().setUserName(userDataInfo.getData().getUser().getUsername());
                     }
                     if (!TextUtils.isEmpty(userDataInfo.getData().getUser().getPic())) {
                         App.getInstance().setHeaderUrl(userDataInfo.getData().getUser().getPic());
                     }

                }
                // The id comes from the nested user object, but only when the top-level user_id
                // string is also non-empty.
                if (!TextUtils.isEmpty(userDataInfo.getData().getUser_id()) && userDataInfo.getData().getUser() != null){
                    App.getInstance().setUserId(userDataInfo.getData().getUser().getUser_id() + "");
                }

            }

        } else if (getRequestUrl(UrlConstants.GET_QRCODE).equals(url)) {
            QrCodeInfo qrCodeInfo = JsonUtils.toBean(msg, QrCodeInfo.class);
            if (qrCodeInfo != null && qrCodeInfo.getData() != null) {
                List<QrCodeInfo.DataBean.ListBean> list = qrCodeInfo.getData().getList();
                if (list != null && list.size() > 0) {
                    // If several entries have type invite_user, the last one's code is the one
                    // kept.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getType().equals("invite_user")) {
                            PreferencesUtils.putString(this, "INVITE_CODE", list.get(i).getQr_code());
                        }
                    }
                }
            }
        } else if (getRequestUrl(UrlConstants.GET_LIVE_TAGS).equals(url)) {
            LiveTagsInfo liveTage = JsonUtils.toBean(msg, LiveTagsInfo.class);
            if (liveTage != null && liveTage.getData() != null
                    && liveTage.getData().getList() != null && liveTage.getData().getList().size() != 0) {
                // The tag row shows only with two or more tags; a single tag is hidden but still
                // becomes tag_id through initRecyerview. With no tags, tag_id stays "0".
                if (liveTage.getData().getList().size() > 1) {
                    flowLayout.setVisibility(View.VISIBLE);
                } else {
                    flowLayout.setVisibility(View.GONE);
                }

                initRecyerview(liveTage);
            } else {
                flowLayout.setVisibility(View.GONE);
            }
            // isFirstEnter is consumed only here. This is the single place the first room list is
            // loaded after tag_id has been set from the first tag; a deep entry's search stands in
            // for it, so the first answer opens the searched room.
            if (isFirstEnter) {
                isFirstEnter = false;
                if (TextUtils.isEmpty(authId)) {
                    doRequestRoomList();
                }
            }
        } else if (getRequestUrl(UrlConstants.GET_ACTIVITY_PIC).equals(url)) {
            ActivityAdPicInfo activityAdPicInfo = JsonUtils.toBean(msg, ActivityAdPicInfo.class);
            // The banner is set up only when the activity object is present; otherwise rl_ad keeps
            // its layout visibility.
            if (activityAdPicInfo != null && activityAdPicInfo.getData() != null && activityAdPicInfo.getData().getActivity() != null)
                setAd(activityAdPicInfo.getData().getActivity());
        } else if (getRequestUrl(UrlConstants.GET_NEXT_COURSE).equals(url)) {
            NexyClassInfo nexyClassInfo = JsonUtils.toBean(msg, NexyClassInfo.class);
            if (nexyClassInfo != null && nexyClassInfo.getData() != null && nexyClassInfo.getData().getNext_course() != null) {
                // Fills the dialog created by the last NearClassEvent.
                nextClassDialog.initNextStudy(nexyClassInfo.getData().getNext_course());
            }

        } else if (getRequestUrl(UrlConstants.GET_OTHER_COURSE).equals(url)) {
            OtherClassInco otherClassInco = JsonUtils.toBean(msg, OtherClassInco.class);
            if (otherClassInco != null && otherClassInco.getData() != null && otherClassInco.getData().getList() != null && otherClassInco.getData().getList().size() != 0) {
                nextClassDialog.initOtherStudy(otherClassInco.getData().getList());
            }
        }
    }

    /**
     * Shows the banner unless this exact picture was closed before. Closing stores the pic under
     * the key "ad_rul" plus the pic, so a picture closed once stays hidden, while a new picture
     * gets a new key and shows again.
     */
    private void setAd(ActivityAdPicInfo.DataBean.ActivityBean activityAdPicInfo) {

        String closedAdPic =PreferencesUtils.getString(LiveMainActivity.this,"ad_rul"+activityAdPicInfo.getPic());
        if (!TextUtils.isEmpty(closedAdPic)){
            return;
        }
        rl_ad.setVisibility(View.VISIBLE);
        // Glide's RoundedCorners takes a radius in pixels, so this is 10 px, not dp.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(10));

        Glide.with(LiveMainActivity.this)
                .load(activityAdPicInfo.getPic())
                .apply(requestOptions)
                .into(ad_image);
        ad_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner without an activity url ignores taps.
                if ( TextUtils.isEmpty(activityAdPicInfo.getActivity_url())){
                    return;
                }


                // getMallUrls combines the activity url with the token before the page opens full
                // screen.
                String url = UrlConstants.getMallUrls(activityAdPicInfo.getActivity_url(), LoginUtils.getToken(LiveMainActivity.this));

                Intent intent = WebFullActivity.actionToView(LiveMainActivity.this, url, "", true);
                startActivity(intent);

            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_ad.setVisibility(View.GONE);
                PreferencesUtils.putString(LiveMainActivity.this,"ad_rul"+activityAdPicInfo.getPic(),activityAdPicInfo.getPic());
            }
        });
    }

    String roomId;
    String roomIdpush;
    String pushUrl;
    String image;
    String userId;
    /**
     * True until the first tags answer; onResume skips the list load while it is true.
     */
    boolean isFirstEnter = true;


    /**
     * Stays 0 until the role answer arrives; 1 allows creating a live.
     */
    private int live_auth;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded registration in onCreate, so no events reach a destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Label views in tag order, so index i holds the label for tag i, whose view id is also i.
     */
    List<TextView> textViewList = new ArrayList<>();

    /**
     * Uses the first tag as tag_id and marks it chosen, then adds one label per tag to the flow
     * layout in list order.
     */
    private void initRecyerview(LiveTagsInfo liveTagsInfo) {
        List<LiveTagsInfo.DataBean.ListBean> tags = liveTagsInfo.getData().getList();

        int length = tags.size();//数据长度
        if (length > 0) {
            tag_id = tags.get(0).getId() + "";
        }
        textViewList = new ArrayList<>();
        tags.get(0).setIschose(true);
        for (int i = 0; i < length; i++) {
            LiveTagsInfo.DataBean.ListBean title = tags.get(i);
            addLabel(flowLayout, i, title, tags);
        }

    }

    /**
     * id is the tag's index and also the view id, and the click handler compares it with list
     * indexes to move the chosen mark. Example: with tags A, B, C, a tap on B (id 1) marks only B
     * as chosen, repaints through changeTextDefault(1), sets tag_id to B's id and reloads page 1.
     */
    private void addLabel(FlowLayout flowLayout, final int id, LiveTagsInfo.DataBean.ListBean title, List<LiveTagsInfo.DataBean.ListBean> list) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(this);
        textViewList.add(textView);
        textView.setId(id);
        // Margins and padding are converted from dp, except the top margin of 5, which is raw
        // pixels.
        params.rightMargin = DensityUtils.dip2px(this, 20);
        params.topMargin = 5;
        params.bottomMargin = DensityUtils.dip2px(this, 10);
        textView.setLayoutParams(params);

        textView.setPadding(DensityUtils.dip2px(this, 14), DensityUtils.dip2px(this, 4), DensityUtils.dip2px(this, 14), DensityUtils.dip2px(this, 4));

        // Starting colors follow the chosen flag, which initRecyerview sets only on the first tag.
        if (title.isIschose()) {
            textView.setBackgroundResource(R.drawable.bg_ff332a_14);
            textView.setTextColor(getResources().getColor(R.color.color_ffff170d));
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_151515));
            textView.setBackgroundResource(R.drawable.bg_f7f8f9_14);
        }
        textView.setOnClickListener(v -> {
            for (int i = 0; i < list.size(); i++) {
                if (id == i) {
                    list.get(i).setIschose(true);
                } else {
                    list.get(i).setIschose(false);
                }
            }
            changeTextDefault(id);

            tag_id = title.getId() + "";
            // The progress dialog is closed by the room-list success or failure handler.
            VCProgressDialog.show(this, "");
            currentPage = 1;
            liveMainAdapter.getDatas().clear();
            liveMainAdapter.notifyDataSetChanged();
            doRequestRoomList();

        });
        // setTextSize with one argument takes sp units.
        textView.setTextSize(12);
        textView.setText(title.getTitle());
        flowLayout.addView(textView);
    }


    /**
     * Repaints every label, red for the one at index id and grey for the rest; relies on
     * textViewList order matching the tag list.
     */
    private void changeTextDefault(int id) {
        int length = textViewList.size();
        for (int i = 0; i < length; i++) {
            TextView textView = textViewList.get(i);
            if (i == id) {
                textView.setBackgroundResource(R.drawable.bg_ff332a_14);
                textView.setTextColor(getResources().getColor(R.color.color_ffff170d));
            } else {
                textView.setTextColor(getResources().getColor(R.color.color_151515));
                textView.setBackgroundResource(R.drawable.bg_f7f8f9_14);
            }

        }
    }

    String live_status;
    long appoint_time;
    long stop_time;
    String videUrl;
    int num;
    RoomDialog roomDialog;

    @Override
    public void onRequestFailure(String url, int errno, String strMsg, String response, Object... com) {
        super.onRequestFailure(url, errno, strMsg, response, com);
        VCProgressDialog.dismiss();

        // A failed room list shows the empty layout on a white background and reports no data to
        // the base class.
        if (getRequestUrl(UrlConstants.GET_ROOM_LIST).equals(url)) {
            if (liveMainAdapter != null) {
                emptyLayout.setVisibility(View.VISIBLE);
                completeLoad(0, LIST_NO_DATA, "");

                FrameLayout empLayout = emptyLayout.getParentLayout();
                if (empLayout != null) {
                    empLayout.setBackgroundColor(getResources().getColor(R.color.white));
                }
                liveMainAdapter.notifyDataSetChanged();
            }
        } else if (getRequestUrl(UrlConstants.GET_PULL_URL).equals(url)) {
            // Pull-url failures are parsed from response rather than strMsg, close an open room
            // dialog and show the server message.
            BaseResult baseResult = JsonUtils.toBean(response, BaseResult.class);
            if (baseResult != null && !TextUtils.isEmpty(baseResult.getMsg())) {
                if (roomDialog != null && roomDialog.isShowing()) {
                    roomDialog.dismiss();
                }
                ToastUtils.show(this, baseResult.getMsg());
            }
        }else if (getRequestUrl(UrlConstants.RECOVER_LIVE).equals(url)) {
            BaseResult baseResult = JsonUtils.toBean(response, BaseResult.class);
            if (baseResult != null && !TextUtils.isEmpty(baseResult.getMsg())) {
                // A recover-live failure shows its message only for this one result code; any
                // other code stays silent.
                if (baseResult.getResult()==60418){
                    ToastUtils.show(this, baseResult.getMsg());
                }

            }
        } else if (getRequestUrl(UrlConstants.GET_LIVE_TAGS).equals(url)) {
            // When the tags fail, the room list still loads, with tag_id still "0".
            doRequestRoomList();
        }
    }

    public void doRequestUserData() {
        // The answer updates the cached user name, picture, id and competition number.
        sendRequest(getRequestUrl(UrlConstants.GET_USER_DATA), null);
    }

    AskDialog askDialog;

    /**
     * Any exception while creating or showing the dialog is caught and dropped, which leaves the
     * screen without it.
     */
    public void showAskDialog() {
        try {
            askDialog = new AskDialog(this);
            askDialog.createDialog();
            askDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Closes the keyboard first. The overlay becomes visible even when bean is null, and then
     * shows whatever it held before.
     */
    public void showShare(RoomListInfo.DataBean.ListBean bean) {
        KeyboardUtils.hideKeyboard(searchEt);
        if (bean != null) {
            liveShareDialog.initView(bean);
        }
        liveShareDialog.setVisibility(View.VISIBLE);
    }

    private long lastClickTime;
    /**
     * Minimum gap in milliseconds between accepted room taps.
     */
    private final int FAST_CLICK_DELAY_TIME = 500;

    /**
     * Permissions for pushing a live stream; the start-up request and requestPermissionsLive both
     * check the full set.
     */
    private final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };



    /**
     * Returns true when this call comes less than 500 ms after the previous one. Example: calls at
     * 1000, 1300 and 1900 ms, with no earlier call, give false, then true (300 ms gap), then false
     * (600 ms gap), since every call stores its own time.
     */
    public boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick;
        if (currentTime - lastClickTime < FAST_CLICK_DELAY_TIME) {
            isClick = true;
        } else {
            isClick = false;
        }
        lastClickTime = currentTime;
        return isClick;
    }
    /**
     * Storage-only set for saving the share image.
     */
    private String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @AfterPermissionGranted(REQUEST_CODE_STORAGE_PERMISSIONS)
    public void requestPermissions(RoomListInfo.DataBean.ListBean bean) {
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (bean != null) {
                showShare(bean);
            }

        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.get_live_img_authority),
                    REQUEST_CODE_STORAGE_PERMISSIONS, perms);
        }
    }
    @AfterPermissionGranted(REQUEST_LIVE)
    public void requestPermissionsLive(String pushUrl,String roomIdpush,String image,int num,String userid,String channel_id,String align) {
        if (EasyPermissions.hasPermissions(this, permissionManifest)) {
            LivePushActivity.start(this, pushUrl,roomIdpush,image, num,channel_id,align);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.live_authority), REQUEST_LIVE, permissionManifest);
        }
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.w("onPermissionsGranted==>");
        // Only the share path resumes here; the bean comes from the last onShare.
        if (REQUEST_CODE_STORAGE_PERMISSIONS == requestCode) {
            if (mListBean != null) {
                showShare(mListBean);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The storage dialog appears whenever storage is still missing, whatever the request code.
        // The live dialog appears only for REQUEST_LIVE with any permission still missing. Both
        // dialogs lead to the app settings.
        if (!EasyPermissions.hasPermissions(this, this.perms)) {
            DialogUtils.dialogBuilder(this, getString(R.string.apply_permissions),
                    getString(R.string.get_live_img_settings, getString(R.string.app_name)),
                    getString(R.string.go_to_set), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(LiveMainActivity.this);
                        }
                    }, getString(R.string.cancel), null);
        }
        if (requestCode==REQUEST_LIVE){
            if (!EasyPermissions.hasPermissions(this, permissionManifest)) {
                DialogUtils.dialogBuilder(this, getString(R.string.apply_permissions),
                        getString(R.string.live_open_settings, getString(R.string.app_name)),
                        getString(R.string.go_to_set), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DeviceUtils.startAppSettings(LiveMainActivity.this);
                            }
                        }, getString(R.string.cancel), null);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Passes the result to EasyPermissions, which calls the granted or denied callback
            // above.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        } catch (Exception e) {
            // denial is handled in onPermissionsDenied, so nothing to do here
        }
    }
    /**
     * Created anew for each NearClassEvent and filled by the two course answers.
     */
    ShowNextClassDialog nextClassDialog;

    /**
     * Shows the progress dialog, which the RECOVER_LIVE success branch or the general failure
     * handler closes.
     */
    public void doRequestRecoverLive() {
        VCProgressDialog.show(LiveMainActivity.this,"");
        sendRequest(getRequestUrl(UrlConstants.RECOVER_LIVE),null);
    }
}
