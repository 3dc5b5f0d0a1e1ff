/*
 * Drives the app's routing from its outside entry points under Robolectric: a JPush
 * notification-opened broadcast, a cold start that carries the jump through SplashActivity into
 * MainActivity, banner promotions passed to MainActivity through actionToViewByWel, and AdDialog
 * pop-ups. Each test signs in with configured and feeds in a jump description, either as JSON text
 * or as a SplashInfo.PicInfo. It then checks the component and extras of the next started Intent,
 * or that nothing started, or which toast showed. Call appAlive before tapNotification, because
 * the two push tests show that the outcome depends on the running-task list it sets.
 */
package com.mivara.dancelog.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivara.dancelog.R;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.AdPopInfo;
import com.mivara.dancelog.model.SplashInfo;
import com.mivara.dancelog.service.JumpToUtils;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.SplashActivity;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.GroupWorkActivity;
import com.mivara.dancelog.ui.activity.GroupWorkDetailActivity;
import com.mivara.dancelog.ui.activity.LiveMainActivity;
import com.mivara.dancelog.ui.activity.WatchHomeworkActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.views.AdDialog;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Push notifications (MyReceiver, JumpToUtils), the deep link of a cold start, splash promotions and pop-up adverts. */
@RunWith(RobolectricTestRunner.class)
public class PushAndPromotionTest extends H5TestBase {

    /** The app has a task running (or none). */
    private void appAlive(boolean alive) {
        // The fake task has SplashActivity at its base and MainActivity on top, which is the stack
        // of an app that was started normally.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        task.baseActivity = new ComponentName(app, SplashActivity.class);
        // The shadow ActivityManager reports this list as the running tasks. An empty list is the
        // case the second push test expects to relaunch through SplashActivity.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(alive ? Collections.singletonList(task) : Collections.emptyList());
    }

