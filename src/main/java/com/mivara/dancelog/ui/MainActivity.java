package com.mivara.dancelog.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.loopj.android.http.RequestParams;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseFragment;
import com.mivara.dancelog.base.BaseTakePhotoMainActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ChatInfo;
import com.mivara.dancelog.model.UploadImageInfo;
import com.mivara.dancelog.service.JumpToUtils;
import com.mivara.dancelog.ui.activity.SearchActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.device.SearchDeviceActivity;
import com.mivara.dancelog.ui.fragment.FindFragment;
import com.mivara.dancelog.ui.fragment.MainFragment;
import com.mivara.dancelog.ui.fragment.UserFragment;
import com.mivara.dancelog.ui.fragment.WebFragment;
import com.mivara.dancelog.ui.music.MusicMainFragment;
import com.mivara.dancelog.ui.train.TrainFragment;
import com.mivara.dancelog.utils.BuluthUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.SocketUtils;
import com.mivara.dancelog.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * The app's hub: the tab pages (home, discover, music, the shoe training when the device feature
 * is on, the H5 mall when the mall is open, and the H5 "mine") under a home title bar and above
 * the bottom tab bar. It also keeps the main chat socket, the shoe's background sync, and uploads
 * the photos the H5 tabs ask for (BaseTakePhotoMainActivity).
 *
 * actionToView(ctx, type) reopens it for what just happened elsewhere:
 * TYPE_GROUP training tab, TYPE_LOGOUT / TYPE_ROLE pages rebuilt for the new session on the home
 * tab, TYPE_USER_INFO "mine" reloaded, TYPE_EXIT the app closes.
 * actionToViewByWel(ctx, key, bundle) comes from the splash: "isLive" (push / deep link) and
 * "isBanner" (splash advert) are handed on to JumpToUtils.
 */
public class MainActivity extends BaseTakePhotoMainActivity {

    /** Shoe connection states shown by TrainFragment / TrainActivity. */
    public static final int BLUE_STATUS_scanning = 1;
    public static final int BLUE_STATUS_connecting = 2;
    public static final int BLUE_STATUS_connected = 3;
    public static final int BLUE_STATUS_data_updating = 4;
    public static final int BLUE_STATUS_data_updating_success = 5;
    public static final int BLUE_STATUS_start = 6;

    public static final int TYPE_GROUP = 1;
    public static final int TYPE_LOGOUT = 2;
    public static final int TYPE_USER_INFO = 3;
    public static final int TYPE_EXIT = 4;
    public static final int TYPE_ROLE = 5;

    private static final String EXTRA_TYPE = "type";

    private static final String TAB_HOME = "home";
    private static final String TAB_FIND = "find";
    private static final String TAB_MUSIC = "music";
    private static final String TAB_TRAIN = "train";
    private static final String TAB_MALL = "mall";
    private static final String TAB_MINE = "mine";

    private View mainBar;
    private View tabLine;
    private LinearLayout tabLayout;
    private final List<String> tabs = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private String currentTab;

    private BuluthUtils buluthUtils;
    private boolean isFrist = true;

    private Socket mSocket;
    private ChatReceiver chatReceiver;
    /** Token the pages were built with; a session reset with the same token rebuilds nothing. */
    private String pagesToken;

