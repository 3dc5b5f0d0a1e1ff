/*
 * Exercises WebFullActivity, and briefly WebActivity and MyWebActivity, as hosts of the app's H5
 * pages under Robolectric, backed by a local test server. Each test opens a page with open or
 * openWeb. It then drives the WebView's chrome and view clients directly, or calls the page's
 * JavaScript bridges (android, user, view, mine) through js. It checks the started Intent, the URL
 * last loaded into the WebView, toasts, dialogs, or data stored on the server. The web and page
 * fields hold the current activity and WebView for the steps of one test. Fixtures such as orders
 * and live rooms are edited through server.store(), so the order of those edits against bridge
 * calls matters.
 */
package com.mivara.dancelog.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.alive.LivePushActivity;
import com.mivara.dancelog.event.PaySuccessEvent;
import com.mivara.dancelog.model.Music;
import com.mivara.dancelog.model.VideoList;
import com.mivara.dancelog.ui.user.ChatActivity;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.CourseGroupWorkActivity;
import com.mivara.dancelog.ui.activity.GroupWorkActivity;
import com.mivara.dancelog.ui.activity.GroupWorkDetailActivity;
import com.mivara.dancelog.ui.activity.HomeworkActivity;
import com.mivara.dancelog.ui.activity.ImageWatchActivity;
import com.mivara.dancelog.ui.activity.KnowledgeDetailActivity;
import com.mivara.dancelog.ui.activity.LiveMainActivity;
import com.mivara.dancelog.ui.activity.MyWebActivity;
import com.mivara.dancelog.ui.activity.WatchHomeworkActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.WebActivity;
import com.mivara.dancelog.ui.device.SearchDeviceActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.music.PlayActivity;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.ui.video.VideoListActivity;
import com.mivara.dancelog.utils.FileUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.yalantis.ucrop.UCrop;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebFullActivityTest extends H5TestBase {

    /**
     * Set by open, or directly by tests that need another actionToView overload. Every later step
     * of the test works on this instance.
     */
    private WebFullActivity web;
    private WebView page;

    private String pageUrl(String path) {
        // The H5 bundle routes after "#/", so pageUrl("vote?id=7") gives the server base followed
        // by "h5/dist/#/vote?id=7".
        return server.baseUrl() + "h5/dist/#/" + path;
    }

    private void open(String token, String url) {
        configured(token);
        // This overload passes an empty title and true. The first test shows that this combination
        // hides the toolbar and takes the page's own title.
        web = openWeb(WebFullActivity.actionToView(app, url, "", true));
        page = webView(web.getWindow().getDecorView());
    }

    // ---- 1. open a page ----

    @Test
    public void opensPageWithoutToolbarAndTakesThePageTitle() {
        String url = pageUrl("vote?id=7");
        open("tok-lily-1001", url);

        assertEquals(View.GONE, web.getToolbar().getVisibility());
        // The last load is a script that reloads the page, not the page URL itself, even though
        // the page URL was loaded first.
        assertEquals("javascript:window.location.reload( true )", lastLoaded(page)); // after loading url
        // The user agent carries the app's marker, so pages can tell that they are running inside
        // the app.
        assertTrue(page.getSettings().getUserAgentString().contains("mivara/dancelog"));
        // the page reports its progress and title
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals("40%", ((TextView) web.findViewById(R.id.progress_text)).getText().toString());
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Vote for your team");
        assertEquals("Vote for your team", web.getTitle().toString());
        // the share button shows only on "dance_jump" pages
        assertEquals(View.GONE, web.findViewById(R.id.tv_share).getVisibility());
    }

    @Test
    public void givenTitleWinsAndDanceJumpPagesShowShare() {
        configured("tok-lily-1001");
        // This overload takes the visibility flag first and a real title. With false, the toolbar
        // shows, and the given title outlasts any title the page reports later.
        web = openWeb(WebFullActivity.actionToView(false, app, pageUrl("act?dance_jump=1"), "Summer camp"));
        page = webView(web.getWindow().getDecorView());
        assertEquals(View.VISIBLE, web.getToolbar().getVisibility());
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "other");
        assertEquals("Summer camp", web.getTitle().toString());
        // The share button appears because the URL carries dance_jump.
        assertEquals(View.VISIBLE, web.findViewById(R.id.tv_share).getVisibility());
    }

    @Test
    public void networkErrorShowsEmptyLayoutAndRetryReloads() {
        String url = pageUrl("mall");
        open("tok-lily-1001", url);
        View empty = web.findViewById(R.id.empty_view);

        // Code -1 is WebViewClient.ERROR_UNKNOWN, which is not treated as a network failure, so
        // the empty layout stays hidden. Code -2 (ERROR_HOST_LOOKUP) below is treated as one.
        shadowOf(page).getWebViewClient().onReceivedError(page, -1, "unknown", url); // not a network error
        assertEquals(View.GONE, empty.getVisibility());

        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "host lookup", url);
        // Idling the main looper lets any posted UI change run before the visibility checks.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, page.getVisibility());
        // "网络异常" reads "network error".
        assertEquals("网络异常", ((TextView) empty.findViewById(R.id.tv_error)).getText().toString());

        // A page start is reported before the retry click. The retry hides the empty layout, and
        // the WebView shows again only once onPageFinished is reported.
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        empty.findViewById(R.id.btn_refresh).performClick();
        assertEquals(View.GONE, empty.getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    // ---- 1. the in-app browser with a title bar (WebActivity) ----

    @Test
    public void webActivityShowsTitleBarAndReloadsAfterShoeSync() {
        configured("tok-lily-1001");
        String url = server.baseUrl() + "pages/help.html";
        ActivityController<WebActivity> controller =
                Robolectric.buildActivity(WebActivity.class, WebActivity.actionToView(app, url, null)).setup();
        WebActivity help = controller.get();
        WebView w = webView(help.getWindow().getDecorView());
        // Unlike WebFullActivity, WebActivity's last load is the URL itself, with no reload script
        // after it.
        assertEquals(url, lastLoaded(w));
        assertEquals(View.VISIBLE, help.getToolbar().getVisibility());
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, "帮助 / Help");
        assertEquals("帮助 / Help", help.getTitle().toString());

        // The "mine" bridge's device call opens device search with fromType 3.
        js(w, "mine", "device");
        assertEquals(3, started(SearchDeviceActivity.class).getIntExtra("fromType", 0));
        // The reload count taken here is the baseline. Extra "0" must leave it unchanged, and "1"
        // must raise it by exactly one.
        int reloads = shadowOf(w).getReloadInvocations();
        controller.newIntent(WebActivity.actionToView(app, "0"));
        assertEquals(reloads, shadowOf(w).getReloadInvocations());
        controller.newIntent(WebActivity.actionToView(app, "1")); // synced: the page shows the new data
        assertEquals(reloads + 1, shadowOf(w).getReloadInvocations());
    }

    @Test
    public void fullScreenPageLoadsTheUrlItIsStartedWith() {
        configured("tok-lily-1001");
        String url = server.baseUrl() + "pages/help.html";
        // start needs an Activity context, so a bare Activity is built only to call it.
        // nextStarted then gives the intent it launched.
        MyWebActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), url);
        MyWebActivity screen = launch(MyWebActivity.class, nextStarted());
        assertEquals(url, lastLoaded(webView(screen.getWindow().getDecorView())));
    }

    // ---- 2. Taobao / Tmall links ----

    private static PackageInfo pkg(String name) {
        // A PackageInfo that has only a package name is enough for the shadow package manager to
        // report the app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    @Test
    public void productLinkOpensTaobaoWhenInstalled() {
        // Taobao is installed before the page opens, because the hand-off happens as the page
        // loads.
        shadowOf(app.getPackageManager()).installPackage(pkg("com.taobao.taobao"));
        open("tok-lily-1001", pageUrl("goods?action_type=PRODUCT_URL&id=5566"));

        Intent taobao = nextStarted();
        assertEquals("com.taobao.tao.detail.activity.DetailActivity", taobao.getComponent().getClassName());
        // The id 5566 from the page URL becomes the id of the item address passed to Taobao, and
        // the web screen finishes.
        assertEquals("https://item.taobao.com/item.htm?id=5566", taobao.getDataString());
        assertTrue(web.isFinishing());
    }

    @Test
    public void shopLinkOpensTmallElseLoadsInThePage() {
        shadowOf(app.getPackageManager()).installPackage(pkg("com.tmall.wireless"));
        open("tok-lily-1001", pageUrl("shop?action_type=SHOP_URL&id=77"));
        // The shop id 77 from the page URL is placed into the Tmall address.
        assertEquals("tmall://page.tm/shop?shopId=77", nextStarted().getDataString());
        assertTrue(web.isFinishing());

        // Once Tmall is removed, a new activity with the same action_type loads the page URL
        // itself and stays open.
        shadowOf(app.getPackageManager()).deletePackage("com.tmall.wireless");
        String url = pageUrl("shop?action_type=SHOP_URL&id=78");
        web = openWeb(WebFullActivity.actionToView(app, url, "", true));
        assertEquals(url, lastLoaded(webView(web.getWindow().getDecorView())));
        assertFalse(web.isFinishing());
    }

    // ---- 3. jumps to native screens ----

    @Test
    public void pageJumpsOpenNativeScreens() throws Exception {
        open("tok-lily-1001", pageUrl("home"));
        // The first bridge argument names the target and the rest is its payload. showDialog
        // defaults to true here, so it must be present and false.
        js(page, "android", "go_to_group_buy_order_detail", "GB-1001");
        Intent i = started(GroupWorkDetailActivity.class);
        assertEquals("GB-1001", i.getStringExtra("id"));
        assertFalse(i.getBooleanExtra("showDialog", true));
        js(page, "android", "go_to_group_buy_course_detail", "12");
        assertEquals(12, started(CourseGroupWorkActivity.class).getIntExtra("group_id", 0));
        js(page, "android", "go_to_group_buy_course_list", "");
        started(GroupWorkActivity.class);
        // product_id and product_item_id map to the lessionId and litlteId extras, e.g. 21 and
        // 210.
        js(page, "android", "go_to_course_section", "{\"product_id\":21,\"product_item_id\":210}");
        i = started(CourseDetailActivity.class);
        assertEquals(21, i.getIntExtra("lessionId", 0));
        assertEquals(210, i.getIntExtra("litlteId", 0));
        js(page, "android", "articleKnowledge", "33");
        assertEquals("33", started(KnowledgeDetailActivity.class).getStringExtra("id"));
        js(page, "android", "dailyHomework");
        started(HomeworkActivity.class);
        js(page, "android", "checkHomework");
        started(WatchHomeworkActivity.class);
        js(page, "android", "innerJump", "{\"jump_to\":\"live\",\"anchor_id\":1003}");
        assertEquals("1003", started(LiveMainActivity.class).getStringExtra("authId"));
        js(page, "android", "innerJump", "{\"jump_to\":\"course\",\"course_id\":22}");
        i = started(CourseDetailActivity.class);
        assertEquals(22, i.getIntExtra("lessionId", 0));
        // innerJump courses are marked with searchForm "banner", the same as banner promotions.
        assertEquals("banner", i.getStringExtra("searchForm"));
        // The "view" bridge's finish closes the web screen.
        js(page, "view", "finish");
        assertTrue(web.isFinishing());
    }

    @Test
    public void courseJumpsWithinTwoSecondsAreIgnored() throws Exception {
        open("tok-lily-1001", pageUrl("home"));
        // The first call opens the course and sets litlteId from item_id 230.
        js(page, "android", "startCoursePage", "{\"id\":23,\"item_id\":230}");
        Intent i = started(CourseDetailActivity.class);
        assertEquals(230, i.getIntExtra("litlteId", 0));
        // Both calls fall within two seconds of the first. The second is dropped as a double tap,
        // and the empty one has no course, so the null check below covers both.
        js(page, "android", "startCoursePage", "{\"id\":24,\"item_id\":240}"); // a double tap
        js(page, "android", "startCoursePage", ""); // nothing to open
        assertNull(shadowOf(app).getNextStartedActivity());
        // 2100 ms is past the 2000 ms window, so id 24 now opens.
        Thread.sleep(2100);
        js(page, "android", "startCoursePage", "{\"id\":24,\"item_id\":240}");
        assertEquals(24, started(CourseDetailActivity.class).getIntExtra("lessionId", 0));
    }

    // ---- 4. music and video ----

    @Test
    public void playsMusicPickedOnThePage() {
        open("tok-lily-1001", pageUrl("music"));
        // Music 301 is looked up on the test server and replaces the player queue with exactly one
        // track.
        js(page, "android", "playMusic", 301);
        started(PlayActivity.class);
        List<Music> queue = AudioPlayer.get().getMusicList();
        assertEquals(1, queue.size());
        assertEquals("Cha-cha warm-up", queue.get(0).getName());
        assertEquals(server.baseUrl() + "media/cha-cha.mp3", queue.get(0).getUrl());
        // The track's JSON keeps status 1, the collected state for the signed-in user 1001.
        assertTrue(queue.get(0).getJson().contains("\"status\":1")); // Lily collected it
    }

    @Test
    @SuppressWarnings("unchecked")
    public void playsVideoAndUnknownItemOpensNothing() {
        open("tok-lily-1001", pageUrl("video"));
        // Id 999 has no item and starts nothing. The first started intent therefore belongs to id
        // 401.
        js(page, "android", "playVideo", 999);
        js(page, "android", "playVideo", 401);
        Intent i = started(VideoListActivity.class); // the first answer (no such item) opened nothing
        ArrayList<VideoList.VideoInfo> list = (ArrayList<VideoList.VideoInfo>) i.getSerializableExtra("list");
        assertEquals("Street dance basics", list.get(0).content);
        assertEquals(server.baseUrl() + "media/street-basics.mp4", list.get(0).url);
    }

    // ---- 5. HD picture ----

    @Test
    public void hdPictureOpensWithDownloadOnlyWhenBought() {
        open("tok-lily-1001", pageUrl("album"));
        // Picture 501 is bought, so it opens the HD address with download allowed. The imageId
        // extra keeps the string id.
        js(page, "android", "showImage", "501");
        Intent i = started(ImageWatchActivity.class);
        assertEquals(server.baseUrl() + "img/album_501_hd.png", i.getStringArrayListExtra("images").get(0));
        assertTrue(i.getBooleanExtra("canDowload", false));
        assertEquals("501", i.getStringExtra("imageId"));
        js(page, "android", "showImage", "502");
        // The default is true, so canDowload must be present and false for the unbought picture
        // 502.
        assertFalse(started(ImageWatchActivity.class).getBooleanExtra("canDowload", true));
        js(page, "android", "showImage", "503");
        // Picture 503 has no HD version, so only the toast "暂无高清图片" (no HD picture yet) appears.
        assertEquals("暂无高清图片", toast());
    }

    // ---- 6. chat ----

    @Test
    public void chatOpensWithTheUserElseToasts() {
        open("tok-lily-1001", pageUrl("teacher"));
        // The argument is split at '#' into a user id and a display name, and the avatar address
        // comes from the server.
        js(page, "android", "userChat", "1003#Coach Wang");
        Intent i = started(ChatActivity.class);
        assertEquals("1003", i.getStringExtra("userId"));
        assertEquals("Coach Wang", i.getStringExtra("userName"));
        assertEquals(server.baseUrl() + "img/avatar_wang.png", i.getStringExtra("headerUrl"));
        js(page, "android", "userChat", "4242#nobody");
        // An unknown user id gives the toast "获取数据失败" (failed to get data) instead of opening
        // chat.
        assertEquals("获取数据失败", toast());
    }

    // ---- 7. WeChat Pay ----

    /** An order that an H5 page made for user (as the mall page does before it asks the app to pay). */
    private void order(String no, int user, String status) {
        // fastjson's JSONObject(true) keeps the keys in insertion order.
        JSONObject o = new JSONObject(true);
        o.put("inner_order_no", no);
        o.put("user_id", user);
        o.put("status", status);
        o.put("pay_type", "wechat");
        o.put("pay_price", 9900);
        o.put("pay_dance_coin", 0);
        JSONObject pay = server.store().section("pay");
        // The orders array is created on first use, so repeated calls add up in the same pay
        // section.
        if (pay.getJSONArray("orders") == null) pay.put("orders", new JSONArray());
        pay.getJSONArray("orders").add(o);
    }

    @Test
    public void payHandsTheResultBackToThePage() {
        order("H5-0001", 1001, "wait_pay");
        open("tok-lily-1001", pageUrl("order"));
        // The order belongs to user 1001 and is waiting for payment. With no WeChat app, the page
        // is sent the fail result and a toast asks the user to install WeChat.
        js(page, "android", "pay", "H5-0001");
        // no WeChat app here: the page is told it failed
        assertEquals("javascript:payComplete(\"fail\")", waitForJs(page, "javascript:payComplete"));
        assertEquals("请先安装微信客户端", toast());
        // a paid answer (what WeChat's callback posts)
        EventBus.getDefault().post(new PaySuccessEvent(true, 0));
        assertEquals("javascript:payComplete(\"success\")", lastLoaded(page));
        assertFalse(web.isFinishing());
    }

    @Test
    public void payOfAPaidOrAnotherUsersOrderSendsNothingToWeChat() {
        order("H5-0002", 1001, "paid");
        order("H5-0003", 1002, "wait_pay");
        open("tok-lily-1001", pageUrl("order"));
        // Neither call may call payComplete. The paid order makes no WeChat request, and another
        // user's order gives the toast "订单不存在" (order does not exist).
        js(page, "android", "pay", "H5-0002"); // already paid: no WeChat request
        js(page, "android", "pay", "H5-0003"); // Tom's
        assertEquals("订单不存在", toast());
        assertFalse(lastLoaded(page).startsWith("javascript:payComplete"));
    }

    @Test
    public void topUpPageClosesAfterPayment() {
        configured("tok-lily-1001");
        // The extra "cz" marks a top-up page. On payment success it shows the top-up toast and
        // finishes instead of reporting back to the page.
        web = openWeb(WebFullActivity.actionToView(app, pageUrl("coin"), "", true, "cz"));
        EventBus.getDefault().post(new PaySuccessEvent(true, 0));
        assertEquals("充值成功，可以继续下单了", toast());
        assertTrue(web.isFinishing());
    }

    // ---- 8. share ----

    @Test
    public void sharedVoteAndProductTellThePage() {
        open("tok-lily-1001", pageUrl("vote"));
        // appShareH5 takes the address to share and its title, description and image, and shows a
        // share sheet.
        js(page, "android", "appShareH5", "{\"refSharePath\":\"" + pageUrl("vote?ref=1001") + "\","
                + "\"shareData\":{\"title\":\"Vote for Lily\",\"desc\":\"Round 2\",\"imgUrl\":\"\"}}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tv_wechat).performClick();
        // Choosing WeChat reports success through the page's window.shareComplete, shows "分享成功"
        // (shared), and closes the sheet.
        assertEquals("javascript:window.shareComplete('success')", waitForJs(page, "javascript:window.shareComplete"));
        assertEquals("分享成功", toast());
        assertFalse(sheet.isShowing());

        // share with a null argument still opens a new dialog, distinct from the vote sheet.
        js(page, "android", "share", (Object) null); // the timetable page shares its own address
        Dialog timetable = ShadowDialog.getLatestDialog();
        assertTrue(timetable != sheet && timetable.isShowing());
        timetable.findViewById(R.id.tv_cancel).performClick();
        // a product share opens the same sheet
        js(page, "android", "shareProduct", "{\"name\":\"Dance shoes\",\"shareLink\":\"" + pageUrl("mall/detail/9") + "\"}");
        Dialog product = ShadowDialog.getLatestDialog();
        assertTrue(product != sheet && product.isShowing());
        product.findViewById(R.id.tv_cancel).performClick();
        assertFalse(product.isShowing());
    }

    @Test
    public void pageSharesFromTheBridgeThread() throws Exception {
        open("tok-lily-1001", pageUrl("vote"));
        // These are the same three shares as above, but called from a background thread the way a
        // WebView calls bridge methods. Each must still end with a showing dialog.
        jsOnBridgeThread(page, "android", "appShareH5", "{\"refSharePath\":\"" + pageUrl("vote?ref=1001") + "\","
                + "\"shareData\":{\"title\":\"Vote for Lily\",\"desc\":\"Round 2\",\"imgUrl\":\"\"}}");
        Dialog vote = ShadowDialog.getLatestDialog();
        assertTrue(vote.isShowing() && vote.findViewById(R.id.tv_wechat) != null);
        vote.findViewById(R.id.tv_cancel).performClick();
        jsOnBridgeThread(page, "android", "share", (Object) null);
        Dialog timetable = ShadowDialog.getLatestDialog();
        assertTrue(timetable != vote && timetable.isShowing());
        timetable.findViewById(R.id.tv_cancel).performClick();
        jsOnBridgeThread(page, "android", "shareProduct", "{\"name\":\"Dance shoes\",\"shareLink\":\"" + pageUrl("mall/detail/9") + "\"}");
        Dialog product = ShadowDialog.getLatestDialog();
        assertTrue(product != timetable && product.isShowing());
    }

    @Test
    public void shareButtonOfDanceJumpPagesSharesThePoster() {
        // Storage is granted up front, so the share button goes straight to sharing instead of
        // asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        configured("tok-lily-1001");
        web = openWeb(WebFullActivity.actionToView(app, pageUrl("act?dance_jump=1"), "", true));
        // the poster (the config's act_img) is fetched in the background; the button shares it once it is in
        waitFor("the share sheet", () -> {
            web.findViewById(R.id.tv_share).performClick();
            ShadowLooper.idleMainLooper();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tv_wechat_comment) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat_comment).performClick();
        assertEquals("分享成功", toast());
    }

    @Test
    public void shareButtonAsksForStorageAndPointsToSettingsWhenRefused() {
        configured("tok-lily-1001");
        web = openWeb(WebFullActivity.actionToView(app, pageUrl("act?dance_jump=1"), "", true));
        // Without storage permission, the share button asks for it first.
        web.findViewById(R.id.tv_share).performClick();
        permissionAsked();
        // A denial for REQUEST_CODE_STORAGE_PERMISSIONS must lead to a dialog offering "去设置" (go
        // to settings).
        web.onRequestPermissionsResult(WebFullActivity.REQUEST_CODE_STORAGE_PERMISSIONS,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        boolean toSettings = false;
        // Every shown dialog is searched, because the settings prompt may not be the latest one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            toSettings |= d.isShowing() && findText(d.getWindow().getDecorView(), "去设置") != null;
        }
        assertTrue(toSettings);
    }

    // ---- 9. save or send a picture of the page ----

    private static final String PNG = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Test
    public void savesPictureOnceStorageIsAllowed() {
        open("tok-lily-1001", pageUrl("achievement"));
        File dir = new File(FileUtils.CLIENT_ROOT);
        // dir.list() is null while the folder does not exist, which counts as 0 files.
        int before = dir.list() == null ? 0 : dir.list().length;
        js(page, "android", "save_img_local", "{\"url\":\"" + PNG + "\"}");
        // With no storage permission, the first save only asks for permission and shows no toast.
        permissionAsked();
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the grant, an empty url still saves nothing and shows no toast.
        js(page, "android", "save_img_local", "{\"url\":\"\"}"); // nothing to save
        assertNull(ShadowToast.getTextOfLatestToast());
        js(page, "android", "save_img_local", "{\"url\":\"" + PNG + "\"}");
        // The picture is saved with the toast "已成功保存到手机" (saved to phone), and exactly one new
        // file appears.
        assertEquals("已成功保存到手机", toast());
        assertEquals(before + 1, dir.list().length);

        // Sharing to WeChat Moments finishes later, so the test waits for the success toast.
        js(page, "android", "share_wx_pyq", "{\"url\":\"" + PNG + "\"}");
        waitFor("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- 10. avatar and intro picture ----

    private File photo(String name, int bytes) throws Exception {
        // The file holds only zero bytes. Only its size matters: 20000 bytes must round-trip
        // through upload, and 0 bytes must be refused.
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /** The user picks file in the album that the app opened. */
    private void pickFromAlbum(Activity activity, File file) {
        // The activity must have launched ACTION_PICK. The picked file's URI is then returned as
        // that request's result.
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void introPictureIsUploadedAndHandedToThePage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("tok-lily-1001", pageUrl("mine/intro"));
        // The "user" bridge's introDialog opens a chooser, and its album entry leads to the pick.
        js(page, "user", "introDialog");
        ShadowLooper.idleMainLooper();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        pickFromAlbum(web, photo("intro.jpg", 20000));

        String url = server.baseUrl() + "files?id=1&name=intro.jpg";
        // The page receives the served address through udapteIntro, spelled as the page expects.
        assertEquals("javascript:udapteIntro(\"" + url + "\")", waitForJs(page, "javascript:udapteIntro"));
        // Downloading the address back returns all 20000 bytes, so the whole file reached the
        // server.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(20000, in.readAllBytes().length); // the picture the server now holds
        }
        boolean progressShown = false; // the upload dialog counted up to 100 %
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // "正在上传图片（100%）" is the upload dialog at 100 %. Every shown dialog is searched because
            // the dialog may already be closed.
            progressShown |= d.getWindow() != null && findText(d.getWindow().getDecorView(), "正在上传图片（100%）") != null;
        }
        assertTrue(progressShown);
    }

    @Test
    public void avatarIsCroppedThenUploadedAndAnEmptyOneFails() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("tok-lily-1001", pageUrl("mine/avatar"));
        js(page, "user", "dialog");
        ShadowLooper.idleMainLooper();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        pickFromAlbum(web, photo("me.jpg", 5000));
        // After the album pick, a crop request follows. The test writes 3000 bytes at the crop
        // output URI itself and then returns RESULT_OK.
        Intent crop = nextStarted();
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            o.write(new byte[3000]);
        }
        shadowOf(web).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The uploaded name is the crop output's file name, not the picked me.jpg.
        assertEquals("javascript:updateAvatar(\"" + server.baseUrl() + "files?id=1&name=" + new File(out.getPath()).getName() + "\")",
                waitForJs(page, "javascript:updateAvatar"));

        js(page, "user", "introDialog");
        ShadowLooper.idleMainLooper();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        // A zero-byte pick ends in the toast "no file in image" instead of an upload.
        pickFromAlbum(web, photo("empty.jpg", 0));
        assertEquals("no file in image", toast());
    }

    // ---- 11. file input of the page ----

    @Test
    public void fileInputTakesAnAlbumPictureOrNothing() throws Exception {
        open("tok-lily-1001", pageUrl("homework/upload"));
        List<Uri[]> got = new ArrayList<>();
        // Returning true means the chooser took over the file input. Each of its five entries must
        // show non-empty text.
        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, got::add, null));
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String item : new String[]{"拍照", "从相册选择", "从相册选择视频", "本地视频", "取消"}) {
            assertTrue(item, ((TextView) findText(chooser, item)).getText().length() > 0);
        }
        clickText(chooser, "取消");
        // Cancel must deliver exactly one null result, so the page's file input is released.
        assertEquals(1, got.size());
        assertNull(got.get(0));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, got::add, null);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        // Even with the camera permission granted, no camera activity exists here, so "拍照" (take
        // photo) ends in a toast.
        assertEquals("没有可用的相机应用", toast()); // no camera app here
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        File f = photo("homework.jpg", 100);
        pickFromAlbum(web, f);
        assertEquals(2, got.size());
        // The album pick hands the page an array whose first URI is the picked file.
        assertEquals(Uri.fromFile(f), got.get(1)[0]);
    }

    // ---- 12 / 13. live classes ----

    @Test
    public void teacherOpensBookedClassOnceHisOtherRoomIsOver() {
        open("tok-wang-1003", pageUrl("schedule"));
        // User 1003 has status wait with booking 701. Room 8005 is not yet over, so the toast
        // "你已经有直播间了" (you already have a live room) appears.
        js(page, "android", "teacherEnterLiveClass", "{\"status\":\"wait\",\"appoint_order_id\":701}");
        assertEquals("你已经有直播间了", toast()); // his room 8005 is booked for tomorrow
        // Marking room 8005 as ended in the server store is what lets the second call open a new
        // room.
        JSONArray rooms = server.store().section("live").getJSONArray("rooms");
        for (Object room : rooms) {
            if ("8005".equals(((JSONObject) room).getString("room_id"))) ((JSONObject) room).put("live_status", "end");
        }
        js(page, "android", "teacherEnterLiveClass", "{\"status\":\"wait\",\"appoint_order_id\":701}");
        Intent i = started(LivePushActivity.class);
        String room = i.getStringExtra("room_id");
        // The new room is appended at the end of the rooms array, linked to booking 701. Its
        // stream name forms the artc push address.
        JSONObject opened = (JSONObject) rooms.get(rooms.size() - 1);
        assertEquals(opened.getString("room_id"), room);
        assertEquals(701, opened.getIntValue("appoint_order_id"));
        assertEquals("artc://127.0.0.1/push/" + opened.getString("stream"), i.getStringExtra("url_key"));
        assertEquals("vertical", i.getStringExtra("screen_align"));
    }

    @Test
    public void classBookedForLaterIsAnnouncedWithItsTime() {
        // Room 8005 is ended before opening, so booking 702 is not blocked by it.
        for (Object room : server.store().section("live").getJSONArray("rooms")) {
            if ("8005".equals(((JSONObject) room).getString("room_id"))) ((JSONObject) room).put("live_status", "end");
        }
        open("tok-wang-1003", pageUrl("schedule"));
        js(page, "android", "teacherEnterLiveClass", "{\"status\":\"wait\",\"appoint_order_id\":702}");
        // 172800_000 ms is 48 hours, so the expected start date is two days ahead, in yyyy-MM-dd
        // form.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 172800_000L));
        waitFor("the booking's time", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("预约直播成功，开播时间为:" + day));
        // A booking for later only announces its time and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Booking 799 does not exist and is refused with "没有这节预约课" (no such booked class).
        js(page, "android", "teacherEnterLiveClass", "{\"status\":\"wait\",\"appoint_order_id\":799}");
        waitFor("the refusal", () -> "没有这节预约课".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void teacherResumesHisRoom() {
        open("tok-wang-1003", pageUrl("schedule"));
        // With status in_class and the teacher's own room 8005, the room is resumed. The extras
        // carry num 20 and channel "ch8005".
        js(page, "android", "teacherEnterLiveClass", "{\"status\":\"in_class\",\"appoint_order_id\":701,\"room_id\":8005}");
        Intent i = started(LivePushActivity.class);
        assertEquals("8005", i.getStringExtra("room_id"));
        assertEquals(20, i.getIntExtra("num", 0));
        assertEquals("ch8005", i.getStringExtra("channle_id"));
    }

    @Test
    public void liveClassOfAnotherTeacherIsRefused() {
        open("tok-lily-1001", pageUrl("schedule"));
        // User 1001 does not own room 8005, so the toast "不是你的直播间" (not your live room) appears.
        // The wait case gives "你还没有开播权限" (no permission to go live), which arrives later.
        js(page, "android", "teacherEnterLiveClass", "{\"status\":\"in_class\",\"appoint_order_id\":701,\"room_id\":8005}");
        assertEquals("不是你的直播间", toast());
        js(page, "android", "teacherEnterLiveClass", "{\"status\":\"wait\",\"appoint_order_id\":701}");
        waitFor("the refusal", () -> "你还没有开播权限".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void studentJoinsClassOnceAllowed() {
        open("tok-lily-1001", pageUrl("schedule"));
        // Without the permissions, entering only asks for them and starts nothing.
        js(page, "android", "studentEnterLiveClass", "{\"room_id\":9001,\"room_password\":\"6688\"}");
        // asked for camera, microphone, ... first
        permissionAsked();
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once the permissions are granted, the same call opens the room. Room id and password
        // arrive as the strings "9001" and "6688".
        js(page, "android", "studentEnterLiveClass", "{\"room_id\":9001,\"room_password\":\"6688\"}");
        Intent i = started(LiveMainActivity.class);
        assertEquals("9001", i.getStringExtra("authId"));
        assertEquals("6688", i.getStringExtra("password"));
    }

    @Test
    public void studentEntersClassRightAfterGrantingThePermissions() {
        open("tok-lily-1001", pageUrl("schedule"));
        js(page, "android", "studentEnterLiveClass", "{\"room_id\":9001,\"room_password\":\"6688\"}");
        permissionAsked();
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(perms);
        // PERMISSION_GRANTED is 0, so a new zero-filled array marks every permission as granted.
        int[] granted = new int[perms.length]; // all PackageManager.PERMISSION_GRANTED
        // Delivering the REQUEST_LIVE result reopens the pending room without a second bridge
        // call.
        web.onRequestPermissionsResult(web.REQUEST_LIVE, perms, granted);
        Intent i = started(LiveMainActivity.class);
        assertEquals("9001", i.getStringExtra("authId"));
        assertEquals("6688", i.getStringExtra("password"));
    }

    // ---- 15. log out ----

    @Test
    public void logoutFromThePageFallsBackToVisitor() {
        open("tok-lily-1001", pageUrl("mine"));
        // Logging out from the page opens login with a back button, replaces the token with the
        // visitor token, and resets the role type to 0.
        js(page, "android", "backToLogin", "");
        Intent i = started(LoginActivity.class);
        assertTrue(i.getBooleanExtra("show_back", false));
        assertEquals("visitor-token-0001", LoginUtils.getToken(app));
        assertEquals(0, LoginUtils.getRoleType(app));
    }
}
