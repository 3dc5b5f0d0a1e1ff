/*
 * Robolectric tests of a user's own posted videos and of the collections screen. Each test opens a
 * screen through the UserTestBase helpers and waits for the list to reach an expected row count.
 * It then acts on rows by click or long click and checks two things: what the UI shows (toasts,
 * texts, started intents) and the JSON sections that section(...) returns. A test can edit those
 * sections in place to set up a case, as the stale-delete test does.
 */
package com.mivara.dancelog.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.music.MusicCollectCategoryFragment;
import com.mivara.dancelog.ui.user.UserCollectActivity;
import com.mivara.dancelog.ui.user.UserDetailActivity;
import com.mivara.dancelog.ui.user.VideoListFragment;
import com.mivara.dancelog.ui.video.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My posted videos (VideoListFragment on my homepage) and my collections (UserCollectActivity). */
@RunWith(RobolectricTestRunner.class)
public class VideosTest extends UserTestBase {

    /**
     * Scans the video section's videos array for any entry with this id; used after a delete to
     * confirm the entry left the server data.
     */
    private boolean posted(int id) {
        return section("video").getJSONArray("videos").stream().anyMatch(v -> ((JSONObject) v).getIntValue("id") == id);
    }

    @Test
    public void myVideosPlayAndDelete() {
        // The second argument of list is the row count the data should give: two posted videos
        // here, and one after the delete.
        UserDetailActivity home = open(mine(LILY, "Lily"), R.id.tv_home, UserDetailActivity.class);
        VideoListFragment videos = fragment(home, VideoListFragment.class);
        RecyclerView rv = list(videos.getView(), 2);
        rv.getChildAt(0).performClick();
        Intent play = nextStarted();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        TextView fav = launch(VideoActivity.class, play).findViewById(R.id.tv_collect); // the player's favourite, then its undo
        fav.performClick();
        // The favourite count goes from 4 to 5 and back to 4; waitText polls because the label
        // changes only once the request returns.
        waitText(fav, "5");
        fav.performClick();
        waitText(fav, "4");
        // The stored favorite_num of the second video is back at 4, and collection category 1001
        // no longer holds video:502, so the undo reached the server data and not just the label.
        assertEquals(4, section("video").getJSONArray("videos").getJSONObject(1).getIntValue("favorite_num"));
        assertFalse(section("music").getJSONObject("collects").getJSONArray("1001").contains("video:502"));

        // A long click opens the row's action dialog; item 0 deletes, the list drops to one row
        // and id 505 is gone from the data.
        rv.getChildAt(1).performLongClick();
        chooseInDialog(0);
        waitToast(app.getString(R.string.del_video_success));
        list(videos.getView(), 1);
        assertFalse(posted(505));
    }

    @Test
    public void aVideoGoneMeanwhileIsNotDeletedAndOthersVideosAreNotMine() {
        UserDetailActivity home = open(mine(LILY, "Lily"), R.id.tv_home, UserDetailActivity.class);
        RecyclerView rv = list(fragment(home, VideoListFragment.class).getView(), 2);
        // Removing 505 after the list has loaded leaves a stale row, so the delete fails and the
        // server's error text is the expected toast.
        section("video").getJSONArray("videos").removeIf(v -> ((JSONObject) v).getIntValue("id") == 505);
        rv.getChildAt(1).performLongClick();
        chooseInDialog(0);
        waitToast("no such item: 505");

        // On another user's page (id 1003, three videos) a long click must open nothing, checked
        // by the latest dialog being the same object as before.
        UserDetailActivity wang = launch(UserDetailActivity.class, UserDetailActivity.actionToView(app, "1003"));
        rv = list(fragment(wang, VideoListFragment.class).getView(), 3);
        Dialog before = ShadowDialog.getLatestDialog();
        rv.getChildAt(0).performLongClick(); // not mine: no delete menu
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void myCollectedVideosAndMusic() {
        // The WANG account's collections show two collected videos and one music category row with
        // the expected title.
        UserCollectActivity collect = open(mine(WANG, "Coach Wang"), R.id.tv_collect, UserCollectActivity.class);
        list(fragment(collect, VideoListFragment.class).getView(), 2);
        RecyclerView music = list(fragment(collect, MusicCollectCategoryFragment.class).getView(), 1);
        assertNotNull(withText(music, "广场舞曲"));
    }
}
