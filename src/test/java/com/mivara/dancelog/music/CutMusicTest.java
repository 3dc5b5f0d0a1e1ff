/*
 * Tests downloading a song from the picker and cutting it with fades and trailing silence, under
 * Robolectric, with the music folder emptied before each test. downloadFirstSquareSong goes from
 * the category grid to the square-dance list and taps song 101. It then runs the download service
 * the app started, and opens the cut screen the service starts, after checking that song 101 is
 * recorded uncut with its file on disk. The tests drive the range bar, the fade and silence seek
 * bars and the complete and reset buttons. They read the results from the download database row
 * and the folder.
 */
package com.mivara.dancelog.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ShadowFrameScroller;
import com.mivara.dancelog.db.DbDowloadInfo;
import com.mivara.dancelog.model.MusicDowloadInfo;
import com.mivara.dancelog.ui.music.ChouseMusicActivity;
import com.mivara.dancelog.ui.music.CutMusicActivity;
import com.mivara.dancelog.ui.music.DowloadMusicListActivity;
import com.mivara.dancelog.utils.FileUtils;
import com.mivara.dancelog.utils.downloader.DownLoadService;
import com.mivara.dancelog.views.CutMusicLineSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFrameScroller.class) // the lists' pull-to-refresh header scrolls on load
public class CutMusicTest extends MusicTestBase {

    @Before
    public void mediaLengths() {
        mp3Lengths();
        // the music folder lies outside the test's own data folder: start it empty
        File[] old = new File(FileUtils.CLIENT_ROOT_MUSIC).listFiles();
        // The null check covers a folder that does not exist yet, for which listFiles returns
        // null.
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
    }

    /** From the song picker's category grid: the square-dance list, the first song downloaded, the cut screen. */
    CutMusicActivity downloadFirstSquareSong() {
        signIn("LOGIN", LILY);
        // Granted before the tap; when the permission is denied, the list only asks for it, as the
        // last test checks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChouseMusicActivity chooser = launch(ChouseMusicActivity.class, new Intent(app, ChouseMusicActivity.class));
        tap(waitForText(chooser.getWindow().getDecorView(), "广场舞曲"));
        Intent listIntent = nextStarted();
        assertEquals(DowloadMusicListActivity.class.getName(), listIntent.getComponent().getClassName());
        DowloadMusicListActivity list = launch(DowloadMusicListActivity.class, listIntent);
        tap(waitForText(list.getWindow().getDecorView(), "恰恰基础步"));
        // the host runs the download service the app starts
        Robolectric.buildService(DownLoadService.class, startedDownload()).create().startCommand(0, 1);
        Intent cut = nextStarted();
        assertEquals(CutMusicActivity.class.getName(), cut.getComponent().getClassName());
        // Song 101 is the tapped song; its row must exist with cut "0" and its file on disk before
        // the cut screen opens.
        MusicDowloadInfo info = DbDowloadInfo.queryInfo("101");
        assertNotNull("the download is recorded", info);
        assertTrue(new File(info.getPath()).exists());
        assertEquals("0", info.getCut());
        return launch(CutMusicActivity.class, cut);
    }