    public static Intent actionToView(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // An open main screen is reused and everything above it closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent actionToView(Context context, int type) {
        Intent intent = actionToView(context);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    /** From the splash: key "isLive" or "isBanner", with the bundle to act on (may be null). */
    public static Intent actionToViewByWel(Context context, String key, Bundle bundle) {
        Intent intent = actionToView(context);
        intent.putExtra(key, bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainBar = findViewById(R.id.layout_main_bar);
        tabLine = findViewById(R.id.view_main_tab_line);
        tabLayout = (LinearLayout) findViewById(R.id.layout_main_tab);
        findViewById(R.id.tv_main_search).setOnClickListener(v -> SearchActivity.actionToView(MainActivity.this));
        initTabs();
        pagesToken = LoginUtils.getToken(this);
        if (savedInstanceState == null) {
            selectTab(TAB_HOME);
        } else {
            // The FragmentManager restored the pages (the mall page gets its address back); show
            // the one that was in front.
            Fragment mall = findTabFragment(TAB_MALL);
            if (mall instanceof WebFragment) {
                ((WebFragment) mall).setUrl(getMallUrl());
            }
            String tab = savedInstanceState.getString("tab", TAB_HOME);
            selectTab(tabs.contains(tab) ? tab : TAB_HOME);
        }
        initBlue();
        handleIntent(getIntent(), true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab", currentTab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent, false);
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    /** fromCreate: the pages were just built, so a session change needs no rebuild. */
    private void handleIntent(Intent intent, boolean fromCreate) {
        if (intent == null) {
            return;
        }
        Bundle live = intent.getBundleExtra(JumpToUtils.isLive);
        if (live != null && !TextUtils.isEmpty(live.getString("jump_to"))) {
            JumpToUtils.openActivityBy(live, this);
        }
        Bundle banner = intent.getBundleExtra(JumpToUtils.isBanner);
        if (banner != null && banner.getSerializable(JumpToUtils.isBanner) != null) {
            JumpToUtils.openActivityByBanner(banner, this);
        }
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        // Handled once; a later recreation must not repeat it.
        intent.removeExtra(EXTRA_TYPE);
        intent.removeExtra(JumpToUtils.isLive);
        intent.removeExtra(JumpToUtils.isBanner);
        switch (type) {
            case TYPE_GROUP:
                if (tabs.contains(TAB_TRAIN)) {
                    selectTab(TAB_TRAIN);
                    TrainFragment train = (TrainFragment) findTabFragment(TAB_TRAIN);
                    if (train != null && train.getView() != null) {
                        train.updateUserData();
                    }
                }
                break;
            case TYPE_LOGOUT:
                resetTabs(false);
                break;
            case TYPE_ROLE:
                resetTabs(!fromCreate);
                break;
            case TYPE_USER_INFO:
                selectTab(TAB_MINE);
                UserFragment mine = (UserFragment) findTabFragment(TAB_MINE);
                if (mine != null && mine.getView() != null) {
                    mine.load();
                }
                break;
            case TYPE_EXIT:
                finish();
                break;
            default:
                break;
        }
    }

    //region 底部导航
    /** The tabs follow the server's switches: shoe training and mall only when turned on. */
    private void initTabs() {
        tabs.clear();
        tabs.add(TAB_HOME);
        tabs.add(TAB_FIND);
        tabs.add(TAB_MUSIC);
        if ("1".equals(PreferencesUtils.getString(this, "device_show_status"))) {
            tabs.add(TAB_TRAIN);
        }
        if (PreferencesUtils.getInt(this, "mall_status", 0) == 1) {
            tabs.add(TAB_MALL);
        }
        tabs.add(TAB_MINE);

        tabLayout.removeAllViews();
        tabViews.clear();
        for (final String tab : tabs) {
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(13);
            tv.setText(getTabTitle(tab));
            tv.setOnClickListener(v -> selectTab(tab));
            tabLayout.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            tabViews.add(tv);
        }
    }

    private String getTabTitle(String tab) {
        switch (tab) {
            case TAB_FIND:
                return getString(R.string.main_tab_find);
            case TAB_MUSIC:
                return getString(R.string.main_tab_music);
            case TAB_TRAIN:
                return getString(R.string.train);
            case TAB_MALL:
                return getString(R.string.main_tab_mall);
            case TAB_MINE:
                return getString(R.string.main_tab_mine);
            default:
                return getString(R.string.main_tab_home);
        }
    }

    private Fragment createTabFragment(String tab) {
        switch (tab) {
            case TAB_FIND:
                return FindFragment.newInstance();
            case TAB_MUSIC:
                return MusicMainFragment.newInstance();
            case TAB_TRAIN:
                return TrainFragment.newInstance(null, null);
            case TAB_MALL:
                WebFragment mall = WebFragment.newInstance(getString(R.string.main_tab_mall));
                mall.setUrl(getMallUrl());
                return mall;
            case TAB_MINE:
                return UserFragment.getInstance(true, getString(R.string.main_tab_mine));
            default:
                return MainFragment.newInstance();
        }
    }

    private String getMallUrl() {
        return UrlConstants.getMallUrls(PreferencesUtils.getString(this, "mall_url"), LoginUtils.getToken(this));
    }

    private Fragment findTabFragment(String tab) {
        return getSupportFragmentManager().findFragmentByTag(tab);
    }

    /** Pages are kept once created and only shown / hidden, so each keeps its state. */
    private void selectTab(String tab) {
        if (!tabs.contains(tab)) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (String t : tabs) {
            Fragment f = fm.findFragmentByTag(t);
            if (t.equals(tab)) {
                if (f == null) {
                    transaction.add(R.id.layout_main_content, createTabFragment(t), t);
                } else {
                    transaction.show(f);
                }
            } else if (f != null && !f.isHidden()) {
                transaction.hide(f);
            }
        }
        transaction.commitNowAllowingStateLoss();
        currentTab = tab;
        for (int i = 0; i < tabs.size(); i++) {
            boolean selected = tabs.get(i).equals(tab);
            tabViews.get(i).setSelected(selected);
            tabViews.get(i).setTextColor(getResources().getColor(selected ? R.color.colorPrimary : R.color.text_gray));
        }
        // The home page has its own title bar; the other pages bring their own headers.
        mainBar.setVisibility(TAB_HOME.equals(tab) ? View.VISIBLE : View.GONE);
    }

    /**
     * A new session (logout, visitor, new role): every page is built again, on the home tab. Unless
     * forced (new role), an unchanged token (a repeated "not logged in" answer) only selects home.
     */
    private void resetTabs(boolean force) {
        String token = LoginUtils.getToken(this);
        if (!force && TextUtils.equals(token, pagesToken)) {
            selectTab(TAB_HOME);
            return;
        }
        pagesToken = token;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            if (f.getTag() != null && f.getId() == R.id.layout_main_content) {
                transaction.remove(f);
            }
        }
        transaction.commitNowAllowingStateLoss();
        initTabs();
        selectTab(TAB_HOME);
    }

    /** Goods entries of the home page open the mall tab, or the mall page when the tab is off. */
    public void turnGoodFragment() {
        if (tabs.contains(TAB_MALL)) {
            selectTab(TAB_MALL);
            return;
        }
        String mallUrl = PreferencesUtils.getString(this, "mall_url");
        if (!TextUtils.isEmpty(mallUrl)) {
            startActivity(WebFullActivity.actionToView(this, UrlConstants.getMallUrls(mallUrl, LoginUtils.getToken(this)), "", true));
        }
    }

    public void turnMusicFragment() {
        selectTab(TAB_MUSIC);
    }

    /** An H5 tab opened a page of its own: the bottom bar goes away (show() brings it back). */
    public void hide() {
        tabLayout.setVisibility(View.GONE);
        tabLine.setVisibility(View.GONE);
    }

    public void show() {
        tabLayout.setVisibility(View.VISIBLE);
        tabLine.setVisibility(View.VISIBLE);
    }

    /** The home page is in front: its title bar with the search entry. */
    public void showMianToolbar() {
        if (TAB_HOME.equals(currentTab)) {
            mainBar.setVisibility(View.VISIBLE);
        }
    }

    /** After a refresh of the home page the title bar and the tabs are both shown again. */
    public void showToolbar() {
        showMianToolbar();
        show();
    }
    //endregion

    //region 智能舞鞋
    /** The shoe syncs in the background (every few minutes) while the device feature is on. */
    private void initBlue() {
        if (!"1".equals(PreferencesUtils.getString(this, "device_show_status"))) {
            return;
        }
        buluthUtils = new BuluthUtils(this);
        buluthUtils.setOnStartSynDataLister(new BuluthUtils.OnSynStartDataLister() {
            @Override
            public void startData(boolean isOnline) {
                updateBlueData(isOnline ? BLUE_STATUS_data_updating : BLUE_STATUS_scanning);
            }
        });
        buluthUtils.setOnSynDataLister(new BuluthUtils.OnSynDataLister() {
            @Override
            public void synData(float sumData, boolean isFirstEnter) {
                updateBlueData(BLUE_STATUS_data_updating_success);
                // A sync asked for by the user (or the first one) shows the new numbers at once.
                if (isFrist || isFirstEnter) {
                    isFrist = false;
                    TrainFragment train = (TrainFragment) findTabFragment(TAB_TRAIN);
                    if (train != null && train.getView() != null) {
                        train.updateUserData();
                    }
                }
            }
        });
    }

    private void updateBlueData(int status) {
        TrainFragment train = (TrainFragment) findTabFragment(TAB_TRAIN);
        if (train != null && train.getView() != null) {
            train.updateBlueUistatus(View.VISIBLE);
            train.updateBlueData(status);
        }
    }

    /** true: the next finished sync refreshes the training numbers. */
    public void setIsfrist(boolean isFrist) {
        this.isFrist = isFrist;
    }

    /** Syncs the shoe now (pull-to-refresh of the training page). */
    public void startScanBlue() {
        if (buluthUtils == null || !buluthUtils.isShowDevice()) {
            return;
        }
        updateBlueData(BLUE_STATUS_scanning);
        buluthUtils.startScanBlue();
    }

    public void gotoScanDevicesearh() {
        startActivity(SearchDeviceActivity.actionToView(this, 1));
    }
    //endregion

    //region 消息 socket
    /**
     * Connects the user's chat socket once the user is known. Incoming messages are broadcast as
     * "message" (ChatInfo), and "chat" broadcasts (ChatActivity without its own socket) are sent.
     */
    public void initSocket() {
        if (chatReceiver != null) {
            unregisterReceiver(chatReceiver);
            chatReceiver = null;
        }
        removeSocketListeners();
        mSocket = SocketUtils.getSocketMain();
        if (mSocket == null) {
            return;
        }
        mSocket.on(Socket.EVENT_CONNECT, onConnect);
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onDisconnect);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onDisconnect);
        SocketUtils.onMessage(mSocket, onMessage); // a socket already connected (a recreated screen) brings no onConnect
        mSocket.connect();
        chatReceiver = new ChatReceiver();
        registerReceiver(chatReceiver, new IntentFilter("chat"), Context.RECEIVER_NOT_EXPORTED);
    }

    private final Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(() -> {
                if (mSocket != null) {
                    SocketUtils.join(mSocket);
                    SocketUtils.onMessage(mSocket, onMessage);
                }
            });
        }
    };

    private final Emitter.Listener onMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (args == null || args.length == 0 || args[0] == null) {
                return;
            }
            runOnUiThread(() -> {
                ChatInfo chatInfo = JsonUtils.toBean(args[0].toString(), ChatInfo.class);
                if (chatInfo == null) {
                    return;
                }
                Intent intent = new Intent("message");
                intent.setPackage(getPackageName());
                intent.putExtra("msg", chatInfo);
                sendBroadcast(intent);
            });
        }
    };

    private final Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(() -> {
                if (mSocket != null && !isFinishing()) {
                    mSocket.connect();
                }
            });
        }
    };

    /** The socket is shared with other screens, so only this screen's listeners are removed. */
    private void removeSocketListeners() {
        if (mSocket != null) {
            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onDisconnect);
            mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onDisconnect);
            mSocket.off("chat", onMessage);
        }
    }

    class ChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("chat".equals(intent.getAction())) {
                SocketUtils.chat(mSocket, intent.getStringExtra("userId"), intent.getStringExtra("msg"));
            }
        }
    }
    //endregion

    //region H5 头像 / 简介图片
    /** A photo picked for the H5 "mine" or mall page: uploaded, then handed to that page. */
    @Override
    protected void onPhotoCallBack(int requestCode, String path) {
        super.onPhotoCallBack(requestCode, path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            RequestParams params = new RequestParams();
            params.put("image", new File(path));
            sendRequest(getRequestUrl(UrlConstants.UPLOAD_IMAGE), params, getString(R.string.upload_head_loading));
        } catch (Exception e) {
            LogUtils.e("upload photo failed: " + e.getMessage());
            ToastUtils.show(this, getString(R.string.upload_head_fail));
        }
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... data) {
        super.onRequestSuccess(url, response, data);
        if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(url)) {
            UploadImageInfo info = JsonUtils.toBean(response, UploadImageInfo.class);
            String imgUrl = info != null && info.getData() != null && info.getData().getImage() != null
                    ? info.getData().getImage().getUrl() : null;
            if (TextUtils.isEmpty(imgUrl)) {
                ToastUtils.show(this, getString(R.string.upload_head_fail));
                return;
            }
            // Cropped = avatar (user.dialog), uncropped = intro picture (user.introDialog).
            Fragment page = findTabFragment(currentTab);
            if (page instanceof UserFragment) {
                if (isNeedCrop) {
                    ((UserFragment) page).updateAvatar(imgUrl);
                } else {
                    ((UserFragment) page).udapteIntro(imgUrl);
                }
            } else if (page instanceof WebFragment) {
                if (isNeedCrop) {
                    ((WebFragment) page).updateAvatar(imgUrl);
                } else {
                    ((WebFragment) page).udapteIntro(imgUrl);
                }
            }
        }
    }

    @Override
    public void onRequestFailure(String url, int code, String msg, String response, Object... data) {
        super.onRequestFailure(url, code, msg, response, data);
        if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(url)) {
            ToastUtils.show(this, TextUtils.isEmpty(msg) ? getString(R.string.upload_head_fail) : msg);
        }
    }
    //endregion

    /** Back goes to the page in front first (BaseFragment closes the hub by default). */
    @Override
    public void onBackPressed() {
        Fragment page = currentTab == null ? null : findTabFragment(currentTab);
        if (page instanceof BaseFragment) {
            ((BaseFragment) page).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (buluthUtils != null) {
            buluthUtils.removetimer();
            buluthUtils = null;
        }
        if (chatReceiver != null) {
            unregisterReceiver(chatReceiver);
            chatReceiver = null;
        }
        removeSocketListeners();
        super.onDestroy();
    }
}
