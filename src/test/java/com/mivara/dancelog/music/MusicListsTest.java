/*
 * Tests the music list screens under Robolectric, each signed in as LILY against the test server's
 * seed data. The cases cover the recently played list and its play-all header, an album's two tabs
 * and their order, collected tracks split by category tab, search with hot words and an empty
 * keyword, the user's mixes with delete and play, and a collected category opening its tracks.
 * Results come from texts found in the view tree, the started activity intents, the shared
 * AudioPlayer and the server store's clips list for user 1001.
 */
package com.mivara.dancelog.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ShadowFrameScroller;
import com.mivara.dancelog.ui.activity.MusicCollectActivity;
import com.mivara.dancelog.ui.music.MusicAlbumDetailActivity;
import com.mivara.dancelog.ui.music.MusicListActivity;
import com.mivara.dancelog.ui.music.MusicListFragment;
import com.mivara.dancelog.ui.music.MusicSearchActivity;
import com.mivara.dancelog.ui.music.MyCutMusicActivity;
import com.mivara.dancelog.ui.music.PlayActivity;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.ui.user.UserCollectActivity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFrameScroller.class) // the lists' pull-to-refresh header scrolls on load
public class MusicListsTest extends MusicTestBase {

    @Test
    public void recentlyPlayedListsLatestFirstAndPlaysAll() {
        signIn("LOGIN", LILY);
        // actionToView builds the intent for the recently played type; the seed yields three
        // entries, shown by the count text.
        MusicListActivity list = launch(MusicListActivity.class, MusicListActivity.actionToView(app, MusicListActivity.TYPE_RECENTLY));
        View root = list.getWindow().getDecorView();
        waitForText(root, "共3首");
        assertNotNull(findText(root, "最炫民族风"));
        assertNotNull(findText(root, "Cha Cha Cha"));
        // The header starts the player screen with the whole list, so the first queued track must
        // be the most recently played one.
        list.findViewById(R.id.layout_list_header).performClick();
        assertEquals(PlayActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("最炫民族风", AudioPlayer.get().getMusicList().get(0).getName());
    }

    @Test
    public void albumTabsListNewestAndMostPlayedFirst() {
        signIn("LOGIN", LILY);
        MusicAlbumDetailActivity album = launch(MusicAlbumDetailActivity.class,
                MusicAlbumDetailActivity.actionToView(app, 12, "", "拉丁舞曲", null));
        // The MusicListFragment views are taken in fragment-manager order; the test expects newest
        // first, then most played.
        RecyclerView[] tabs = album.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MusicListFragment)
                .map(f -> f.getView().findViewById(R.id.recycler)).toArray(RecyclerView[]::new); // 最新, 最热
        // Each poll lays out the decor view, since rows attach as children only after a layout
        // pass; both tabs need rows before row() reads them.
        waitFor("both tabs' rows", () -> {
            layout(album.getWindow().getDecorView());
            return tabs[0].getChildCount() > 0 && tabs[1].getChildCount() > 0;
        });
        assertNotNull(findText(row(tabs[0], 0), "Jive Time")); // 2024-04-10
        assertNotNull(findText(row(tabs[1], 0), "Cha Cha Cha")); // 178 plays
    }

    @Test
    public void collectedTracksByCategoryTabs() {
        signIn("LOGIN", LILY);
        MusicCollectActivity collect = launch(MusicCollectActivity.class, new Intent(app, MusicCollectActivity.class));
        View root = collect.getWindow().getDecorView();
        waitForText(root, "共4首"); // "全部": every collected track
        assertNotNull(findText(root, "拉丁舞曲")); // a tab per category holding a collected track
        assertNotNull(findText(root, "街舞舞曲"));
        assertNull(findText(root, "摩登舞曲"));
    }

    @Test
    public void searchShowsHotWordsPagesResultsAndIgnoresAnEmptyKeyword() {
        signIn("LOGIN", LILY);
        MusicSearchActivity search = launch(MusicSearchActivity.class, new Intent(app, MusicSearchActivity.class));
        View root = search.getWindow().getDecorView();
        waitForText(root, "Waltz"); // hot word
        EditText box = search.findViewById(R.id.et_search);

        // An empty keyword keeps the default panel with the hot words and leaves the result list
        // hidden.
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_default).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.layout_list).getVisibility());

        box.setText("练习曲");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(root, "共10首");
        assertNotNull(findText(root, "广场舞练习曲A"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_list).getVisibility());

        // Tapping a hot word searches it at once, replacing the 10 results with one.
        tap(findText(root, "Waltz"));
        waitForText(root, "Blue Danube Waltz");
        assertNotNull(findText(root, "共1首"));
    }

    @Test
    public void myMixesListPlayAndDeleteWithConfirmation() {
        signIn("LOGIN", LILY);
        MyCutMusicActivity mixes = launch(MyCutMusicActivity.class, new Intent(app, MyCutMusicActivity.class));
        View root = mixes.getWindow().getDecorView();
        waitForText(root, "恰恰串烧");
        assertNotNull(findText(root, "周三练习合成"));
        assertNotNull(findText(root, "00:24"));

        // Climbs the parent chain from the title text until a view holds tv_delete, which is the
        // row; the same walk below finds the play button.
        View row = (View) findText(root, "恰恰串烧").getParent();
        while (row.findViewById(R.id.tv_delete) == null) row = (View) row.getParent();
        row.findViewById(R.id.tv_delete).performClick();
        // The confirmation names the mix; after tv_sure the row goes, and the store's clips list
        // keeps 2 entries.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.tv_title)).getText().toString().contains("恰恰串烧"));
        confirm.findViewById(R.id.tv_sure).performClick();
        waitFor("the row to go", () -> findText(root, "恰恰串烧") == null);
        assertEquals(2, userList("clips", 1001).size());

        View play = (View) waitForText(root, "晨练组合").getParent();
        while (play.findViewById(R.id.im_paly) == null) play = (View) play.getParent();
        play.findViewById(R.id.im_paly).performClick();
        assertEquals(PlayActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitFor("playback", () -> AudioPlayer.get().isPlaying());
    }

    @Test
    public void collectedCategoriesOpenTheirCollectedTracks() {
        signIn("LOGIN", LILY);
        UserCollectActivity collect = launch(UserCollectActivity.class, UserCollectActivity.actionToView(app));
        ((ViewPager) collect.findViewById(R.id.layout_pager)).setCurrentItem(1);
        View root = collect.getWindow().getDecorView();
        tap(waitForText(root, "广场舞曲"));
        // The category opens its tracks with startActivityForResult, so the intent is read from
        // this screen's result queue, not the app's started list.
        Intent tracks = shadowOf(collect).getNextStartedActivityForResult().intent;
        assertEquals(MusicListActivity.class.getName(), tracks.getComponent().getClassName());

        MusicListActivity list = launch(MusicListActivity.class, tracks);
        View listRoot = list.getWindow().getDecorView();
        waitForText(listRoot, "恰恰基础步"); // 101 and 103, as collected
        assertNotNull(findText(listRoot, "共2首")); // the count of the rows it was handed
        assertNotNull(findText(listRoot, "小苹果"));
        // A track outside this category's collected ones must not be listed.
        assertNull(findText(listRoot, "Cha Cha Cha"));
    }
}
