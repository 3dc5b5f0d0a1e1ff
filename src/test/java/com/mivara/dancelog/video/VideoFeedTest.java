/*
 * Drives the video feed on the discover tab through its views under Robolectric, then checks each
 * outcome both in the visible rows and in the JSON that the test server's store keeps. Each test
 * first calls open, which signs in with a token, shows page 0 and waits for the first title, so
 * the feed field and the row helpers work only after it. Clicks are answered asynchronously, so
 * checks wait with waitFor before reading the store, and dialogs are picked out of Robolectric's
 * shown dialogs by a view id they contain.
 */
package com.mivara.dancelog.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.adapter.VideoPalyListAdapter;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.video.VideoListActivity;
import com.mivara.dancelog.ui.video.VideoPalyListFragment;
import com.mivara.dancelog.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The short-video feed on the discover tab (VideoPalyListFragment): paging, like, favourite, follow, comments, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VideoFeedTest extends VideoTestBase {
    /**
     * Set by open; every helper that reads the feed's view throws until a test has called it.
     */
    private VideoPalyListFragment feed;

    private RecyclerView list() {
        return feed.getView().findViewById(R.id.recycler);
    }

    /** The row view of the feed's video at index (the list has no header). */
    private View row(int index) {
        // The layout manager returns a view only for a position that has been laid out, so this
        // waits for it before the lookup.
        waitFor("row " + index, () -> list().getLayoutManager().findViewByPosition(index) != null);
        return list().getLayoutManager().findViewByPosition(index);
    }

    /**
     * Linear scan of the store's video list; returns null for an unknown id, so callers reading a
     * field of it would throw.
     */
    private JSONObject video(int id) {
        for (Object o : server.store().section("video").getJSONArray("videos")) {
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    /**
     * A missing key or user gives a fresh empty array, so contains checks come out false instead
     * of throwing.
     */
    private JSONArray musicList(String key, int user) {
        JSONObject m = server.store().section("music").getJSONObject(key);
        JSONArray a = m == null ? null : m.getJSONArray(String.valueOf(user));
        return a == null ? new JSONArray() : a;
    }

    /** The showing dialog that holds the view id. */
    private static Dialog dialogWith(int id) {
        // A one-element array lets the lambda hand back the match; the assignment inside the
        // return always yields true, because d is never null there.
        Dialog[] found = new Dialog[1];
        waitFor("a dialog", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Requires both a showing dialog and the id, so older dismissed dialogs are passed
                // over.
                if (d.isShowing() && d.findViewById(id) != null) return (found[0] = d) != null;
            }
            return false;
        });
        return found[0];
    }

    private void open(String token) {
        // Page 0 of the discover pager is the video feed.
        feed = (VideoPalyListFragment) openDiscover(token, 0);
        // Waiting for this title makes sure the first page has loaded before any row is read.
        waitText(feed.getView(), "Latin warm-up");
    }

    @Test
    public void feedShowsVideosPageByPageAndCountsThePlays() {
        open(LILY);
        assertEquals(5 + 1, list().getAdapter().getItemCount()); // a page of 5 and the footer
        TextView name = withText(row(0), "Coach Wang");
        assertNotNull(name);
        assertEquals(View.GONE, feed.getView().findViewById(R.id.iv_video_add).getVisibility()); // not a vip
        // Reaching the end loads the next page: 7 videos plus the footer means the second page
        // brought 2.
        scrollToEnd(list());
        waitFor("page 2", () -> list().getAdapter().getItemCount() == 7 + 1);
        // Each of the 7 loaded videos leaves one "video:" entry in user 1001's recent list.
        waitFor("the plays", () -> musicList("recent", 1001).stream().filter(k -> k.toString().startsWith("video:")).count() == 7);
        assertEquals(101, video(501).getIntValue("play_num"));
    }

    @Test
    public void likeAndFavouriteAndUndoBoth() {
        open(LILY);
        // Row 0 is video 501, whose like count starts at 10 and favourite count at 3.
        TextView like = row(0).findViewById(R.id.tv_like), fav = row(0).findViewById(R.id.tv_favorite);
        assertEquals("10", like.getText().toString());
        like.performClick();
        waitFor("the like", () -> "11".equals(like.getText().toString()));
        assertTrue(like.isSelected());
        // The displayed count and the store's praise_num move together: 10 becomes 11 on both.
        assertEquals(11, video(501).getIntValue("praise_num"));
        like.performClick(); // undo
        waitFor("the undone like", () -> "10".equals(like.getText().toString()));
        assertFalse(like.isSelected());
        // Undo removes the entry from the user's praises as well as lowering the count.
        assertFalse(musicList("praises", 1001).contains("video:501"));

        fav.performClick();
        waitFor("the favourite", () -> "4".equals(fav.getText().toString()));
        assertTrue(musicList("collects", 1001).contains("video:501"));
        fav.performClick();
        waitFor("the undone favourite", () -> "3".equals(fav.getText().toString()));
        assertEquals(3, video(501).getIntValue("favorite_num"));
    }

    @Test
    public void followTheAuthorHidesTheButton() {
        open(LILY);
        // Row 0's author is user 1003 and Lily is 1001, so the follow button shows; row 1 is
        // Lily's own video.
        View follow = row(0).findViewById(R.id.tv_gz);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_gz).getVisibility()); // my own video
        follow.performClick();
        waitFor("the follow", () -> follow.getVisibility() == View.GONE);
        assertTrue(server.store().userById(1001).getJSONArray("follows").contains(1003));
    }

    @Test
    public void signedOutActionsOpenTheLogin() {
        open(LILY);
        // The token is swapped after the rows have loaded, so the clicks below run against a feed
        // that was opened signed in.
        LoginUtils.setToken(app, server.store().visitorToken()); // signed out: the visitor token
        row(0).findViewById(R.id.tv_gz).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        row(0).findViewById(R.id.tv_like).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // praise_num stays at 10, so the signed-out like never reached the store.
        assertEquals(10, video(501).getIntValue("praise_num"));
    }

    @Test
    public void commentsPageAndTakeACommentAndAReply() {
        open(LILY);
        TextView count = row(0).findViewById(R.id.tv_vide_pl);
        assertEquals("16", count.getText().toString());
        count.performClick();
        Dialog comments = dialogWith(R.id.recycler_view);
        RecyclerView rv = comments.findViewById(R.id.recycler_view);
        // The first page holds 15 of the 16 comments.
        assertEquals(15, rv.getAdapter().getItemCount());
        waitText(rv, "Nice moves 16"); // newest first
        // Scrolling to the last row first puts the list at its end, so the pull-up below loads
        // more instead of scrolling.
        rv.scrollToPosition(14);
        pullUp(comments.findViewById(R.id.swipe_refresh));
        waitFor("page 2", () -> rv.getAdapter().getItemCount() == 16);

        // an empty comment is not sent
        comments.findViewById(R.id.tv_edit).performClick();
        // The send bar is found by position: child 0 of its content is a row whose child 0 is the
        // input and child 1 the send button.
        Dialog send = ShadowDialog.getLatestDialog();
        ViewGroup bar = (ViewGroup) send.getWindow().getDecorView().findViewById(android.R.id.content);
        EditText input = (EditText) ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
        View sendButton = ((ViewGroup) bar.getChildAt(0)).getChildAt(1);
        sendButton.performClick();
        // With empty input the send does nothing and the bar stays open.
        assertTrue(send.isShowing());
        input.setText("Love the hips");
        sendButton.performClick();
        waitFor("the new comment", () -> "17".equals(count.getText().toString()));
        JSONArray all = server.store().section("video").getJSONArray("comments");
        // A new comment is appended at the end of the store's comments array.
        assertEquals("Love the hips", all.getJSONObject(all.size() - 1).getString("content"));
        assertEquals(17, rv.getAdapter().getItemCount());

        // a reply to Tom's newest comment
        rv.scrollToPosition(0);
        // Clicking a comment's text opens a reply bar with the same layout as the send bar.
        waitText(rv, "Nice moves 16").performClick();
        Dialog replyBar = ShadowDialog.getLatestDialog();
        ViewGroup row = (ViewGroup) replyBar.getWindow().getDecorView().findViewById(android.R.id.content);
        ((EditText) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).setText("Thanks Tom");
        ((ViewGroup) row.getChildAt(0)).getChildAt(1).performClick();
        // Index 15 is the sixteenth stored comment, "Nice moves 16"; the new comment sits at index
        // 16.
        JSONArray replies = all.getJSONObject(15).getJSONArray("replies");
        waitFor("the reply", () -> replies.size() == 1);
        // The reply is addressed to 1002, Tom's user id.
        assertEquals(1002, replies.getJSONObject(0).getIntValue("reply_to_uid"));
        waitText(rv, "Thanks Tom");
    }

    @Test
    public void aCommentOnAVideoOpenedWithItsCommentsIsSent() {
        open(LILY);
        // The feed's adapter is private, so it is read by field name.
        VideoPalyListAdapter feedRows = ReflectionHelpers.getField(feed, "videoPalyListAdapter");
        VideoListActivity.start(main, new ArrayList<>(feedRows.getDatas().subList(0, 1)), "501"); // as a comment notice opens it
        // nextScreen passes over permission requests and MainActivity restarts to reach the video
        // screen.
        launch(VideoListActivity.class, nextScreen());
        // The comments dialog opens without a click because the activity was started with a video
        // id.
        Dialog comments = dialogWith(R.id.recycler_view);
        comments.findViewById(R.id.tv_edit).performClick();
        ViewGroup bar = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content);
        ((EditText) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).setText("Great spins");
        ((ViewGroup) bar.getChildAt(0)).getChildAt(1).performClick();
        waitText(comments.findViewById(R.id.recycler_view), "Great spins");
        JSONArray all = server.store().section("video").getJSONArray("comments");
        assertEquals("Great spins", all.getJSONObject(all.size() - 1).getString("content"));
        assertEquals(501, all.getJSONObject(all.size() - 1).getIntValue("item_id"));
    }

    @Test
    public void shareCountsOnceTheShareCompletes() {
        open(LILY);
        TextView share = row(0).findViewById(R.id.tv_vide_share);
        share.performClick();
        Dialog sheet = dialogWith(R.id.tv_wechat);
        sheet.findViewById(R.id.tv_wechat).performClick();
        // The count changes only once the share callback, posted to the main looper, reports
        // completion.
        waitFor("the share", () -> "1".equals(share.getText().toString()));
        assertEquals(1, video(501).getIntValue("share_num"));
        // The share must be the first action the store recorded.
        assertEquals("share", server.store().section("video").getJSONArray("actions").getJSONObject(0).getString("action_type"));
    }

    /** A pull-up on the refresh layout past its footer, as a finger does. */
    private static void pullUp(View layout) {
        // All events share one down time, are spaced 10 ms apart and keep x fixed; the drag starts
        // with a small step and then climbs to y -200, well above the layout, before lifting.
        long t = android.os.SystemClock.uptimeMillis();
        float x = 100;
        float[] ys = {400, 380, 300, 200, 0, -200};
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
    }
}
