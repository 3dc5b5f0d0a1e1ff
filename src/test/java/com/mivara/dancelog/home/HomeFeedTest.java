/*
 * Drives the home tab of the main screen under Robolectric against the test server, signing in
 * with a member token or a visitor token and checking what the feed shows and what taps,
 * refreshes, permission results, login events and chat sockets lead to. Each test first calls
 * open, which starts the app through startHome and waits until the feed has been bound. Later
 * checks read only the shown TextViews under the content area. Between steps the tests edit
 * server.store() in place, so the next request sees the change. Permission prompts are answered by
 * calling the home fragment's onRequestPermissionsResult directly with the code it asked for.
 */
package com.mivara.dancelog.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.event.LoginComment;
import com.mivara.dancelog.model.ChatInfo;
import com.mivara.dancelog.service.ChatService;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.views.LiveShareDialog;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.SocketUtils;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The home tab (MainFragment) of a returning user, on a window tall enough to lay out every section. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeFeedTest extends HomeTestBase {

    /**
     * Set by open in each test; null until then.
     */
    private MainActivity main;
    /**
     * The container that holds the home page; every text lookup is scoped to it, so only the
     * page's own views are searched.
     */
    private View home;

    /**
     * Waiting for a live room title and for the teacher section's header means the feed's answers
     * have been bound before any assertion reads the screen.
     */
    private void open(String token) {
        main = startHome(token);
        home = main.findViewById(R.id.layout_main_content);
        waitText(home, "Jazz warm-up live");
        waitText(home, "国际名师");
    }

    /**
     * The home page is found by its fragment tag, so tests can hand it permission results;
     * Robolectric shows no prompt to answer.
     */
    private Fragment homePage() {
        return main.getSupportFragmentManager().findFragmentByTag("home");
    }

    /**
     * The store's "home" section, edited in place by tests so that a later request returns the
     * changed data.
     */
    private JSONObject homeSeed() {
        return server.store().section("home");
    }

    // ---- browse the feed ----

    @Test
    public void feedShowsEverySectionAndCategoryTabsLoadTheirCourses() {
        open("tok-lily-1001");
        // texts wraps every text in "|", so contains("|x|") matches only a TextView whose whole
        // text is x, never a part of a longer text.
        String shown = texts(home);
        for (String section : new String[]{"精选课程", "智能相册",               // icon grid
                "名师直播课", "Latin night class", "Latin replay: rumba walk",  // live row: rooms then replays
                "爵士舞", "Jazz kicks",                                        // Lily's favourite categories, hot courses
                "Rumba walk", "Jazz isolations 1: posture",                 // handpicked courses and lessons
                "Carla", "45关注  90被赞",                                     // teachers
                "调整我喜欢的舞种"}) {                                          // dance choice (signed in)
            // The whole joined text goes into the message, so a failure shows what was on screen
            // instead.
            assertTrue(section + " in " + shown, shown.contains("|" + section + "|"));
        }
        // The top ad starts out shown; the refresh test closes it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_top_ad).getVisibility());
        // the favourite tabs: the first (爵士舞) is loaded; 拉丁舞 loads its own hot courses
        assertFalse(shown.contains("观看人数640"));
        ((View) withText(home, "拉丁舞").getParent()).performClick();
        // The click goes to the tab label's parent, which holds the listener; the new count
        // appears only after that category's hot courses are fetched.
        waitText(home, "观看人数640"); // Latin cha-cha for beginners
        // the handpick tab 摩登舞 swaps the handpicked courses for the newest of its category (none here)
        ((View) textViews(home).stream().filter(t -> "摩登舞".contentEquals(t.getText())).reduce((a, b) -> b).get().getParent()).performClick();
        // reduce((a, b) -> b) keeps the last TextView reading 摩登舞 in tree order, so with more than
        // one on screen the later one is tapped.
        waitFor("the handpicked lessons gone", () -> withText(home, "Jazz isolations 1: posture") == null);
    }

    @Test
    public void pullToRefreshShowsNewDataAndClosedAdStaysClosed() {
        open("tok-lily-1001");
        // The close button alone hides the ad, before any refresh.
        main.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.ll_top_ad).getVisibility());
        // Neither edit shows until the feed is fetched again: a new live title, and teacher index
        // 3 made a lecturer so that "Dmitri" joins the teacher row.
        homeSeed().getJSONObject("live_title").put("title", "周末直播");
        homeSeed().getJSONArray("teachers").getJSONObject(3).put("lecturer", true);

        SwipeRefreshLayout refresh = main.findViewById(R.id.layout_sw_refresh);
        // pullDown calls the refresh listener directly, as a finished drag would.
        pullDown(refresh);

        waitText(home, "周末直播");
        waitText(home, "Dmitri");
        // The spinner must stop once the new data is bound.
        waitFor("the refresh to end", () -> !refresh.isRefreshing());
        // Rebuilding the feed does not bring the closed ad back.
        assertEquals(View.GONE, main.findViewById(R.id.ll_top_ad).getVisibility());
    }

    @Test
    public void visitorSeesNoDanceChoiceAndTeacherTapAsksForLogin() {
        // With the visitor token both the dance choice and the custom live title stay hidden.
        open("visitor-token-0001");
        assertNull(withText(home, "调整我喜欢的舞种"));
        assertNull(withText(home, "名师直播课")); // the custom title is for signed-in users
        ((View) withText(home, R.id.tv_top, "Anna").getParent()).performClick();
        // Only the started intent is checked; the login screen itself is not built.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- follow a teacher ----

    @Test
    public void followAndUnfollowTeacherChangeRowAndFans() {
        open("tok-lily-1001");
        // tv_notice is the follow label; tv_bottom holds the "follows  likes" counts.
        TextView follow = teacherRow("Anna").findViewById(R.id.tv_notice);
        assertEquals("关注", follow.getText().toString());

        // teacherRow is looked up again after each click, because the old card reference goes
        // stale.
        teacherRow("Anna").findViewById(R.id.ll_notice).performClick();
        waitFor("followed", () -> "已关注".contentEquals(((TextView) teacherRow("Anna").findViewById(R.id.tv_notice)).getText()));
        // Worked numbers: following moves the first count from 120 to 121, and unfollowing brings
        // it back to 120.
        assertEquals("121关注  300被赞", ((TextView) teacherRow("Anna").findViewById(R.id.tv_bottom)).getText().toString());
        // The same array object is read again after the unfollow, which works only while the store
        // edits this array in place rather than replacing it.
        JSONArray follows = server.store().userById(1001).getJSONArray("follows");
        assertTrue(follows.contains(2001));

        teacherRow("Anna").findViewById(R.id.ll_notice).performClick();
        waitFor("unfollowed", () -> "关注".contentEquals(((TextView) teacherRow("Anna").findViewById(R.id.tv_notice)).getText()));
        assertEquals("120关注  300被赞", ((TextView) teacherRow("Anna").findViewById(R.id.tv_bottom)).getText().toString());
        assertFalse(follows.contains(2001));
    }

    /** The teacher's card in the home row (the row rebinds a new card on change). */
    private View teacherRow(String name) {
        return (View) withText(home, R.id.tv_top, name).getParent();
    }

    @Test
    public void refusedFollowShowsServerMessageAndKeepsRow() {
        open("tok-lily-1001");
        // The card is captured before the click; since a refused follow rebinds nothing, the same
        // card still shows the old values afterwards.
        View carla = teacherRow("Carla");
        // followed meanwhile on another device
        server.store().userById(1001).getJSONArray("follows").add(2003);

        // With 2003 already in the user's follows, the server refuses, and its message arrives as
        // a toast.
        carla.findViewById(R.id.ll_notice).performClick();

        waitFor("the refusal", () -> "already followed".equals(ShadowToast.getTextOfLatestToast()));
        // Label and counts stay as they were: "关注" and "45关注  90被赞".
        assertEquals("关注", ((TextView) carla.findViewById(R.id.tv_notice)).getText().toString());
        assertEquals("45关注  90被赞", ((TextView) carla.findViewById(R.id.tv_bottom)).getText().toString());
    }

    // ---- resume the recent course ----

    @Test
    public void recentCourseOpensItsDetailAndClosingHidesIt() {
        open("tok-lily-1001");
        View bar = main.findViewById(R.id.ll_sd);
        // The bar becomes visible only after the recent-course answer arrives, hence the wait.
        waitFor("the recent course", () -> bar.getVisibility() == View.VISIBLE);
        assertEquals("Latin cha-cha for beginners", ((TextView) main.findViewById(R.id.tv_title_study)).getText().toString());

        bar.performClick();
        Intent detail = nextStarted();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra key is spelled "lessionId" as it stands; 3 is the recent course's id.
        assertEquals(3, detail.getIntExtra("lessionId", 0));

        // Closing hides the bar and stores the course id as the string "3" under "near_class_id".
        main.findViewById(R.id.iv_close_study).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("3", PreferencesUtils.getString(app, "near_class_id"));
    }

    @Test
    public void signedOutRecentCourseComesFromTheCache() {
        // The cached answer is written before open, so a visitor's bar is filled from it: course
        // 302, "Jazz Turns", with an empty picture.
        PreferencesUtils.putString(app, "near_class",
                "{\"data\":{\"course\":{\"id\":302,\"name\":\"Jazz Turns\",\"extra\":{\"course_small_pic\":\"\"}}}}");
        open("visitor-token-0001");
        // Checked right after open; the visitor's bar needs no server answer.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_sd).getVisibility());
        assertEquals("Jazz Turns", ((TextView) main.findViewById(R.id.tv_title_study)).getText().toString());
    }

    // ---- share a live class ----

    @Test
    public void shareLiveAfterStoragePermissionShowsPosterAndShares() {
        open("tok-lily-1001");
        // Three getParent steps lead from the title to the room card that holds iv_share; a deeper
        // or shallower item layout changes that count.
        View room = (View) withText(home, "Jazz warm-up live").getParent().getParent().getParent();
        room.findViewById(R.id.iv_share).performClick();
        // Only the low 16 bits are compared, because a request made through the activity's
        // fragment manager carries the fragment's index above its own code.
        assertEquals(13, shadowOf(main).getLastRequestedPermission().requestCode & 0xffff);

        // The shadow app then reports storage as held, matching the granted result passed next.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        homePage().onRequestPermissionsResult(13, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The poster is a view inside the main layout that is shown and hidden, not a Dialog.
        LiveShareDialog poster = main.findViewById(R.id.dialog);
        assertEquals(View.VISIBLE, poster.getVisibility());
        assertEquals("Anna", ((TextView) poster.findViewById(R.id.tv_name)).getText().toString());
        // The room number comes from the shared room's data; the second share test shows it
        // changing to 502.
        assertEquals("房号:501", ((TextView) poster.findViewById(R.id.tv_room)).getText().toString());
        poster.findViewById(R.id.tv_wechat).performClick();
        waitFor("the share", () -> app.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
        // A successful share hides the poster again.
        assertEquals(View.GONE, poster.getVisibility());
    }

    @Test
    public void livePosterShowsThePlayTimeOnlyForARoomThatHasOne() {
        open("tok-lily-1001");
        // Storage is granted up front, so each share tap shows the poster without a permission
        // round trip.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both views are looked up once and reused; the poster is filled again for each room.
        LiveShareDialog poster = main.findViewById(R.id.dialog);
        TextView playTime = poster.findViewById(R.id.tv_playtime);
        ((View) withText(home, "Jazz warm-up live").getParent().getParent().getParent()).findViewById(R.id.iv_share).performClick();
        assertEquals("房号:501", ((TextView) poster.findViewById(R.id.tv_room)).getText().toString());
        assertEquals(View.GONE, playTime.getVisibility()); // no appointment time: no 1970 date
        ((View) withText(home, "Latin night class").getParent().getParent().getParent()).findViewById(R.id.iv_share).performClick();
        assertEquals("房号:502", ((TextView) poster.findViewById(R.id.tv_room)).getText().toString());
        // The second room has an appointment time, so the line is shown with its prefix.
        assertEquals(View.VISIBLE, playTime.getVisibility());
        assertTrue(playTime.getText().toString().startsWith("开播时间:"));
    }

    @Test
    public void refusedStoragePermissionShowsNoPosterAndPointsToTheStorageSetting() {
        open("tok-lily-1001");
        View room = (View) withText(home, "Latin night class").getParent().getParent().getParent();
        room.findViewById(R.id.iv_share).performClick();
        // Only location is granted; storage stays refused, matching the denied result sent next.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        homePage().onRequestPermissionsResult(13, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        // A refusal leaves the poster hidden.
        assertEquals(View.GONE, main.findViewById(R.id.dialog).getVisibility());
        // the app then points to the storage setting (location is allowed)
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        TextView message = settings.findViewById(android.R.id.message);
        // The expected message is the string resource formatted with the app name.
        assertEquals(app.getString(R.string.get_live_img_settings, app.getString(R.string.app_name)), message.getText().toString());
    }

    // ---- locate the city ----

    @Test
    public void locationAskedAtStartNoFixHereLeavesCityUnset() {
        open("tok-lily-1001");
        // The home tab asks for location as soon as it opens, with code 15.
        assertEquals(15, shadowOf(main).getLastRequestedPermission().requestCode & 0xffff);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        homePage().onRequestPermissionsResult(15, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // settle waits one second of wall time so any late answer could land before the checks.
        settle(1000);
        // the AMap client gives no fix on the JVM: the app keeps waiting and stores nothing
        assertEquals(0.0, App.getInstance().getLat(), 0);
        assertNull(PreferencesUtils.getString(app, "local_city_info"));
    }

    @Test
    public void refusedLocationPointsToTheSettings() {
        open("tok-lily-1001");
        // A denial of code 15 opens a dialog whose message points to the location setting.
        homePage().onRequestPermissionsResult(15, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        TextView message = settings.findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.loc_open_settings, app.getString(R.string.app_name)), message.getText().toString());
    }

    // ---- session profile and role ----

    @Test
    public void profileIsStoredAndLoginRefreshLoadsTheNewRole() {
        open("tok-lily-1001");
        // The profile is stored once its answer arrives, with the user id as the string "1001".
        waitFor("the profile", () -> "1001".equals(App.getInstance().getOld_userId()));
        assertEquals("Lily", App.getInstance().getUserName());
        // Before the change the user has no live rights (0).
        assertEquals(0, PreferencesUtils.getInt(app, "live_auth"));

        // Lily became a teacher with live rights; a login refresh asks for the role again
        JSONObject lily = server.store().userById(1001);
        // Only the store changes here; the app learns of it through the login event posted next.
        lily.put("role_type", "teacher");
        lily.put("live_auth", 1);
        EventBus.getDefault().post(new LoginComment(true));

        // The posted LoginComment(true) makes the home page fetch the role again; live_auth then
        // turns to 1.
        waitFor("the new role", () -> PreferencesUtils.getInt(app, "live_auth") == 1);
        assertEquals(LoginUtils.TYPE_TEACH, LoginUtils.getRoleType(app));
        waitText(home, "国际名师"); // the feed is built again
    }

    @Test
    public void visitorWhoSignsInGetsTheirOwnChatSocketForPrivateMessages() throws Exception {
        open("visitor-token-0001");
        // the chat service that BaseActivity started connects the visitor's socket
        Intent service;
        while (!ChatService.class.getName().equals((service = shadowOf(app).getNextStartedService()).getComponent().getClassName())) ;
        Robolectric.buildService(ChatService.class, service).create().startCommand(0, 1);
        // The shared main socket is kept so that the signed-in user's new socket can be told apart
        // from it.
        Socket visitor = SocketUtils.getSocketMain();
        waitFor("the visitor's socket", visitor::connected);

        // the visitor signs in with WeChat as Lily, from the login that a teacher's tap asks for
        ((View) withText(home, R.id.tv_top, "Anna").getParent()).performClick();
        LoginActivity login = launch(LoginActivity.class, nextStarted());
        // The agreement box is ticked first, or the login button does nothing useful.
        login.findViewById(R.id.cb_agreement).performClick();
        // The property is set only around the click, so logins in other tests do not see it.
        System.setProperty("sharesdk.account", "wx-union-lily");
        login.findViewById(R.id.ll_login).performClick();
        System.clearProperty("sharesdk.account");
        // Signing in replaces the shared socket with a new, connected one.
        waitFor("Lily's chat socket", () -> SocketUtils.getSocketMain() != visitor && SocketUtils.getSocketMain().connected());
        settle(500); // the socket joins Lily's private room

        // Coach Wang writes to Lily from his own socket, in his own room
        IO.Options options = new IO.Options();
        // forceNew gives this socket its own connection instead of sharing the app's manager for
        // the same URL.
        options.forceNew = true;
        options.query = "token=tok-wang-1003&user_id=1003";
        Socket wang = IO.socket(App.getInstance().getChatUrl(), options).connect();
        List<String> toWang = new CopyOnWriteArrayList<>();
        // Socket callbacks run on the socket's own thread while the test reads on its thread,
        // hence a CopyOnWriteArrayList.
        wang.on("chat", args -> toWang.add(String.valueOf(args[0])));
        try {
            waitFor("Wang's socket", wang::connected);
            // Joining with user id 1003 puts this socket in its own room, where replies to 1003
            // arrive.
            wang.emit("join", new org.json.JSONObject().put("user_id", "1003"));
            wang.emit("chat", "{\"user_id\":\"1003\",\"receive_id\":\"1001\",\"message\":\"hello Lily\"}");
            // Each incoming private message reaches the app as a "message" broadcast with a
            // ChatInfo under "msg".
            waitFor("the message broadcast", () -> shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(i -> "message".equals(i.getAction())
                            && "hello Lily".equals(((ChatInfo) i.getSerializableExtra("msg")).message)));

            // a chat screen without its own socket hands its message to the main one
            app.sendBroadcast(new Intent("chat").putExtra("userId", "1003").putExtra("msg", "hi coach"));
            // The message sent for the chat screen carries the signed-in sender, "user_id":"1001".
            waitFor("the message at Wang's", () -> toWang.stream().anyMatch(m -> m.contains("\"hi coach\"") && m.contains("\"user_id\":\"1001\"")));
        } finally {
            // Disconnecting in finally keeps a failed wait from leaving the socket open for later
            // tests.
            wang.disconnect();
        }
    }

    /** The "message" broadcasts of private messages with that text. */
    private long broadcasts(String message) {
        // Counting, rather than finding any, is what lets the duplicate test see a second
        // broadcast of the same text.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "message".equals(i.getAction()) && message.equals(((ChatInfo) i.getSerializableExtra("msg")).message)).count();
    }

    @Test
    public void turnedMainScreenBroadcastsEachPrivateMessageOnce() throws Exception {
        open("tok-lily-1001");
        // Both a connection and a "chat" listener are needed before a message can be received.
        waitFor("Lily's chat socket", () -> SocketUtils.getSocketMain().connected() && SocketUtils.getSocketMain().hasListeners("chat"));
        settle(500); // the socket joins Lily's private room
        mainController.recreate(); // the screen turns; the shared socket stays connected
        // The recreated screen registers its own "chat" receiver; that marks its setup as done.
        waitFor("the new screen's socket", () -> shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.getIntentFilter().hasAction("chat")));

        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.query = "token=tok-wang-1003&user_id=1003";
        Socket wang = IO.socket(App.getInstance().getChatUrl(), options).connect();
        try {
            waitFor("Wang's socket", wang::connected);
            wang.emit("join", new org.json.JSONObject().put("user_id", "1003"));
            wang.emit("chat", "{\"user_id\":\"1003\",\"receive_id\":\"1001\",\"message\":\"after the turn\"}");
            waitFor("the message broadcast", () -> broadcasts("after the turn") > 0);
            // the connection drops and the screen connects again
            SocketUtils.getSocketMain().disconnect();
            waitFor("the drop", () -> !SocketUtils.getSocketMain().connected());
            waitFor("the socket back", () -> SocketUtils.getSocketMain().connected());
            settle(500);
            wang.emit("chat", "{\"user_id\":\"1003\",\"receive_id\":\"1001\",\"message\":\"after the drop\"}");
            waitFor("the message broadcast", () -> broadcasts("after the drop") > 0);
            // Extra time lets any late duplicate broadcast arrive before counting.
            settle(500);
            // Each message is broadcast exactly once, so neither the old screen's listener nor a
            // listener added again on reconnect repeats it.
            assertEquals(1, broadcasts("after the turn"));
            assertEquals(1, broadcasts("after the drop"));
        } finally {
            wang.disconnect();
        }
    }
}
