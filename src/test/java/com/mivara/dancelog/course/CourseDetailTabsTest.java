/*
 * Robolectric tests of the course detail page, run against the test server. Each test opens the
 * page through openCourse with a seed user's token, or null when signed out. It taps the page's
 * views and dialogs, and waitFor covers the asynchronous answers. It then checks both what the
 * page shows and what the server's in-memory store recorded, mostly the JSON arrays under its
 * "course" section. Some tests change the store before the page opens to seed data. Others change
 * it after the page has loaded, to simulate a change made elsewhere.
 */
package com.mivara.dancelog.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.views.GoodsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The course page's tabs and buttons: description, ratings, share, introduce, the teacher's pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CourseDetailTabsTest extends CourseTestBase {

    /**
     * Searches start at the window's decor view, so views inside the page's fragments are found
     * too; dialogs live in their own windows and are looked up through dialogWith instead.
     */
    private static View root(CourseDetailActivity screen) {
        return screen.getWindow().getDecorView();
    }

    /**
     * Returns the latest dialog only once it is showing and holds a view with that id. The
     * one-element array lets the lambda hand the dialog out, since captured locals must be
     * effectively final.
     */
    private static Dialog dialogWith(int id) {
        Dialog[] d = new Dialog[1];
        waitFor("a dialog", () -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing() && d[0].findViewById(id) != null);
        return d[0];
    }

    @Test
    public void theDescriptionTabShowsTheCourseIntro() {
        CourseDetailActivity screen = openCourse("tok-lily-1001", 1);
        tab(screen, "课程介绍");
        // The intro goes into the first WebView of the window through loadDataWithBaseURL, so the
        // shadow's record of that call is checked rather than a rendered page.
        WebView web = all(root(screen), WebView.class).get(0);
        waitFor("the intro", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Groove, bounce and your first combo."));
    }

    @Test
    public void theNextPageOfRatingsIsAddedBelowTheFirst() {
        // The store is filled before the page opens, so the very first ratings request already
        // sees all 25.
        JSONArray comments = server.store().section("course").getJSONArray("comments");
        for (int i = 0; i < 24; i++) { // with the seed's one, 25 ratings: a page of 20, then 5
            comments.add(JSONObject.parseObject("{\"course_id\": 1, \"user_id\": 1002, \"score\": 4, \"buy_num\": 1, \"create_time\": \"2026-06-01 10:00\"}"));
        }
        CourseDetailActivity screen = openCourse("tok-lily-1001", 1);
        tab(screen, "评价");
        // The list is found by climbing from a visible rating row up to its RecyclerView ancestor.
        View row = text(root(screen), "Tom");
        while (!(row instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row;

        scrollToEnd(list);
        // At least 25 items means the second page was appended; a page that replaced the first
        // would leave only 5.
        waitFor("the second page", () -> list.getAdapter().getItemCount() >= 25);
    }

    @Test
    public void aBuyerRatesTheCourseAndTheCommentsReload() {
        CourseDetailActivity screen = openCourse("tok-lily-1001", 1);
        tab(screen, "评价");
        // Waiting for a rating row makes sure the first page has loaded before the rate button is
        // checked.
        text(root(screen), "Coach Wang");
        View rate = screen.findViewById(R.id.tv_upload);
        waitFor("the rate button", rate::isShown);
        assertEquals("立即评价", ((android.widget.TextView) rate).getText().toString());

        rate.performClick();
        // No score is picked before submitting, so the stored score of 5 is what the dialog sends
        // by default.
        dialogWith(R.id.tv_submit).findViewById(R.id.tv_submit).performClick();
        waitFor("the answer", () -> "thanks for rating".equals(ShadowToast.getTextOfLatestToast()));
        // The reloaded list must now show the new rating by user 1001, and the button is gone once
        // she has rated.
        text(root(screen), "Lily");
        assertFalse(rate.isShown());
        JSONArray comments = server.store().section("course").getJSONArray("comments");
        assertEquals(5, comments.getJSONObject(comments.size() - 1).getIntValue("score"));
    }

    @Test
    public void aRefusedRatingShowsTheServersMessage() {
        CourseDetailActivity screen = openCourse("tok-lily-1001", 1);
        tab(screen, "评价");
        View rate = screen.findViewById(R.id.tv_upload);
        waitFor("the rate button", rate::isShown);
        server.store().section("course").getJSONArray("bought").clear(); // refunded meanwhile
        rate.performClick();
        dialogWith(R.id.tv_submit).findViewById(R.id.tv_submit).performClick();
        // The server's refusal text is expected verbatim in the toast.
        waitFor("the refusal", () -> "buy the course before rating it".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sharingUnlocksTheFreeLesson() {
        CourseDetailActivity screen = openCourse("tok-tom-1002", 6);
        ((View) text(root(screen), "0. Fan warm-up").getParent()).performClick();
        dialogWith(R.id.tv_share).findViewById(R.id.tv_share).performClick();
        dialogWith(R.id.tv_wechat).findViewById(R.id.tv_wechat).performClick();
        // The unlock is seen through the player's static config, whose URL must become the
        // lesson's video on the test server.
        waitFor("the unlocked lesson", () -> (server.baseUrl() + "video/lesson-600.mp4").equals(GlobalPlayerConfig.mUrlPath));
        JSONObject share = server.store().section("course").getJSONArray("shares").getJSONObject(0);
        assertEquals(1002, share.getIntValue("user_id"));
        assertEquals(6, share.getIntValue("course_id"));
    }

    @Test
    public void shareToEarnSharesTheCourseLink() {
        CourseDetailActivity screen = openCourse("tok-tom-1002", 1);
        View earn = screen.findViewById(R.id.bt_share_z);
        waitFor("share to earn", earn::isShown);
        earn.performClick();
        dialogWith(R.id.tv_wechat_comment).findViewById(R.id.tv_wechat_comment).performClick();
        // Only checks that a share record reached the server, not its fields.
        waitFor("the share record", () -> !server.store().section("course").getJSONArray("shares").isEmpty());
    }

    @Test
    public void aTeacherIntroducesAnotherAuthorsCourse() {
        CourseDetailActivity screen = openCourse("tok-wang-1003", 3);
        View introduce = screen.findViewById(R.id.tv_teacher);
        waitFor("the introduce button", introduce::isShown);
        introduce.performClick();
        // The button hiding again shows the page reloaded after the introduction was stored.
        waitFor("the page reloaded", () -> !introduce.isShown());
        JSONObject e = server.store().section("course").getJSONArray("introduced").getJSONObject(0);
        assertEquals(1003, e.getIntValue("user_id"));
        assertEquals(3, e.getIntValue("course_id"));
    }

    @Test
    public void cancellingTheProductChoiceIntroducesNothing() {
        CourseDetailActivity screen = openCourse("tok-wang-1003", 3);
        // Waits for the page to finish loading before a GoodsDialog is built by hand on it with no
        // products.
        waitFor("the introduce button", screen.findViewById(R.id.tv_teacher)::isShown);
        GoodsDialog products = new GoodsDialog(screen, R.style.mydialog);
        products.createDialog(new ArrayList<>());
        products.show();
        List<Integer> chosen = new ArrayList<>();
        products.setOnCommit(chosen::add);
        products.findViewById(R.id.tv_cancel).performClick();
        assertFalse(products.isShowing());
        // Cancel must close the dialog without calling the commit callback.
        assertTrue(chosen.isEmpty());
    }

    @Test
    public void aStudentCannotIntroduce() {
        CourseDetailActivity screen = openCourse("tok-tom-1002", 3);
        // Waiting for a lesson title first keeps the hidden-button check from passing merely
        // because the page has not loaded yet.
        text(root(screen), "1. Basic cha-cha");
        assertFalse(screen.findViewById(R.id.tv_teacher).isShown());
    }

    @Test
    public void theTeachersPagesOpenAndTheServiceIdIsCopied() {
        CourseDetailActivity screen = openCourse("tok-lily-1001", 1);
        // The trailing slash is stripped so that appending "/h5/..." gives a single slash.
        String h5 = server.baseUrl().replaceAll("/$", "");
        screen.findViewById(R.id.layout_portrait).performClick();
        // The first link is launched to check its activity; the other two only check the started
        // intent's URL. startsWith leaves the query parameters after "?" or "&" unchecked.
        assertTrue(next(WebFullActivity.class).getIntent().getStringExtra("url").startsWith(h5 + "/h5/dist/#/home/1003?"));
        screen.findViewById(R.id.ll_look_live_list).performClick();
        assertTrue(nextStarted().getStringExtra("url").startsWith(h5 + "/h5/dist/#/live-schedule?teacherId=1003&"));
        screen.findViewById(R.id.tv_yy).performClick();
        assertTrue(nextStarted().getStringExtra("url").startsWith(h5 + "/h5/dist/#/class?userId=1003&"));

        // The service button copies the service id to the clipboard and also shows a dialog.
        screen.findViewById(R.id.im_kf).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("sample-support", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signedOutTheTeachersHomeAndFollowingAskForTheLogin() {
        // Signed out, tapping the teacher's portrait starts the login screen instead of the home
        // page.
        CourseDetailActivity screen = openCourse(null, 1);
        screen.findViewById(R.id.layout_portrait).performClick();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        waitFor("the follow button", screen.findViewById(R.id.tv_notice)::isShown);
        screen.findViewById(R.id.tv_notice).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void followsAndUnfollowsTheTeacher() {
        CourseDetailActivity screen = openCourse("tok-tom-1002", 1);
        android.widget.TextView follow = screen.findViewById(R.id.tv_notice);
        waitFor("the follow button", follow::isShown);
        // The label flips between "关注" and "已关注" as the server confirms each request. The store's
        // follow list of user 1002 is checked after each step.
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor("followed", () -> "已关注".contentEquals(follow.getText()));
        assertTrue(server.store().userById(1002).getJSONArray("follows").contains(1003));

        follow.performClick();
        waitFor("unfollowed", () -> "关注".contentEquals(follow.getText()));
        assertTrue(server.store().userById(1002).getJSONArray("follows").isEmpty());

        server.store().userById(1002).getJSONArray("follows").add(1003); // followed elsewhere meanwhile
        follow.performClick();
        // The server refuses a second follow, and the label must stay "关注".
        waitFor("the refusal", () -> "already followed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void theTeacherHasNoFollowButtonOnHisOwnCourse() {
        CourseDetailActivity own = openCourse("tok-wang-1003", 1);
        // Waiting for a lesson title first ensures the page has loaded before the follow area is
        // checked.
        text(root(own), "1. Warm-up and groove");
        assertFalse(own.findViewById(R.id.ll_notice).isShown());
    }
}
