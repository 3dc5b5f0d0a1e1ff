/*
 * Drives the music tab of the main screen under Robolectric against the test server's music
 * section, signed in with the LILY token. Each test opens the tab through its bottom-bar label,
 * waits for the server's data to be laid out, and then checks the counts, the interest and
 * category rows, the last-played bar and which activity a tap starts. Started activities are only
 * recorded, so each test reads them back with nextStarted instead of running them.
 */
package com.mivara.dancelog.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.MusicCollectActivity;
import com.mivara.dancelog.ui.music.MusicAlbumDetailActivity;
import com.mivara.dancelog.ui.music.MusicMainFragment;
import com.mivara.dancelog.ui.music.PlayActivity;
import com.mivara.dancelog.ui.music.play.AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MusicMainFragmentTest extends MusicTestBase {

    static MusicMainFragment openMusicTab(MainActivity main) {
        // The fragment is looked up by the tag "music" after the click, so the cast and any later
        // use fail if a different fragment holds that tag.
        findText(main.getWindow().getDecorView(), main.getString(R.string.main_tab_music)).performClick();
        return (MusicMainFragment) main.getSupportFragmentManager().findFragmentByTag("music");
    }

    @Test
    public void musicTabShowsCountsInterestsAndCategoriesAndRefreshes() throws Exception {
        MainActivity main = startMain(LILY);
        MusicMainFragment tab = openMusicTab(main);
        View root = main.getWindow().getDecorView();
        // The counts arrive from the server after the tab opens, so this first check polls with
        // layout passes before the following finds read the tree directly.
        waitForText(root, "我的收藏(4)");
        assertNotNull(findText(root, "最近播放(3)"));
        assertNotNull(findText(root, "广场舞曲")); // interests
        assertNotNull(findText(root, "拉丁舞曲"));
        assertNotNull(findText(root, "舞曲分类")); // all categories
        scrollToEnd(tab.getView().findViewById(R.id.recycler)); // each category row, in the tab's own scroll
        // Rows past the first screen are bound only after the scroll, hence the wait here.
        assertNotNull(waitForText(root, "街舞舞曲"));
        assertNotNull(findText(root, "摩登舞曲"));
        // The ternary turns a visible bar into a non-null value, so assertNull fails with this
        // message only when the bar is shown.
        assertNull("the last-played bar is hidden until something was played",
                root.findViewById(R.id.ll_music_bottom).getVisibility() == View.VISIBLE ? "" : null);
        assertFalse("its cover and play icon with it", root.findViewById(R.id.iv_music_near).isShown() || root.findViewById(R.id.im_paly).isShown());

        // a track collected elsewhere shows after a pull to refresh
        userList("collects", 1001).add("music:110");
        // The collect was added straight to the store for user 1001, so only a fresh fetch can
        // move the count from 4 to 5.
        SwipeRefreshLayout refresh = tab.getView().findViewById(R.id.layout_sw_refresh);
        // No drag gesture is simulated: the private mListener field of SwipeRefreshLayout is read
        // by reflection and its onRefresh is called, which runs the same handler a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitForText(root, "我的收藏(5)");

        // an interest opens its album
        tap(findText(root, "拉丁舞曲"));
        Intent album = nextStarted();
        assertEquals(MusicAlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        // 12 is this interest's album id, the same id the player tests use to open that album.
        assertEquals(12, album.getIntExtra("id", 0));
    }

    @Test
    public void withoutAdsTheCountsAndShortcutsStillWork() {
        // Empties the ads array in the store before the main screen starts, so the tab has to
        // render with no ad data at all.
        music().getJSONArray("ads").clear();
        MainActivity main = startMain(LILY);
        openMusicTab(main);
        View root = main.getWindow().getDecorView();
        waitForText(root, "最近播放(3)");
        // With the ads gone, the collect shortcut must still start MusicCollectActivity.
        root.findViewById(R.id.layout_my_collect).performClick();
        assertEquals(MusicCollectActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void lastPlayedBarPausesResumesAndLeadsOn() {
        // a row of the ballroom album was played on an earlier visit
        signIn("LOGIN", LILY);
        // Playing a row of album 14 makes it the last played track, which is what makes the bar
        // appear on the tab later.
        MusicAlbumDetailActivity album = launch(MusicAlbumDetailActivity.class,
                MusicAlbumDetailActivity.actionToView(app, 14, "", "摩登舞曲", null));
        tap(waitForText(album.getWindow().getDecorView(), "Tango Passion"));
        assertEquals(PlayActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitFor("playback", () -> AudioPlayer.get().isPlaying());

        // The main screen starts while the player is already playing, so the bar is checked at
        // once without a wait.
        MainActivity main = startMain(LILY);
        openMusicTab(main);
        View root = main.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_music_bottom).getVisibility());
        // Both labels embed the album title that the detail screen was opened with.
        assertEquals("接着听 - 摩登舞曲", ((TextView) root.findViewById(R.id.tv_sub)).getText().toString());
        assertEquals("全部摩登舞曲舞曲", ((TextView) root.findViewById(R.id.tv_sub_all)).getText().toString());

        // The same icon toggles: one click pauses and the next resumes.
        root.findViewById(R.id.im_paly).performClick();
        assertTrue(AudioPlayer.get().isPausing());
        root.findViewById(R.id.im_paly).performClick();
        assertTrue(AudioPlayer.get().isPlaying());

        root.findViewById(R.id.ll_music_bottom).performClick();
        assertEquals(PlayActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The "all" link leads to the whole album the track came from, id 14.
        root.findViewById(R.id.ll_all).performClick();
        Intent all = nextStarted();
        assertEquals(MusicAlbumDetailActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(14, all.getIntExtra("id", 0));
    }
}