    /** The user taps a push notification whose extra holds jump (JSON text). */
    private void tapNotification(String jump) {
        // The jump goes in as a quoted JSON string, not as a nested object, so the extra is
        // encoded twice. For example, {"jump_to":"vip"} becomes {"jump":"{\"jump_to\":\"vip\"}"}.
        String extra = "{\"jump\":" + org.json.JSONObject.quote(jump) + "}";
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra)
                .putExtra("cn.jpush.android.MESSAGE", "message"));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // caller looks at the started activities.
        ShadowLooper.idleMainLooper();
    }

    // ---- push notifications ----

    @Test
    public void notificationOpensItsScreenWhileTheAppRuns() {
        // The same token is later passed to getMallUrls to build each expected page address.
        configured("tok-lily-1001");
        appAlive(true);
        tapNotification("{\"jump_to\":\"course\",\"course_id\":\"12\"}");
        Intent i = started(CourseDetailActivity.class);
        // The course_id "12" arrives as a string and must come out as int 12. The defaults 0 and
        // false differ from the expected values, so a missing extra fails the assertion.
        assertEquals(12, i.getIntExtra("lessionId", 0));
        assertTrue(i.getBooleanExtra("from", false));
        tapNotification("{\"jump_to\":\"course_task\",\"course_id\":\"13\"}");
        assertEquals(13, started(CourseDetailActivity.class).getIntExtra("lessionId", 0));
        tapNotification("{\"jump_to\":\"teacher_task\"}");
        started(WatchHomeworkActivity.class);
        tapNotification("{\"jump_to\":\"group_buying\",\"order_id\":\"GB-7\"}");
        i = started(GroupWorkDetailActivity.class);
        assertEquals("GB-7", i.getStringExtra("id"));
        // The default is true, so this passes only when showDialog is present and set to false.
        assertFalse(i.getBooleanExtra("showDialog", true));
        String page = server.baseUrl() + "h5/dist/#/mall/order";
        // All three jump types carry a page address under their own key (url, or time_table_url
        // for live_timetable), and each must open a WebFullActivity without a toolbar.
        for (String jump : new String[]{"{\"jump_to\":\"url\",\"url\":\"" + page + "\"}",
                "{\"jump_to\":\"order_distribution\",\"url\":\"" + page + "\"}",
                "{\"jump_to\":\"live_timetable\",\"time_table_url\":\"" + page + "\"}"}) {
            tapNotification(jump);
            i = started(WebFullActivity.class);
            // The expected URL comes from the same helper and token, so the test does not depend
            // on how getMallUrls appends the token.
            assertEquals(UrlConstants.getMallUrls(page, "tok-lily-1001"), i.getStringExtra("url"));
            assertTrue(i.getBooleanExtra("isNotShowToolbar", false));
        }
        // nothingStarted is checked once after both taps, so a screen started by either the
        // unknown target or the course without an id fails the test.
        tapNotification("{\"jump_to\":\"vip\"}"); // unknown target
        tapNotification("{\"jump_to\":\"course\"}"); // no course id
        nothingStarted();
    }

    @Test
    public void notificationStartsTheAppThenItsScreen() {
        configured("tok-lily-1001");
        // No running task, so the tap must relaunch the app instead of opening the course
        // directly.
        appAlive(false);
        tapNotification("{\"jump_to\":\"course\",\"course_id\":\"12\"}");
        Intent launch = nextStarted();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // The jump reaches the splash as a Bundle under the key JumpToUtils.isLive, with its
        // fields still as strings.
        Bundle deepLink = launch.getBundleExtra(JumpToUtils.isLive);
        assertEquals("course", deepLink.getString("jump_to"));

        // the cold start: splash, then main, which opens the course
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // The click on tv_tg makes the splash start MainActivity at once, as the next assertion
        // requires.
        splash.get().findViewById(R.id.tv_tg).performClick();
        Intent main = started(MainActivity.class);
        // The same bundle is passed on. Here course_id is still the string "12"; it becomes int 12
        // only on the CourseDetailActivity intent.
        assertEquals("12", main.getBundleExtra(JumpToUtils.isLive).getString("course_id"));
        launch(MainActivity.class, main);
        assertEquals(12, started(CourseDetailActivity.class).getIntExtra("lessionId", 0));
    }

    // ---- splash / banner promotions (MainActivity hands them to JumpToUtils) ----

    private static Bundle banner(String actionType, String actionVal, String jump) {
        // The mini-program fields are always filled, so the wxxcx_jump case has an id, page and
        // param. The jump is parsed from JSON only when one is given.
        SplashInfo.PicInfo pic = new SplashInfo.PicInfo();
        pic.action_type = actionType;
        pic.action_val = actionVal;
        if (jump != null) pic.jump = JsonUtils.toBean(jump, SplashInfo.PicInfo.JumpBean.class);
        pic.wxxcx_id = "gh_dancelog";
        pic.wxxcx_page = "pages/index";
        pic.wxxcx_param = "from=app";
        Bundle b = new Bundle();
        // The key that holds the PicInfo is the same isBanner value that the tests pass as the
        // type argument of actionToViewByWel.
        b.putSerializable(JumpToUtils.isBanner, pic);
        return b;
    }

    @Test
    public void promotionOpensItsPageOrScreen() {
        configured("tok-lily-1001");
        String own = server.baseUrl() + "h5/summer-camp";
        // The first promotion is handled during setup. Every later one goes through newIntent on
        // the same activity, so both the creation path and the new-intent path are covered.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.actionToViewByWel(app, JumpToUtils.isBanner, banner("url", own, null))).setup();
        Intent i = started(WebFullActivity.class);
        assertEquals(UrlConstants.getMallUrls(own, "tok-lily-1001"), i.getStringExtra("url"));
        // A page on the test server without has_header gets an empty title and no toolbar.
        assertEquals("", i.getStringExtra("title")); // an own page brings its own header
        assertTrue(i.getBooleanExtra("isNotShowToolbar", false));

        // Adding has_header=true to the same page gives it the "网页" (web page) title and a window
        // that is not full screen.
        main.newIntent(MainActivity.actionToViewByWel(app, JumpToUtils.isBanner, banner("url", own + "?has_header=true", null)));
        i = started(WebFullActivity.class);
        assertEquals("网页", i.getStringExtra("title"));
        assertFalse(i.getBooleanExtra("isFullscreen", true));

        // A page on an outside host also gets the "网页" title, even though it has no has_header
        // parameter.
        main.newIntent(MainActivity.actionToViewByWel(app, JumpToUtils.isBanner, banner("url", "https://example.org/dance", null)));
        assertEquals("网页", started(WebFullActivity.class).getStringExtra("title"));

        main.newIntent(MainActivity.actionToViewByWel(app, JumpToUtils.isBanner,
                banner("inner_jump", "", "{\"jump_to\":\"course\",\"course_id\":21}")));
        i = started(CourseDetailActivity.class);
        assertEquals(21, i.getIntExtra("lessionId", 0));
        assertEquals("banner", i.getStringExtra("searchForm"));
        main.newIntent(MainActivity.actionToViewByWel(app, JumpToUtils.isBanner,
                banner("inner_jump", "", "{\"jump_to\":\"live\",\"anchor_id\":1003}")));
        // The numeric anchor_id 1003 reaches LiveMainActivity as the String extra authId "1003".
        assertEquals("1003", started(LiveMainActivity.class).getStringExtra("authId"));

        main.newIntent(MainActivity.actionToViewByWel(app, JumpToUtils.isBanner, banner("wxxcx_jump", "", null)));
        // The Robolectric environment has no WeChat app, so the mini-program jump ends in this
        // toast and no activity starts.
        assertEquals("微信未安装需要先安装微信才能跳转", toast()); // no WeChat app here
        // A url promotion with an empty address opens nothing. The nothingStarted check that
        // follows also confirms that the WeChat case started nothing.
        main.newIntent(MainActivity.actionToViewByWel(app, JumpToUtils.isBanner, banner("url", "", null)));
        nothingStarted();
    }

    // ---- pop-up adverts ----

    private AdDialog advert(MainActivity host, String type, String content) {
        // The advert content is quoted as a JSON string because, for inner_jump, it is itself JSON
        // text that holds the jump.
        AdPopInfo info = JsonUtils.toBean("{\"data\":{\"pic\":\"" + server.baseUrl() + "img/pop.png\",\"type\":\"" + type
                + "\",\"content\":" + org.json.JSONObject.quote(content) + "}}", AdPopInfo.class);
        AdDialog dialog = new AdDialog(host, R.style.mydialog);
        dialog.createDialog(info);
        dialog.show();
        return dialog;
    }

    @Test
    public void advertOpensItsTargetOrAsksToSignIn() {
        configured("tok-lily-1001");
        // actionToView with no jump gives a plain MainActivity to host the dialogs.
        MainActivity host = Robolectric.buildActivity(MainActivity.class, MainActivity.actionToView(app)).setup().get();
        String page = server.baseUrl() + "h5/dist/#/mall/sale";
        AdDialog ad = advert(host, "url", page);
        // Clicking the ll area while signed in opens the target and dismisses the dialog, as the
        // assertions below check.
        ad.findViewById(R.id.ll).performClick();
        Intent i = started(WebFullActivity.class);
        assertEquals(UrlConstants.getMallUrls(page, "tok-lily-1001"), i.getStringExtra("url"));
        assertTrue(i.getBooleanExtra("isNotShowToolbar", false));
        assertFalse(ad.isShowing());

        advert(host, "inner_jump", "{\"jump_to\":\"course\",\"course_id\":22}").findViewById(R.id.ll).performClick();
        assertEquals(22, started(CourseDetailActivity.class).getIntExtra("lessionId", 0));
        advert(host, "inner_jump", "{\"jump_to\":\"live\",\"anchor_id\":1003}").findViewById(R.id.ll).performClick();
        started(LiveMainActivity.class);
        advert(host, "inner_jump", "{\"jump_to\":\"group_buying\"}").findViewById(R.id.ll).performClick();
        started(GroupWorkActivity.class);
        // course_id 0 counts as no course, so nothing opens.
        advert(host, "inner_jump", "{\"jump_to\":\"course\",\"course_id\":0}").findViewById(R.id.ll).performClick();
        nothingStarted(); // no course to open

        ad = advert(host, "url", page);
        // The iv_close view dismisses the advert without the target being opened first.
        ad.findViewById(R.id.iv_close).performClick();
        assertFalse(ad.isShowing());

        // Per the comment on this line, the visitor token makes the user a signed-out visitor.
        LoginUtils.setToken(app, "visitor-token-0001"); // signed out: a visitor
        ad = advert(host, "url", page);
        ad.findViewById(R.id.ll).performClick();
        // For a visitor, the click opens login with a back button and leaves the advert showing,
        // instead of opening the page.
        assertTrue(started(LoginActivity.class).getBooleanExtra("show_back", false));
        assertTrue(ad.isShowing());
    }
}
