/*
 * Drives the main screen's mine and mall tabs, each a WebView page, by calling the page's JS
 * objects directly and by calling the WebViewClient callbacks as WebView would. Each tab is
 * reached by clicking its label and finding its fragment by tag. Whatever the main screen started
 * on its own is then drained, so later checks see only what the page calls caused. The checks go
 * through the intents the app starts, the last address or javascript: call handed to the page,
 * dialogs, toasts and the server's stored data. Some calls run on a separate JavaBridge thread to
 * check that they still reach the UI.
 */
package com.mivara.dancelog.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.alive.LivePushActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.ApplyHourseActivity;
import com.mivara.dancelog.ui.activity.ApplyResultActivity;
import com.mivara.dancelog.ui.activity.HouseDetailActivity;
import com.mivara.dancelog.ui.device.SearchDeviceActivity;
import com.mivara.dancelog.ui.fragment.UserFragment;
import com.mivara.dancelog.ui.fragment.WebFragment;
import com.mivara.dancelog.ui.user.SettingActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The H5 "mine" tab (UserFragment) and the H5 mall tab (WebFragment) of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MineAndMallTabTest extends H5TestBase {

    /**
     * The current test's main screen, set by mineTab or directly. Tests read it afterwards for the
     * tab bar, the empty layout, dialogs and activity results.
     */
    private MainActivity main;

    /**
     * Switches to the mine tab by clicking its label, finds the fragment by its tag, and drains
     * the started intents so later started() calls see only what the page calls cause.
     */
    private WebView mineTab(String token) {
        main = startMain(token);
        clickText(main.findViewById(R.id.layout_main_tab), main.getString(R.string.main_tab_mine));
        UserFragment mine = (UserFragment) main.getSupportFragmentManager().findFragmentByTag("mine");
        drainStarted();
        return mine.getWebView();
    }

    /** What the main screen asked for on its own start (permissions, ...) is not the test's concern. */
    private void drainStarted() {
        // The intents are printed rather than asserted; the loop only empties Robolectric's queue
        // of started intents.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("[test] main screen started " + i);
        }
    }

    @Test
    public void mineTabShowsTheProfilePageOfTheUser() {
        WebView page = mineTab("tok-lily-1001");
        // The profile address is the stored h5_url plus UrlConstants.DIST plus the token. h5_url
        // has no trailing slash, which is why the base URL equals it plus "/".
        String url = PreferencesUtils.getString(app, "h5_url") + UrlConstants.DIST + "tok-lily-1001";
        assertEquals(server.baseUrl(), PreferencesUtils.getString(app, "h5_url") + "/");
        assertEquals("javascript:window.location.reload(true)", lastLoaded(page)); // after loading url
        // a network error: the empty layout, whose retry loads the page again
        View empty = main.findViewById(R.id.empty_view);
        // -6 is WebViewClient.ERROR_CONNECT. Reporting it for the profile address must show the
        // empty layout, and the layout's retry button must load exactly that address again.
        shadowOf(page).getWebViewClient().onReceivedError(page, -6, "connect", url);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.findViewById(R.id.btn_refresh).performClick();
        assertEquals(url, lastLoaded(page));
        // The WebView's user agent must end with the app's tag and its version name.
        assertTrue(page.getSettings().getUserAgentString().endsWith("mivara/dancelog " + com.mivara.dancelog.utils.AppUtils.getVersionName()));
    }

    @Test
    public void pageOpensSettingsAndDevicesAndHidesTheTabBar() {
        WebView page = mineTab("tok-lily-1001");
        // The mine object opens settings and then the device search, the latter with fromType 1.
        // The view object hides and shows the main tab bar, which only changes once the main
        // looper has run.
        js(page, "mine", "setting");
        started(SettingActivity.class);
        js(page, "mine", "device");
        assertEquals(1, started(SearchDeviceActivity.class).getIntExtra("fromType", 0));

        View tabs = main.findViewById(R.id.layout_main_tab);
        js(page, "view", "hide");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, tabs.getVisibility());
        js(page, "view", "show");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    @Test
    public void myDanceRoomOpensByTheRoomState() {
        WebView page = mineTab("tok-lily-1001");
        // One call opens a different screen for each account's dance room state. An approved room
        // opens its detail, an unaudited one opens the apply result with status and room id 802,
        // and an account with no room opens the application form. Setting the token through
        // LoginUtils switches the account between calls without reloading the page.
        js(page, "android", "myDanceRoom", "");
        started(HouseDetailActivity.class); // approved
        LoginUtils.setToken(app, "tok-wang-1003");
        js(page, "android", "myDanceRoom", "");
        Intent i = started(ApplyResultActivity.class);
        assertEquals("not_audit", i.getStringExtra("statu"));
        assertEquals(802, i.getIntExtra("id", 0));
        // Editing the stored room status on the server changes the next answer for the same
        // account to the not-approved result.
        server.store().section("h5").getJSONArray("dance_rooms").getJSONObject(1).put("status", "not_approve");
        js(page, "android", "myDanceRoom", "");
        assertEquals("not_approve", started(ApplyResultActivity.class).getStringExtra("statu"));
        LoginUtils.setToken(app, "tok-tom-1002");
        js(page, "android", "myDanceRoom", "");
        started(ApplyHourseActivity.class); // none yet: apply
    }

    @Test
    public void avatarPickedFromThePageIsUploadedAndHandedBack() throws Exception {
        // Storage is granted up front so that the intro dialog's album entry leaves the picker as
        // the next started intent.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView page = mineTab("tok-tom-1002");
        js(page, "user", "introDialog");
        ShadowLooper.idleMainLooper();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.album));
        Intent pick = nextStarted();
        // A 4096-byte file in the cache is handed back as a file URI in the picker's result.
        File photo = new File(app.getCacheDir(), "tom.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[4096]);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The uploaded file's URL returns to the page quoted as a JSON string inside a udapteIntro
        // call. The wait matches only the call's prefix because the call arrives after the upload.
        assertEquals("javascript:udapteIntro(" + JSONObject.quote(server.baseUrl() + "files?id=1&name=tom.jpg") + ")",
                waitForJs(page, "javascript:udapteIntro"));
    }

    @Test
    public void teacherNeedsTheLivePermissionsFirst() {
        WebView page = mineTab("tok-wang-1003");
        // The resume data is in the in_class state and carries an order id and a room id. The room
        // id must come back as the live screen's room_id extra.
        String resume = "{\"status\":\"in_class\",\"appoint_order_id\":701,\"room_id\":8005}";
        js(page, "android", "teacherEnterLiveClass", resume);
        nothingStarted(); // asked for camera, microphone, ... instead

        // Once these permissions are granted, the same call starts the live push screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        js(page, "android", "teacherEnterLiveClass", resume);
        assertEquals("8005", started(LivePushActivity.class).getStringExtra("room_id"));
    }

    @Test
    public void pageSharesFromTheBridgeThread() throws Exception {
        // The share checks run here on the mine page and are reused for the mall page.
        sharesFromTheBridgeThread(mineTab("tok-lily-1001"));
    }

    /** The page's product and vote shares, called on WebView's bridge thread, each show the share sheet. */
    private void sharesFromTheBridgeThread(WebView page) throws Exception {
        // Each share is called on a JavaBridge thread, as WebView would call it. jsOnBridgeThread
        // runs the main looper afterwards, so a share sheet posted back to the main thread is
        // showing when it is checked.
        jsOnBridgeThread(page, "android", "shareProduct", "{\"name\":\"Dance shoes\",\"shareLink\":\"" + server.baseUrl() + "h5/mall/detail/9\"}");
        Dialog product = ShadowDialog.getLatestDialog();
        assertTrue(product.isShowing() && product.findViewById(R.id.tv_wechat) != null);
        // The first sheet is cancelled, and the vote share must show a different dialog, so a
        // sheet seen next is not the product one left over.
        product.findViewById(R.id.tv_cancel).performClick();
        jsOnBridgeThread(page, "android", "appShareH5", "{\"refSharePath\":\"" + server.baseUrl() + "h5/dist/#/vote?ref=1001\","
                + "\"shareData\":{\"title\":\"Vote for Lily\",\"desc\":\"Round 2\",\"imgUrl\":\"\"}}");
        Dialog vote = ShadowDialog.getLatestDialog();
        assertTrue(vote != product && vote.isShowing());
    }

    @Test
    public void pageRequestsAndSavesFromTheBridgeThread() throws Exception {
        // Write storage is granted so that the image save below ends in its toast.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView page = mineTab("tok-lily-1001");
        // Both calls run on the bridge thread. The room call must still start the room detail, and
        // the data URL image must be saved with the success toast.
        jsOnBridgeThread(page, "android", "myDanceRoom", "");
        started(HouseDetailActivity.class);
        jsOnBridgeThread(page, "android", "save_img_local", "{\"url\":\"data:image/png;base64,iVBORw0KGgo=\"}");
        assertEquals("已成功保存到手机", toast());
    }

    // ---- the mall tab ----

    @Test
    public void mallTabLoadsTheMallAndSendsShopLinksToTaobao() {
        // The mall page must load the address UrlConstants.getMallUrls builds from the mall base
        // and the token.
        main = startMain("tok-lily-1001");
        clickText(main.findViewById(R.id.layout_main_tab), main.getString(R.string.main_tab_mall));
        WebFragment mall = (WebFragment) main.getSupportFragmentManager().findFragmentByTag("mall");
        drainStarted();
        WebView page = mall.getWebView();
        String mallUrl = UrlConstants.getMallUrls(server.baseUrl() + "h5/mall", "tok-lily-1001");
        assertEquals(mallUrl, lastLoaded(page));

        // A link with action_type=SHOP_URL is a shop link, and its id becomes shop_id in the app
        // link below.
        String link = server.baseUrl() + "h5/mall/item?action_type=SHOP_URL&id=31";
        // Returning false lets the WebView load the shop link itself when no shop app is
        // installed.
        assertEquals(false, shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertEquals(mallUrl, lastLoaded(page)); // no Taobao or Tmall: the page loads the link, the mall is not reloaded
        // Installing a package under the shop app's name makes the same link start an intent whose
        // data is that app's shop address with shop_id 31, taken from the link's id.
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        shadowOf(app.getPackageManager()).installPackage(taobao);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        assertEquals("taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=31", nextStarted().getDataString());
        // an ordinary link loads in the page
        assertEquals(false, shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.baseUrl() + "h5/mall/cart"));
    }

    @Test
    public void mallSharesFromTheBridgeThread() throws Exception {
        // Runs the shared bridge-thread share checks on the mall page's WebView.
        main = startMain("tok-lily-1001");
        clickText(main.findViewById(R.id.layout_main_tab), main.getString(R.string.main_tab_mall));
        sharesFromTheBridgeThread(((WebFragment) main.getSupportFragmentManager().findFragmentByTag("mall")).getWebView());
    }

    @Test
    public void linksToAnotherSiteOpenInTheBrowserNotInTheTabs() {
        // A link on another host must return true and start an ACTION_VIEW intent for that
        // address, on both tabs.
        String outside = "https://example.org/promo?id=5";
        WebView mine = mineTab("tok-lily-1001");
        assertEquals(true, shadowOf(mine).getWebViewClient().shouldOverrideUrlLoading(mine, outside));
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(outside, browser.getDataString());

        // The mall tab is opened on the same main screen after the mine checks, and the drain
        // after it drops anything the tab switch started.
        clickText(main.findViewById(R.id.layout_main_tab), main.getString(R.string.main_tab_mall));
        WebView mall = ((WebFragment) main.getSupportFragmentManager().findFragmentByTag("mall")).getWebView();
        drainStarted();
        assertEquals(true, shadowOf(mall).getWebViewClient().shouldOverrideUrlLoading(mall, outside));
        assertEquals(outside, nextStarted().getDataString());
    }
}