    /** The download service the app started, or null. */
    private Intent startedDownload() {
        // Drains the started-service queue and skips other services; each call takes one intent
        // off the queue, so a later call will not see this one again.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (DownLoadService.class.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    @Test
    public void downloadThenCutWithFadesAndTrailingSilence() {
        CutMusicActivity cut = downloadFirstSquareSong();
        CutMusicLineSeekBar bar = cut.findViewById(R.id.cut_bar);
        // the range from the playhead: 25 % .. 75 % of 20 s = 5 s .. 15 s
        bar.setPalyProgress(25);
        cut.findViewById(R.id.tv_set_start).performClick();
        bar.setPalyProgress(75);
        cut.findViewById(R.id.tv_set_end).performClick();
        assertEquals(25f, bar.getStartProgress(), 0.01f);
        assertEquals(75f, bar.getEndProgress(), 0.01f);

        // a fade longer than the cut is refused
        ((SeekBar) cut.findViewById(R.id.seekbar_danru)).setProgress(12);
        // With the range of 5..15 s, a fade-in of 12 is longer than the 10 s cut, so completion is
        // refused with this toast and the screen stays open.
        cut.findViewById(R.id.tv_complete).performClick();
        assertEquals("淡入的时间不能大于裁剪的时间", ShadowToast.getTextOfLatestToast());

        ((SeekBar) cut.findViewById(R.id.seekbar_danru)).setProgress(2);
        ((SeekBar) cut.findViewById(R.id.seekbar_danchu)).setProgress(2);
        ((SeekBar) cut.findViewById(R.id.seekbar_liubai)).setProgress(3);
        // The download path is read first, because after the cut that file is expected to be gone.
        String source = DbDowloadInfo.queryInfo("101").getPath();
        cut.findViewById(R.id.tv_complete).performClick();
        waitFor("the cut", cut::isFinishing);
        MusicDowloadInfo done = DbDowloadInfo.queryInfo("101");
        assertEquals("1", done.getCut());
        assertEquals("13", done.getType2()); // 10 s cut + 3 s silence
        assertEquals("恰恰基础步@裁剪", done.getName());
        assertTrue(new File(done.getCut_path()).exists());
        assertFalse("the download is dropped", new File(source).exists());
        assertTrue(CutMusicActivity.hasCut);
    }

    @Test
    public void aCutOfTheWrongLengthFailsAndLeavesNoFileBehind() {
        CutMusicActivity cut = downloadFirstSquareSong();
        // the silence is cut from the song's first 30 s (here all 20 s of it): 35 s of it comes out short
        ((SeekBar) cut.findViewById(R.id.seekbar_liubai)).setProgress(35);
        cut.findViewById(R.id.tv_complete).performClick();
        waitFor("the failure", () -> "裁剪失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the progress dialog is closed", ShadowDialog.getLatestDialog().isShowing());
        assertFalse(cut.isFinishing());
        assertEquals("0", DbDowloadInfo.queryInfo("101").getCut());
        assertEquals("no cut file blocks a retry", 0, new File(FileUtils.CLIENT_ROOT_MUSIC).listFiles((dir, name) -> name.endsWith("裁剪.mp3")).length);
    }

    @Test
    public void playheadPastTheEndShiftsTheRangeAndResetClearsIt() {
        CutMusicActivity cut = downloadFirstSquareSong();
        CutMusicLineSeekBar bar = cut.findViewById(R.id.cut_bar);
        // Trace: the end set at 50 gives 0..50; the start set at 80 lies past the end, so the
        // start goes to 80 and the end clips at 100; the end set at 10 lies before the start,
        // which gives 0..10.
        bar.setPalyProgress(50);
        cut.findViewById(R.id.tv_set_end).performClick(); // 0 .. 50
        bar.setPalyProgress(80);
        cut.findViewById(R.id.tv_set_start).performClick(); // past the end: the width clips at 100
        assertEquals(80f, bar.getStartProgress(), 0.01f);
        assertEquals(100f, bar.getEndProgress(), 0.01f);
        bar.setPalyProgress(10);
        cut.findViewById(R.id.tv_set_end).performClick(); // before the start: 0 .. 10
        assertEquals(0f, bar.getStartProgress(), 0.01f);
        assertEquals(10f, bar.getEndProgress(), 0.01f);
        ((SeekBar) cut.findViewById(R.id.seekbar_liubai)).setProgress(4);
        // Silence was set to 4 first, so the check below shows that reset also returns the silence
        // bar to 0.
        cut.findViewById(R.id.tv_reset).performClick();
        assertEquals(0f, bar.getStartProgress(), 0.01f);
        assertEquals(100f, bar.getEndProgress(), 0.01f);
        assertEquals(0, ((SeekBar) cut.findViewById(R.id.seekbar_liubai)).getProgress());
    }

    @Test
    public void theDraggedEndStaysAfterARelayout() {
        CutMusicActivity cut = downloadFirstSquareSong();
        View root = cut.getWindow().getDecorView();
        layout(root);
        CutMusicLineSeekBar bar = cut.findViewById(R.id.cut_bar);
        // the end handle, at the right edge, dragged to the middle: 50 %
        float w = bar.getWidth(), y = bar.getHeight() / 2f;
        // The same down time and event time of 0 serve all three events; x = w - 1 lands on the
        // end handle.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, w / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w / 2, y, 0));
        assertEquals(50f, bar.getEndProgress(), 0.01f);
        // A second layout pass must keep the dragged range of 0..50 and not move it back to the
        // full width.
        bar.requestLayout();
        layout(root);
        assertEquals(0f, bar.getStartProgress(), 0.01f);
        assertEquals(50f, bar.getEndProgress(), 0.01f);
    }

    @Test
    public void withoutStoragePermissionNothingIsDownloaded() {
        signIn("LOGIN", LILY);
        // With storage write denied, the tap must leave no database row and start no service, only
        // the permission request.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The list is opened directly with the extras type 3 and id "11", without going through
        // the category grid.
        DowloadMusicListActivity list = launch(DowloadMusicListActivity.class, new Intent(app, DowloadMusicListActivity.class)
                .putExtra("type", 3).putExtra("id", "11"));
        tap(waitForText(list.getWindow().getDecorView(), "恰恰基础步"));
        assertNull(DbDowloadInfo.queryInfo("101"));
        assertNull(startedDownload());
        assertEquals("the permission is asked for, nothing else", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(app).getNextStartedActivity().getAction());
        // Null here means the permission request was the only activity started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
